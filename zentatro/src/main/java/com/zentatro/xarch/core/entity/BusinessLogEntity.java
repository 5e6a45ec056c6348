/*
 * JPA entity for one business operation log record: module, action, target, outcome text, client
 * IP, URL, user id and time. Its Long key is assigned by the database through LongIDEntity.
 * BusinessLoggerService persists it.
 */
package com.zentatro.xarch.core.entity;

import java.util.Date;

import javax.persistence.Entity;

/**
 * 业务操作日志
 */
@Entity
public class BusinessLogEntity extends LongIDEntity {

	private static final long serialVersionUID = -1837204937102733410L;

	private String model;
	private String action;
	private String opTarget;
	private String result;
	private String ip;
	private String url;
	private String userId;
	private Date time;

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getOpTarget() {
		return opTarget;
	}

	public void setOpTarget(String opTarget) {
		this.opTarget = opTarget;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public Date getTime() {
		return time;
	}

	public void setTime(Date time) {
		this.time = time;
	}
}
