/*
 * Serializable holder for one organization id, read and written through a single getter and setter
 * pair.
 */
package cn.torsalio.jx.protocol.eduplatform.dto.query;

import java.io.Serializable;

/**
 * 查询机构dto
 * 
 */
public class QueryOp implements Serializable {

	private static final long serialVersionUID = -3771540955691459790L;

	// 机构id
	private long opId;

	/**
	 * opId is a primitive long, so a QueryOp never given an id reports 0, not null.
	 */
	public long getOpId() {
		return opId;
	}

	public void setOpId(long opId) {
		this.opId = opId;
	}

}
