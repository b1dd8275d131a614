/*
 * Runs a manual check of the logging entry and exit calls. It builds three XmlBeans objects from
 * inline XML (a service-bus endpoint context, a SOAP header and a SOAP body), reduces each to its
 * root element and passes them to logEntry and then logExit.
 */
package in.co.zalmevex.soa.sf.logging.test;

import in.co.zalmevex.soa.sf.logging.impl.Logging;

import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlObject;

public class LoggingFrameworkTest {

	/**
	 * Throws XmlException straight out if any inline string fails to parse, so a malformed edit
	 * stops the run before any logging happens.
	 */
	public static void main(String[] args) throws XmlException {
		System.out.println("Entering LoggingFrameworkTest...............");
		
		// The endpoint carries the operation name, transport URI, business key and response code,
		// and the header below holds the same buisnessKey value.
		XmlObject inbound = XmlObject.Factory.parse("<con:endpoint name='ProxyService$ManageBalanceOperations_V1$proxyservices$ManageBalanceOperations_V1' xmlns:con='http://www.bea.com/wli/sb/context'><con:service><con:operation>getBalanceEnquiry</con:operation></con:service><con:transport><con:uri>/GetBalanceInfo_1_0/PS/testWorld</con:uri><con:mode>request-response</con:mode><con:buisnessKey>buisnesskeyName</con:buisnessKey><con:qualityOfService>best-effort</con:qualityOfService><con:request xsi:type='http:HttpRequestMetaData' xmlns:http='http://www.bea.com/wli/sb/transports/http' xmlns:xsi='http://www.w3.org/2001/XMLSchema-instance'><tran:headers xsi:type='http:HttpRequestHeaders' xmlns:tran='http://www.bea.com/wli/sb/transports'><http:Content-Type>text/xml; charset=utf-8</http:Content-Type><http:SOAPAction>''</http:SOAPAction></tran:headers><tran:encoding xmlns:tran='http://www.bea.com/wli/sb/transports'>utf-8</tran:encoding><http:query-parameters/></con:request><con:response xsi:type='http:HttpResponseMetaData' xmlns:http='http://www.bea.com/wli/sb/transports/http' xmlns:xsi='http://www.w3.org/2001/XMLSchema-instance'><tran:headers xsi:type='http:HttpResponseHeaders' xmlns:tran='http://www.bea.com/wli/sb/transports'><http:Content-Type>text/xml</http:Content-Type></tran:headers><tran:response-code xmlns:tran='http://www.bea.com/wli/sb/transports'>0</tran:response-code></con:response></con:transport><con:security><con:transportClient><con:username>anonymous</con:username></con:transportClient></con:security></con:endpoint> ");
		XmlObject header = XmlObject.Factory.parse("<soap:Header xmlns:soap='http://schemas.xmlsoap.org/soap/envelope/'><soap:buisnessKey>buisnesskeyName</soap:buisnessKey></soap:Header>");
		// The body is a sample balance enquiry request with order number, requesting user,
		// consumer number and circle.
		XmlObject body = XmlObject.Factory.parse("<soapenv:Body xmlns:soapenv='http://schemas.xmlsoap.org/soap/envelope/'><man:getBalanceEnquiryRequest xmlns:man='http://schemas.telco.example/aim/schema/managebalanceoperations_V1'><man:orderNumber>999999</man:orderNumber><man:requestUser>BSB</man:requestUser><man:consumerSINumber>910000000000</man:consumerSINumber><man:circleId>DELHI</man:circleId></man:getBalanceEnquiryRequest></soapenv:Body>");

		// The service bus hands in the root elements, not the documents.
		inbound = inbound.selectPath("*")[0];
		// selectPath("*") selects the child elements of the document node, and index 0 takes the
		// single root; an empty result would throw ArrayIndexOutOfBoundsException.
		header = header.selectPath("*")[0];
		body = body.selectPath("*")[0];

		// Entry is logged before exit, with the same three objects both times.
		Logging.logEntry(inbound, header, body);
		Logging.logExit(inbound, header, body);
	}

}
