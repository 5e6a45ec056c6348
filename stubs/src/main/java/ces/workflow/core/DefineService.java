/* Plain stand-in for the outside workflow engine (ces.workflow), which no registry serves. */
package ces.workflow.core;

import ces.workflow.wapi.define.Activity;
import ces.workflow.wapi.define.Process;
import ces.workflow.wapi.define.Transition;
import ces.workflow.wapi.define.WFDefineException;

import java.io.File;
import java.io.InputStream;
import java.net.URL;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reads process definitions: one file &lt;packageId&gt;.xml a package in the repository path (a class path folder, or a
 * folder on disk), with &lt;package version&gt;&lt;process id&gt;, its &lt;activity id name type implementation&gt; and
 * &lt;transition from to attribute operator value&gt; elements.
 */
public class DefineService {

	private final String repositoryPath;

	public DefineService(String repositoryPath) {
		this.repositoryPath = repositoryPath;
	}

	public Process getProcess(String packageId, String processId) throws WFDefineException {
		String name = repositoryPath + "/" + packageId + ".xml";
		try {
			URL url = Thread.currentThread().getContextClassLoader().getResource(name.startsWith("/") ? name.substring(1) : name);
			if (url == null && new File(name).isFile()) {
				url = new File(name).toURI().toURL();
			}
			if (url == null) {
				throw new WFDefineException("no process package " + name);
			}
			InputStream in = url.openStream();
			try {
				Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
				NodeList processes = root.getElementsByTagName("process");
				for (int i = 0; i < processes.getLength(); i++) {
					Element p = (Element) processes.item(i);
					if (p.getAttribute("id").equals(processId)) {
						return read(p, root.getAttribute("version"));
					}
				}
			} finally {
				in.close();
			}
		} catch (WFDefineException e) {
			throw e;
		} catch (Exception e) {
			throw new WFDefineException("cannot read process package " + name + ": " + e);
		}
		throw new WFDefineException("no process " + processId + " in package " + packageId);
	}

	public Activity getActivity(String packageId, String packageVersion, String processId, String activityId) throws WFDefineException {
		return getProcess(packageId, processId).getActivity(activityId);
	}

	private static Process read(Element p, String version) {
		Process process = new Process(p.getAttribute("id"), version);
		NodeList list = p.getElementsByTagName("activity");
		for (int i = 0; i < list.getLength(); i++) {
			Element e = (Element) list.item(i);
			Activity activity = new Activity();
			activity.setId(e.getAttribute("id"));
			activity.setName(e.getAttribute("name"));
			activity.setType(e.getAttribute("type"));
			activity.setImplementation(e.getAttribute("implementation"));
			process.getActivities().add(activity);
		}
		list = p.getElementsByTagName("transition");
		for (int i = 0; i < list.getLength(); i++) {
			Element e = (Element) list.item(i);
			Transition transition = new Transition();
			transition.setFrom(e.getAttribute("from"));
			transition.setTo(e.getAttribute("to"));
			transition.setAttribute(e.hasAttribute("attribute") ? e.getAttribute("attribute") : null);
			transition.setOperator(e.getAttribute("operator"));
			transition.setValue(e.getAttribute("value"));
			process.getTransitions().add(transition);
		}
		return process;
	}
}
