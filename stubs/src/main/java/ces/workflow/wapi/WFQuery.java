/* Plain stand-in for the outside workflow engine (ces.workflow), which no registry serves. */
package ces.workflow.wapi;

import java.util.List;

/** A condition of a WFFilter: "field op value", or two conditions joined by AND or OR. */
public class WFQuery {

	public static final int EQ = 1, NE = 2, LT = 3, LE = 4, GT = 5, GE = 6, AND = 8, OR = 9;
	private static final String[] OPERATORS = { "", " = ", " <> ", " < ", " <= ", " > ", " >= ", "", " and ", " or " };

	private String field;
	private Object value;
	private WFQuery left;
	private WFQuery right;
	private final int operator;

	public WFQuery(String field, int operator, long value) {
		this.field = field;
		this.operator = operator;
		this.value = value;
	}

	public WFQuery(WFQuery left, int operator, WFQuery right) {
		this.left = left;
		this.operator = operator;
		this.right = right;
	}

	/** The SQL of the condition; its values are added to values, in order. */
	public String toSql(List<Object> values) {
		if (field == null) {
			return "(" + left.toSql(values) + OPERATORS[operator] + right.toSql(values) + ")";
		}
		values.add(value);
		return field + OPERATORS[operator] + "?";
	}
}
