/*
 * Plain holder for the workflow activity being handled: its instance and work item ids, activity
 * id and name, and a flag saying the next step must be chosen.
 */
package com.zentatro.xarch.core.plugin.coflow;

/**
 * 当前处理的活动，nextPage为真时需要选择下一步活动
 */
public class CurrentActivity {

	/**
	 * Primitive ids default to 0 when never set, so 0 cannot be told apart from "unset".
	 */
	private long instanceId;
	private long workitemId;
	private String activityId;
	private String activityName;
	/**
	 * When true, the next activity has to be chosen; the choices are described by NextActivity.
	 */
	private boolean nextPage;

	public long getInstanceId() {
		return instanceId;
	}

	public void setInstanceId(long instanceId) {
		this.instanceId = instanceId;
	}

	public long getWorkitemId() {
		return workitemId;
	}

	public void setWorkitemId(long workitemId) {
		this.workitemId = workitemId;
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

	public boolean isNextPage() {
		return nextPage;
	}

	public void setNextPage(boolean nextPage) {
		this.nextPage = nextPage;
	}
}
