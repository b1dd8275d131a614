/*
 * Holds the cached operations of one service under CacheConfig; the list stays null until its
 * setter is called.
 */
package in.co.zalmevex.soa.sf.caching.bo;

import java.util.List;

/**
 * The cached operations of one service.
 */
public class Service {

	private List<Operation> operationList;

	public List<Operation> getOperationList() {
		return operationList;
	}

	public void setOperationList(List<Operation> operationList) {
		this.operationList = operationList;
	}
}
