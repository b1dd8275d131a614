/*
 * Describes one masking rule: a data path, the namespace information its prefixes need, and a list
 * of regular-expression strings. The strings are stored unparsed, so a malformed pattern is not
 * caught here.
 */
package in.co.zalmevex.soa.sf.logging.bo;

import java.util.List;

public class MaskedDataElement {
    /**
     * Array held by reference; toString shows its type-and-hash text, not the entries.
     */
    private NamespaceInfo[] namespaceInfo;
    private String maskedDataPath;
    
    private List<String>  maskedDataRegex;

    public String getMaskedDataPath() {
        return maskedDataPath;
    }

    public void setMaskedDataPath(String maskedDataPath) {
        this.maskedDataPath = maskedDataPath;
    }

    public List<String> getMaskedDataRegex() {
        return maskedDataRegex;
    }

    public void setMaskedDataRegex(List<String> maskedDataRegex) {
        this.maskedDataRegex = maskedDataRegex;
    }

    public NamespaceInfo[] getNamespaceInfo() {
        return namespaceInfo;
    }

    public void setNamespaceInfo(NamespaceInfo[] namespaceInfo) {
        this.namespaceInfo = namespaceInfo;
    }

    public MaskedDataElement() {
        super();
    }
    
    /**
     * The regex list prints its elements; null fields print as "null".
     */
    public String toString()
    {
        final String TAB = "    ";

        String retValue = "";

        retValue = "MaskedDataElement ( "
                + super.toString() + TAB
                + "namespaceInfo = " + this.namespaceInfo + TAB
                + "maskedDataPath = " + this.maskedDataPath + TAB
                + "maskedDataRegex = " + this.maskedDataRegex + TAB
                + " )";

        return retValue;
    }
}
