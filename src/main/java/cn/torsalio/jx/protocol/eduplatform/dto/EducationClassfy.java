/*
 * Serializable group of accounts under one category: a primitive long id, a name, and the list of
 * EducationAccountDto records that belong to it, all set and read through plain accessors.
 */
package cn.torsalio.jx.protocol.eduplatform.dto;

import java.io.Serializable;
import java.util.List;

public class EducationClassfy implements Serializable {
	private static final long serialVersionUID = 7759430941866158002L;

	/**
	 * This is a primitive long, so an unset id reads as 0 and never as null.
	 */
	private long classfyId;

	private String classfyName;

	private List<EducationAccountDto> accounts;

	public long getClassfyId() {
		return classfyId;
	}

	public void setClassfyId(long classfyId) {
		this.classfyId = classfyId;
	}

	public String getClassfyName() {
		return classfyName;
	}

	public void setClassfyName(String classfyName) {
		this.classfyName = classfyName;
	}

	public List<EducationAccountDto> getAccounts() {
		return accounts;
	}

	public void setAccounts(List<EducationAccountDto> accounts) {
		this.accounts = accounts;
	}
}
