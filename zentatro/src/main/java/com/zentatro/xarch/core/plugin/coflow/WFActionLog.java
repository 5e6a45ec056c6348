/*
 * Bean for one workflow action log entry: the instance and activity, the acting user, the action,
 * its time and an optional note. Unlike the entity base classes, nothing here generates id, so it
 * holds whatever value the creator sets.
 */
package com.zentatro.xarch.core.plugin.coflow;

import com.zentatro.xarch.core.entity.BaseEntity;

import java.util.Date;

/**
 * 流程操作日志中的一条记录
 */
public class WFActionLog implements BaseEntity<String> {

	private static final long serialVersionUID = 1L;

	private String id;
	/**
	 * Same long type as CurrentActivity.instanceId, which links an entry to its workflow instance;
	 * it is 0 if never set.
	 */
	private long instanceId;
	private String activityId;
	private String activityName;
	private String userId;
	private String action;
	/**
	 * Mutable Date stored by reference; the getter returns the same object.
	 */
	private Date time;
	private String note;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public long getInstanceId() {
		return instanceId;
	}

	public void setInstanceId(long instanceId) {
		this.instanceId = instanceId;
	}

	public String getActivityId() {
		return activityId;
	}

	public void setActivityId(String activityId) {
		this.activityId = activityId;
	}

	public String getActivityName() {
		return activityName;
	}

	public void setActivityName(String activityName) {
		this.activityName = activityName;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public Date getTime() {
		return time;
	}

	public void setTime(Date time) {
		this.time = time;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}
}
