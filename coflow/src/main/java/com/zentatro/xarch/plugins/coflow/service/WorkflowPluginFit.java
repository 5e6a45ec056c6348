/*
 * Prepares the workflow platform's configuration at plugin start: fit passes CoflowConfig's
 * element list to loadConfig. loadConfig first fills that list from the classpath file
 * /conf/coflow/Coflow.xml, then overwrites selected parameters with values from the optional
 * coflow_wapi_conf map. That map reaches coflowConf only through setSdkConf, so the overrides take
 * effect only if Spring injects it before fit runs; otherwise just the XML defaults and the
 * org-adaptor check apply. Overrides are written with putParameter on the elements CoflowConfig
 * returns for DBMS, ENGINE, PATHS, SERVER and IMPLEMENTS, and each is skipped when that element is
 * absent.
 */
package com.zentatro.xarch.plugins.coflow.service;

import ces.workflow.wapi.config.CoflowConfig;
import ces.workflow.wapi.config.ConfigElement;

import com.zentatro.xarch.core.exception.FatalException;
import com.zentatro.xarch.core.plugin.XarchPluginFit;

import java.io.InputStreamReader;
import java.net.URL;
import java.util.List;
import java.util.Map;

import org.apache.commons.digester.Digester;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

@Component
public class WorkflowPluginFit implements XarchPluginFit {
	/**
	 * Override values keyed by the parameter names below; null when no map was injected, which
	 * turns every coflowConf-guarded block in loadConfig into a no-op.
	 */
	private Map<String, String> coflowConf;
	private final String DBMS = "DBMS";
	private final String DBMS_DRIVER = "driver";
	private final String DBMS_DBTYPE = "db-type";
	/**
	 * Compared case-insensitively, so a db-type of SQLServer or SQLSERVER also selects the SQL
	 * Server driver.
	 */
	private final String DBMS_DBTYPE_SQLSERVER = "sqlserver";
	private final String DBMS_DRIVER_SQLSERVER = "com.microsoft.jdbc.sqlserver.SQLServerDriver";
	private final String SERVER = "SERVER";
	private final String SERVER_PORT = "port";
	private final String SERVER_AUTOSTART = "autoStart";
	private final String ENGINE = "ENGINE";
	private final String ENGINE_THREADS = "threads";
	private final String IMPLEMENTS = "IMPLEMENTS";
	private final String IMPLEMENTS_ADMINAPI = "AdminAPI";
	private final String IMPLEMENTS_CLIENTAPI = "ClientAPI";
	private final String IMPLEMENTS_WORKFLOWENGINE = "WorkflowEngine";
	private final String IMPLEMENTS_APPLICATIONMANAGER = "ApplicationManager";
	private final String IMPLEMENTS_DEFINEMANAGER = "DefineManager";
	private final String IMPLEMENTS_DEFINESERVICE = "DefineService";
	private final String IMPLEMENTS_DEFINEXMLPARSER = "DefineXmlParser";
	private final String IMPLEMENTS_DEFINEXMLWRITER = "DefineXmlWriter";
	private final String IMPLEMENTS_WFORGACCESS = "WFOrgAccess";
	private final String IMPLEMENTS_WFCONNECTIONPOOL = "WFConnectionPool";
	private final String PATHS = "PATHS";
	private final String PATHS_REPOSITORY_PATH = "repository-path";

	@Override
	public void fit() {
		loadConfig(CoflowConfig.getConfigElements());
	}

	private void loadConfig(List<ConfigElement> coflow) {
		URL url = this.getClass().getResource("/conf/coflow/Coflow.xml");
		// Without the file or the list, parsing is skipped and the elements keep whatever they
		// already hold; the overrides below still run.
		if (url != null && coflow != null) {
			Digester digester = new Digester();
			// The list is the Digester root, so the add calls set up by addSetNext append each
			// parsed ConfigElement to it.
			digester.push(coflow);
			digester.addObjectCreate("coflow/ConfigElement", ConfigElement.class);
			digester.addSetProperties("coflow/ConfigElement");
			digester.addSetNext("coflow/ConfigElement", "add");
			// Each Param becomes putParameter(name attribute, element body text) on the
			// ConfigElement currently on top of the stack.
			digester.addCallMethod("coflow/ConfigElement/Param", "putParameter", 2);
			digester.addCallParam("coflow/ConfigElement/Param", 0, "name");
			digester.addCallParam("coflow/ConfigElement/Param", 1);
			// The file is read as GBK and closed after. Any read or parse failure aborts startup
			// with FatalException.
			try (InputStreamReader reader = new InputStreamReader(url.openStream(), "gbk")) {
				digester.parse(reader);
			} catch (Exception e) {
				throw new FatalException("读取工作流3.0默认配置文件出错！", e);
			}
		}
		ConfigElement element = null;
		// Only the sqlserver db-type changes anything: the DBMS driver is replaced, while any
		// other db-type value leaves the driver as loaded.
		if (coflowConf != null && coflowConf.containsKey(DBMS_DBTYPE)) {
			if (DBMS_DBTYPE_SQLSERVER.equalsIgnoreCase(coflowConf.get(DBMS_DBTYPE))) {
				element = CoflowConfig.getConfigElement(DBMS);
				if (element != null) {
					element.putParameter(DBMS_DRIVER, DBMS_DRIVER_SQLSERVER);
				}
			}
		}
		if (coflowConf != null && coflowConf.containsKey(ENGINE_THREADS)) {
			element = CoflowConfig.getConfigElement(ENGINE);
			if (element != null) {
				element.putParameter(ENGINE_THREADS, coflowConf.get(ENGINE_THREADS));
			}
		}
		if (coflowConf != null && coflowConf.containsKey(PATHS_REPOSITORY_PATH)) {
			element = CoflowConfig.getConfigElement(PATHS);
			if (element != null) {
				element.putParameter(PATHS_REPOSITORY_PATH,
						coflowConf.get(PATHS_REPOSITORY_PATH));
			}
		}
		// Port and autoStart are copied independently, so supplying only one leaves the other at
		// its loaded value.
		if (coflowConf != null && (coflowConf.containsKey(SERVER_PORT) || coflowConf.containsKey(SERVER_AUTOSTART))) {
			element = CoflowConfig.getConfigElement(SERVER);
			if(element != null) {
				if (coflowConf.containsKey(SERVER_PORT)) {
					element.putParameter(SERVER_PORT, coflowConf.get(SERVER_PORT));
				}
				if (coflowConf.containsKey(SERVER_AUTOSTART)) {
					element.putParameter(SERVER_AUTOSTART, coflowConf.get(SERVER_AUTOSTART));
				}
			}
		}
		try {
			// When the adaptor class can be loaded, it becomes the WFOrgAccess implementation;
			// because the IMPLEMENTS overrides run afterwards, a WFOrgAccess entry in coflowConf
			// still replaces it.
			Class<?> orgAdaptorClass = Class.forName("com.zentatro.xarch.core.security.service.CoflowOrgAdaptor");
			if (orgAdaptorClass != null) {
				element = CoflowConfig.getConfigElement(IMPLEMENTS);
				if (element != null) {
					element.putParameter(IMPLEMENTS_WFORGACCESS,
							"com.zentatro.xarch.core.security.service.CoflowOrgAdaptor");
				}
			}
		} catch(ClassNotFoundException e) {
			// adaptor not on the classpath: keep the default org access
		}
		// Each of the ten implementation keys is copied only if present, so a map holding just
		// WFConnectionPool, for example, changes that single entry of IMPLEMENTS.
		if(coflowConf != null && (coflowConf.containsKey(IMPLEMENTS_ADMINAPI) || coflowConf.containsKey(IMPLEMENTS_CLIENTAPI) ||
				coflowConf.containsKey(IMPLEMENTS_WORKFLOWENGINE) || coflowConf.containsKey(IMPLEMENTS_APPLICATIONMANAGER) ||
				coflowConf.containsKey(IMPLEMENTS_DEFINEMANAGER) || coflowConf.containsKey(IMPLEMENTS_DEFINESERVICE) ||
				coflowConf.containsKey(IMPLEMENTS_DEFINEXMLPARSER) || coflowConf.containsKey(IMPLEMENTS_DEFINEXMLWRITER) ||
				coflowConf.containsKey(IMPLEMENTS_WFORGACCESS) || coflowConf.containsKey(IMPLEMENTS_WFCONNECTIONPOOL))) {
			element = CoflowConfig.getConfigElement(IMPLEMENTS);
			if(element != null) {
				if(coflowConf.containsKey(IMPLEMENTS_ADMINAPI)) {
					element.putParameter(IMPLEMENTS_ADMINAPI, coflowConf.get(IMPLEMENTS_ADMINAPI));
				}
				if(coflowConf.containsKey(IMPLEMENTS_CLIENTAPI)) {
					element.putParameter(IMPLEMENTS_CLIENTAPI, coflowConf.get(IMPLEMENTS_CLIENTAPI));
				}
				if(coflowConf.containsKey(IMPLEMENTS_WORKFLOWENGINE)) {
					element.putParameter(IMPLEMENTS_WORKFLOWENGINE, coflowConf.get(IMPLEMENTS_WORKFLOWENGINE));
				}
				if(coflowConf.containsKey(IMPLEMENTS_APPLICATIONMANAGER)) {
					element.putParameter(IMPLEMENTS_APPLICATIONMANAGER, coflowConf.get(IMPLEMENTS_APPLICATIONMANAGER));
				}
				if(coflowConf.containsKey(IMPLEMENTS_DEFINEMANAGER)) {
					element.putParameter(IMPLEMENTS_DEFINEMANAGER, coflowConf.get(IMPLEMENTS_DEFINEMANAGER));
				}
				if(coflowConf.containsKey(IMPLEMENTS_DEFINESERVICE)) {
					element.putParameter(IMPLEMENTS_DEFINESERVICE, coflowConf.get(IMPLEMENTS_DEFINESERVICE));
				}
				if(coflowConf.containsKey(IMPLEMENTS_DEFINEXMLPARSER)) {
					element.putParameter(IMPLEMENTS_DEFINEXMLPARSER, coflowConf.get(IMPLEMENTS_DEFINEXMLPARSER));
				}
				if(coflowConf.containsKey(IMPLEMENTS_DEFINEXMLWRITER)) {
					element.putParameter(IMPLEMENTS_DEFINEXMLWRITER, coflowConf.get(IMPLEMENTS_DEFINEXMLWRITER));
				}
				if(coflowConf.containsKey(IMPLEMENTS_WFORGACCESS)) {
					element.putParameter(IMPLEMENTS_WFORGACCESS, coflowConf.get(IMPLEMENTS_WFORGACCESS));
				}
				if(coflowConf.containsKey(IMPLEMENTS_WFCONNECTIONPOOL)) {
					element.putParameter(IMPLEMENTS_WFCONNECTIONPOOL, coflowConf.get(IMPLEMENTS_WFCONNECTIONPOOL));
				}

			}
		}
		element = null;
	}

	/**
	 * Optional injection: when no bean qualified coflow_wapi_conf exists, Spring does not call
	 * this setter and coflowConf stays null.
	 */
	@Autowired(required = false)
	@Qualifier("coflow_wapi_conf")
	public void setSdkConf(Map<String, Object> coflowConf) {
		// The overrides sit under the same key inside the injected map; a missing key leaves
		// coflowConf null, and its values are read as Strings.
		this.coflowConf = (Map<String, String>) coflowConf.get("coflow_wapi_conf");
	}

}
