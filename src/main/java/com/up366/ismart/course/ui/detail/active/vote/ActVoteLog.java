package com.up366.ismart.course.ui.detail.active.vote;

/**
 * 投票日志
 */
public class ActVoteLog {

	/**
	 * Plain data holder for one submitted vote.
	 */
	private String guid; // 投票GUID
	private String activityId; //activityID
	/**
	 * Held as a single string rather than a list; the screen submits a List, so a converted form
	 * of it is stored here.
	 */
	private String optionIdList; // 选项List
	/**
	 * Paired with guid and activityId to tell whose vote this record is.
	 */
	private String userId;

	/**
	 * @return guid
	 */
	public String getGuid() {
		return guid;
	}

	/**
	 * @param guid the guid to set
	 */
	public void setGuid(String guid) {
		this.guid = guid;
	}

	/**
	 * @return activityId
	 */
	public String getActivityId() {
		return activityId;
	}

	/**
	 * @param activityId the activityId to set
	 */
	public void setActivityId(String activityId) {
		this.activityId = activityId;
	}

	/**
	 * @return optionIdList
	 */
	public String getOptionIdList() {
		return optionIdList;
	}

	/**
	 * @param optionIdList the optionIdList to set
	 */
	public void setOptionIdList(String optionIdList) {
		this.optionIdList = optionIdList;
	}

	/**
	 * @return userId
	 */
	public String getUserId() {
		return userId;
	}

	/**
	 * @param userId the userId to set
	 */
	public void setUserId(String userId) {
		this.userId = userId;
	}

}
