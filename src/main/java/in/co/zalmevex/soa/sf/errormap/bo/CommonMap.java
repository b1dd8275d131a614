/*
 * Holds the service-wide error maps whose source codes apply to every operation of a service; the
 * fault lookup keys each of their codes by service name and code alone, with no operation.
 */
package in.co.zalmevex.soa.sf.errormap.bo;

import java.util.List;

public class CommonMap
{
    private List<ErrorMap> errorMapList;

    public CommonMap()
    {
        super();
    }

    public void setErrorMapList(List<ErrorMap> errorMapList)
    {
        this.errorMapList = errorMapList;
    }

    public List<ErrorMap> getErrorMapList()
    {
        return errorMapList;
    }

    public String toString()
    {
        final String TAB = "    ";

        String retValue = "";

        retValue = "CommonMap ( " + super.toString() + TAB + "errorMapList = " + this.errorMapList + TAB + " )";

        return retValue;
    }


}
