/*
 * Groups the error maps that apply to one named operation of a service. Each code in them is keyed
 * as service name, operation name and code joined by dots, so these entries are tried before the
 * service-wide common map.
 */
package in.co.zalmevex.soa.sf.errormap.bo;

import java.util.List;

public class Operation
{
    private List<ErrorMap> errorMapList;
    private String operationName;

    public Operation()
    {
        super();
    }

    public void setOperationName(String operationName)
    {
        this.operationName = operationName;
    }

    public String getOperationName()
    {
        return operationName;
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

        retValue = "Operation ( " + super.toString() + TAB + "errorMapList = " + this.errorMapList + TAB +
            "operationName = " + this.operationName + TAB + " )";

        return retValue;
    }
}
