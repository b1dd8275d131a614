/*
 * Holds one group of source error codes as an array; the loader turns each element into a separate
 * lookup key and expects the array to be set.
 */
package in.co.zalmevex.soa.sf.errormap.bo;

public class SourceErrorCodes
{
    private String[] codeList;

    public SourceErrorCodes()
    {
        super();
    }

    public void setCodeList(String[] codeList)
    {
        this.codeList = codeList;
    }

    public String[] getCodeList()
    {
        return codeList;
    }

    public String toString()
    {
        final String TAB = "    ";

        String retValue = "";

        retValue = "SourceErrorCodes ( " + super.toString() + TAB + "codeList = " + this.codeList + TAB + " )";

        return retValue;
    }
}
