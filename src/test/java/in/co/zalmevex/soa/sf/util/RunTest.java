/*
 * Runs Run.main with no arguments while capturing everything it prints, then parses that text as
 * JSON and checks the shape and values of the response object.
 */
package in.co.zalmevex.soa.sf.util;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

public class RunTest {

	@Test
	public void printsTheSampleAsJson() {
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		PrintStream out = System.out;
		// The finally block puts the real stream back even when main throws, so later tests don't
		// write into this buffer.
		System.setOut(new PrintStream(printed));
		try {
			Run.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		// The whole printed text must parse as one JSON object, and keys keep their "cus:" prefix.
		JSONObject response = new JSONObject(printed.toString()).getJSONObject("cus:CheckServiceFeasibilityResponse");
		// the repeated element becomes one array, in document order
		JSONArray feasibility = response.getJSONArray("cus:ServiceFeasibility");
		assertEquals(2, feasibility.length());
		assertEquals("vsinr", feasibility.getJSONObject(1).getString("cus:ServiceType"));
		assertEquals("checkservicefeasibility-0000-S", response.getString("cus:StatusCode"));
	}
}
