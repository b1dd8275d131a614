/*
 * Describes one fault-logging rule: a path, the namespace information for its prefixes, and two
 * lists of string values, one named for faults and one for success. The class only stores them;
 * whatever reads these values decides how they are matched.
 */
package in.co.zalmevex.soa.sf.logging.bo;

import java.util.List;

public class FaultDataElement {
    /**
     * An array, so toString prints its type-and-hash text rather than the entries.
     */
    private NamespaceInfo[] namespaceInfo;
    private String faultLoggingPath;
    /**
     * Lists are held by reference; changes made through the returned list show up in this object.
     */
    private List<String> faultLoggingValue;
    private List<String> faultLoggingSuccessValue;

    public String getFaultLoggingPath() {
        return faultLoggingPath;
    }

    public void setFaultLoggingPath(String faultLoggingPath) {
        this.faultLoggingPath = faultLoggingPath;
    }

    public List<String> getFaultLoggingValue() {
        return faultLoggingValue;
    }

    public void setFaultLoggingValue(List<String> faultLoggingValue) {
        this.faultLoggingValue = faultLoggingValue;
    }

    public NamespaceInfo[] getNamespaceInfo() {
        return namespaceInfo;
    }

    public void setNamespaceInfo(NamespaceInfo[] namespaceInfo) {
        this.namespaceInfo = namespaceInfo;
    }

    public FaultDataElement() {
        super();
    }    
    
    public List<String> getFaultLoggingSuccessValue() {
        return faultLoggingSuccessValue;
    }

    public void setFaultLoggingSuccessValue(List<String> faultLoggingSuccessValue) {
        this.faultLoggingSuccessValue = faultLoggingSuccessValue;
    }
    
    
    /**
     * Null fields print as "null"; the lists print their elements.
     */
    public String toString()
    {
        final String TAB = "    ";

        String retValue = "";

        retValue = "FaultDataElement ( "
                + super.toString() + TAB
                + "namespaceInfo = " + this.namespaceInfo + TAB
                + "faultLoggingPath = " + this.faultLoggingPath + TAB
                + "faultLoggingValue = " + this.faultLoggingValue + TAB
                + "faultLoggingSuccessValue = " + this.faultLoggingSuccessValue + TAB
                + " )";

        return retValue;
    }
}
