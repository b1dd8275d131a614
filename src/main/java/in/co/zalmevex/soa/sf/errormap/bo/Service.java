/*
 * Describes one service's error mapping: per-operation maps, a common map shared by all
 * operations, and an unknown-error message used as the last fallback before the built-in default.
 * The loader uses serviceName to key every entry it stores, and it skips a null operation list,
 * common map or unknown error. toString nests each child object's own toString output inside this
 * one.
 */
package in.co.zalmevex.soa.sf.errormap.bo;

import java.util.List;

public class Service
{
    private List<Operation> operationList;
    private CommonMap commonMap;
    private String serviceName;
    private UnknownError unknownError;

    public Service()
    {
        super();
    }


    public void setOperationList(List<Operation> operationList)
    {
        this.operationList = operationList;
    }

    public List<Operation> getOperationList()
    {
        return operationList;
    }

    public void setServiceName(String serviceName)
    {
        this.serviceName = serviceName;
    }

    public String getServiceName()
    {
        return serviceName;
    }

    public void setCommonMap(CommonMap commonMap)
    {
        this.commonMap = commonMap;
    }

    public CommonMap getCommonMap()
    {
        return commonMap;
    }

    public void setUnknownError(UnknownError unknownError)
    {
        this.unknownError = unknownError;
    }

    public UnknownError getUnknownError()
    {
        return unknownError;
    }

    public String toString()
    {
        final String TAB = "    ";

        String retValue = "";

        retValue = "Service ( " + super.toString() + TAB + "operationList = " + this.operationList + TAB +
            "commonMap = " + this.commonMap + TAB + "serviceName = " + this.serviceName + TAB + "unknownError = " +
            this.unknownError + TAB + " )";

        return retValue;
    }
}
