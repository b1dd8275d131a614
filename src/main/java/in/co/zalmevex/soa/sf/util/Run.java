/*
 * Runs a one-off console check that feeds a fixed feasibility-response XML sample to
 * XMLUtility.convertXMLToJSON and prints what it returns.
 */
package in.co.zalmevex.soa.sf.util;


public class Run 
{
    public static void main(String[] args) {
        
        // The sample holds two repeated ServiceFeasibility elements under one namespace prefix, so
        // the printed output shows how repeated sibling elements come through.
        String xmlTxt ="<cus:CheckServiceFeasibilityResponse xmlns:cus=\"http://www.telecom.example/aim/schema/customerorderfeasibility_V1\"><cus:ServiceFeasibility><cus:ServiceType>vrsrp</cus:ServiceType><cus:SignalStrength>-84.55</cus:SignalStrength><cus:IsFeasible>true</cus:IsFeasible></cus:ServiceFeasibility><cus:ServiceFeasibility><cus:ServiceType>vsinr</cus:ServiceType><cus:SignalStrength>6.1</cus:SignalStrength><cus:IsFeasible>true</cus:IsFeasible></cus:ServiceFeasibility><cus:StatusDesc>Request processed successfully.</cus:StatusDesc><cus:StatusCode>checkservicefeasibility-0000-S</cus:StatusCode></cus:CheckServiceFeasibilityResponse>";
        String jsonTxt="{\"CreateProspectRequest\": {\"PersonalDetail\": {\"Contact\": {\"Location\": {\"Circle\": \"DEL\",\"Code\": \"110009\" }},\"MobileNumber\": \"9000000001\"   },\"SalesChannel\": {\"Source\": \"Website\",\"SubSource\": \"Lead\"    },\"FormId\": \"newId\"   }}";
        
        try {
			System.out.println(XMLUtility.convertXMLToJSON(xmlTxt));
			
		} catch (Exception e) {
			// Any exception from the conversion is printed here rather than rethrown, so main
			// still returns normally.
			e.printStackTrace();
		}
    }	
}
