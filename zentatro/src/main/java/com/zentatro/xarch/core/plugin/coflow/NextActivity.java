/*
 * Simple bean describing one activity a workflow can move to next: its id, display name and a type
 * string.
 */
package com.zentatro.xarch.core.plugin.coflow;

/**
 * 下一步可选的活动
 */
public class NextActivity {

	private String activityId;
	private String activityName;
	/**
	 * Free text; no value is checked here.
	 */
	private String type;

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

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
