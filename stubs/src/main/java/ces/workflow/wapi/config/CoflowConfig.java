/* Plain stand-in for the outside workflow engine (ces.workflow), which no registry serves. */
package ces.workflow.wapi.config;

import java.util.ArrayList;
import java.util.List;

/** The engine's settings: the ConfigElements read from Coflow.xml. */
public class CoflowConfig {

	private static final List<ConfigElement> elements = new ArrayList<ConfigElement>();

	public static List<ConfigElement> getConfigElements() {
		return elements;
	}

	/** The element of that name, or null. */
	public static ConfigElement getConfigElement(String name) {
		for (ConfigElement element : elements) {
			if (name.equals(element.getName())) {
				return element;
			}
		}
		return null;
	}

	/** A parameter of an element, or null when either is missing. */
	public static String getParameter(String element, String name) {
		ConfigElement e = getConfigElement(element);
		return e == null ? null : e.getParameter(name);
	}
}
