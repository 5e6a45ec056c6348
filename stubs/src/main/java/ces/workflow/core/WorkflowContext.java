/* Plain stand-in for the outside workflow engine (ces.workflow), which no registry serves. */
package ces.workflow.core;

import ces.workflow.util.WFConnectionPool;
import ces.workflow.wapi.WFException;
import ces.workflow.wapi.config.CoflowConfig;

import java.beans.PropertyDescriptor;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The engine's services: the define service on the PATHS/repository-path setting, and its tables, reached through the
 * pool class of the IMPLEMENTS/WFConnectionPool setting; every value goes in as a parameter.
 */
public class WorkflowContext {

	private static final String[] TABLES = {
			"WF_PROCESS_INSTANCE(ID BIGINT AUTO_INCREMENT PRIMARY KEY, PACKAGE_ID VARCHAR(100), PACKAGE_VERSION VARCHAR(20), PROCESS_ID VARCHAR(100), PARENT_PROCESS_INSTANCE_ID BIGINT, STARTER_ID VARCHAR(100), STATUS INT, CREATED_TIME TIMESTAMP)",
			"WF_ACTIVITY_INSTANCE(ID BIGINT AUTO_INCREMENT PRIMARY KEY, PROCESS_INSTANCE_ID BIGINT, ACTIVITY_ID VARCHAR(100), STATUS INT, CREATED_TIME TIMESTAMP, COMPLETED_TIME TIMESTAMP, DEADLINE TIMESTAMP)",
			"WF_WORKITEM(ID BIGINT AUTO_INCREMENT PRIMARY KEY, PROCESS_INSTANCE_ID BIGINT, ACTIVITY_INSTANCE_ID BIGINT, ACTIVITY_ID VARCHAR(100), PACKAGE_ID VARCHAR(100), PROCESS_ID VARCHAR(100), OWNER_ID VARCHAR(100), FROM_USER_ID VARCHAR(100), STATUS INT, COPY BOOLEAN, SUMMARY VARCHAR(500), CREATED_TIME TIMESTAMP, COMPLETED_TIME TIMESTAMP)",
			"WF_ACTION_LOG(ID BIGINT AUTO_INCREMENT PRIMARY KEY, PROCESS_INSTANCE_ID BIGINT, ACTIVITY_ID VARCHAR(100), USER_ID VARCHAR(100), ACTION VARCHAR(50), NOTE VARCHAR(500), ACTION_TIME TIMESTAMP)",
			"WF_ATTRIBUTE(PROCESS_INSTANCE_ID BIGINT, NAME VARCHAR(100), VALUE VARCHAR(500))" };

	private static DefineService defineService;

	private static WFConnectionPool pool;

	public static synchronized DefineService getDefineServiceInstance() {
		if (defineService == null) {
			defineService = new DefineService(CoflowConfig.getParameter("PATHS", "repository-path"));
		}
		return defineService;
	}

	private static synchronized Connection getConnection() throws Exception {
		if (pool == null) {
			pool = (WFConnectionPool) Class.forName(CoflowConfig.getParameter("IMPLEMENTS", "WFConnectionPool")).newInstance();
			Connection connection = pool.getConnection();
			try {
				for (String table : TABLES) {
					connection.createStatement().execute("CREATE TABLE IF NOT EXISTS " + table);
				}
			} finally {
				connection.close();
			}
		}
		return pool.getConnection();
	}

	/** Runs an insert or update; for an insert, answers the new id. */
	public static long update(String sql, Object... values) throws WFException {
		try {
			Connection connection = getConnection();
			try {
				PreparedStatement statement = connection.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS);
				bind(statement, values);
				int count = statement.executeUpdate();
				ResultSet keys = statement.getGeneratedKeys();
				return sql.startsWith("INSERT") && keys.next() ? keys.getLong(1) : count;
			} finally {
				connection.close();
			}
		} catch (Exception e) {
			throw new WFException("workflow update failed: " + sql, e);
		}
	}

	/** Runs a query; each row becomes a new type whose properties take the columns of the same name (A_B as aB). */
	public static <T> List<T> query(Class<T> type, String sql, Object... values) throws WFException {
		try {
			Connection connection = getConnection();
			try {
				PreparedStatement statement = connection.prepareStatement(sql);
				bind(statement, values);
				ResultSet rs = statement.executeQuery();
				ResultSetMetaData meta = rs.getMetaData();
				List<T> list = new ArrayList<T>();
				while (rs.next()) {
					if (type == Long.class || type == String.class) {
						list.add(type.cast(type == Long.class ? (Object) rs.getLong(1) : rs.getString(1)));
						continue;
					}
					T row = type.newInstance();
					for (int i = 1; i <= meta.getColumnCount(); i++) {
						PropertyDescriptor pd = new PropertyDescriptor(property(meta.getColumnLabel(i)), type);
						Class<?> c = pd.getPropertyType();
						Class<?> target = c == boolean.class ? Boolean.class : c == long.class ? Long.class : c == int.class ? Integer.class
								: c == Date.class ? Timestamp.class : c;
						Object value = target == Object.class ? rs.getObject(i) : rs.getObject(i, target);
						if (value != null) {
							pd.getWriteMethod().invoke(row, value);
						}
					}
					list.add(row);
				}
				return list;
			} finally {
				connection.close();
			}
		} catch (Exception e) {
			throw new WFException("workflow query failed: " + sql, e);
		}
	}

	private static void bind(PreparedStatement statement, Object[] values) throws Exception {
		for (int i = 0; i < values.length; i++) {
			statement.setObject(i + 1, values[i]);
		}
	}

	private static String property(String column) {
		StringBuilder sb = new StringBuilder();
		boolean upper = false;
		for (char c : column.toLowerCase().toCharArray()) {
			if (c == '_') {
				upper = true;
			} else {
				sb.append(upper ? Character.toUpperCase(c) : c);
				upper = false;
			}
		}
		return sb.toString();
	}
}
