/*
 * Groups the FaultDataElement entries for one owner, such as an Operation, in a single list.
 */
package in.co.zalmevex.soa.sf.logging.bo;

import java.util.List;

public class FaultLoggingDetails {
    private List<FaultDataElement> faultDataElement;

    public List<FaultDataElement> getFaultDataElement() {
        return faultDataElement;
    }

    public void setFaultDataElement(List<FaultDataElement> faultDataElement) {
        this.faultDataElement = faultDataElement;
    }

    public FaultLoggingDetails() {
        super();
    }    

    /**
     * Prints each element through FaultDataElement.toString, so the output grows with the list; a
     * null list prints "null".
     */
    public String toString()
    {
        final String TAB = "    ";

        String retValue = "";

        retValue = "FaultLoggingDetails ( "
                + super.toString() + TAB
                + "faultDataElement = " + this.faultDataElement + TAB
                + " )";

        return retValue;
    }
}
