/* Plain stand-in for the outside workflow engine (ces.workflow), which no registry serves. */
package ces.workflow.wapi;

/** A named data value of a process instance, read by transition conditions. */
public class AttributeInstance {

	private String name;
	private Object value;

	public AttributeInstance() {
	}

	public AttributeInstance(String name, Object value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}
}
