/*
 * Holds one channel record: ids for itself, its app and its owner, a name, creation and
 * modification times, delete and enable status codes, and a sort value. Every field is a plain
 * property with no checks and no defaults beyond Java's, so strings start null and numbers start
 * at 0. The two times are longs and the status codes and sort are ints, each stored exactly as
 * set.
 */
package com.evlarix.astrolabe.entity;

public class WuliChannel {
	private String appId;
	private long createTime;
	private int deleteStatus;
	private int enableStatus;
	private String id;
	private long modifyTime;
	private String name;
	private String ownerId;
	private int sort;

	public String getAppId() {
		return appId;
	}

	public long getCreateTime() {
		return createTime;
	}

	public int getDeleteStatus() {
		return deleteStatus;
	}

	public int getEnableStatus() {
		return enableStatus;
	}

	public String getId() {
		return id;
	}

	public long getModifyTime() {
		return modifyTime;
	}

	public String getName() {
		return name;
	}

	public String getOwnerId() {
		return ownerId;
	}

	public int getSort() {
		return sort;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public void setDeleteStatus(int deleteStatus) {
		this.deleteStatus = deleteStatus;
	}

	public void setEnableStatus(int enableStatus) {
		this.enableStatus = enableStatus;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setModifyTime(long modifyTime) {
		this.modifyTime = modifyTime;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setOwnerId(String ownerId) {
		this.ownerId = ownerId;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}
}
