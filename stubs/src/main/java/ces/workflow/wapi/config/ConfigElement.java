/* Plain stand-in for the outside workflow engine (ces.workflow), which no registry serves. */
package ces.workflow.wapi.config;

import java.util.HashMap;
import java.util.Map;

/** One ConfigElement of Coflow.xml: its name attribute and its Param values. */
public class ConfigElement {

	private String name;
	private final Map<String, String> parameters = new HashMap<String, String>();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void putParameter(String name, String value) {
		parameters.put(name, value == null ? null : value.trim());
	}

	public String getParameter(String name) {
		return parameters.get(name);
	}
}
