/*
 * Adds a single classfyId to everything QueryArea carries, so a QueryUser can be passed wherever a
 * QueryArea is expected.
 */
package cn.torsalio.jx.protocol.eduplatform.dto.query;

import java.io.Serializable;
import jx.protocol.eduplatform.dto.query.QueryArea;

/**
 * 查询用户dto
 * 
 */
public class QueryUser extends QueryArea implements Serializable {

	private static final long serialVersionUID = 8171431008162447497L;

	/**
	 * 父分类Id
	 */
	private long classfyId;

	/**
	 * Being a primitive long, classfyId reads 0 until it is set.
	 */
	public long getClassfyId() {
		return classfyId;
	}

	public void setClassfyId(long classfyId) {
		this.classfyId = classfyId;
	}

}
