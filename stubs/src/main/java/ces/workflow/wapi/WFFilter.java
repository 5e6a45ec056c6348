/* Plain stand-in for the outside workflow engine (ces.workflow), which no registry serves. */
package ces.workflow.wapi;

import java.util.List;

/** A WFQuery with an order and an optional package and process. */
public class WFFilter {

	private final WFQuery query;
	private String orderBy = "";
	private String packageId;
	private String processId;

	public WFFilter(WFQuery query) {
		this.query = query;
	}

	public void setOrderBy(String field, String direction) {
		this.orderBy = " order by " + field + " " + ("desc".equalsIgnoreCase(direction.trim()) ? "desc" : "asc");
	}

	public void setPackageId(String packageId) {
		this.packageId = packageId;
	}

	public void setProcessId(String processId) {
		this.processId = processId;
	}

	/** " and ..." conditions on the process table m, then the order; values in order. */
	public String toSql(List<Object> values) {
		StringBuilder sql = new StringBuilder(" and ").append(query.toSql(values));
		if (packageId != null) {
			sql.append(" and m.PACKAGE_ID = ?");
			values.add(packageId);
		}
		if (processId != null) {
			sql.append(" and m.PROCESS_ID = ?");
			values.add(processId);
		}
		return sql.append(orderBy).toString();
	}
}
