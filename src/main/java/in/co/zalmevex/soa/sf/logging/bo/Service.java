/*
 * Pairs a service name with the list of its operations' logging settings. Both are plain fields
 * with no checks, so either stays null until its setter is called.
 */
package in.co.zalmevex.soa.sf.logging.bo;

import java.util.List;

/**
 * The logging settings of one service: its name and its operations.
 */
public class Service {

    private String serviceName;

    private List<Operation> operationList;

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public List<Operation> getOperationList() {
        return operationList;
    }

    public void setOperationList(List<Operation> operationList) {
        this.operationList = operationList;
    }
}
