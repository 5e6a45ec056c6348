/*
 * Supplies the workflow platform with JDBC connections by delegating getConnection to the
 * DataSource bean named coflowDataSource, and turns SQL failures into FatalException.
 */
package com.zentatro.xarch.plugins.coflow.service;

import ces.workflow.util.WFConnectionPool;

import com.zentatro.xarch.core.exception.FatalException;
import com.zentatro.xarch.core.web.listener.XarchListener;

import java.sql.Connection;
import java.sql.SQLException;

import javax.sql.DataSource;

/**
 * 针对工作流平台自己的连接池接口 <br/>
 */
public class CoflowConnectionPool implements WFConnectionPool {
	private DataSource dataSource;

	public CoflowConnectionPool() {
		// The bean is fetched once per instance here, so every later getConnection call uses the
		// same DataSource.
		dataSource = (DataSource) XarchListener.getBean("coflowDataSource");
	}

	@Override
	public Connection getConnection() {
		try {
			return dataSource.getConnection();
		} catch (SQLException e) {
			throw new FatalException("工作流平台无法从数据源中获取链接！", e);
		}
	}

}
