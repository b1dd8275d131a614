package in.co.zalmevex.soa.sf.util;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;

public class XMLUtilityTest {

	@Test
	public void repeatedElementsBecomeAnArrayAndAttributesKeys() {
		JSONObject order = new JSONObject(XMLUtility.convertXMLToJSON(
				"<order id=\"A7\"><item>tea</item><item>milk</item><total>2</total></order>")).getJSONObject("order");
		assertEquals("A7", order.getString("id"));
		assertEquals("tea", order.getJSONArray("item").getString(0));
		assertEquals("milk", order.getJSONArray("item").getString(1));
		assertEquals(2, order.getInt("total"));
	}
}
