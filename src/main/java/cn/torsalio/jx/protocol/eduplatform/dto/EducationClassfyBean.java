/*
 * Serializable wrapper around a list of EducationClassfy groups, each with its own account list,
 * stored under the field data.
 */
package cn.torsalio.jx.protocol.eduplatform.dto;

import java.io.Serializable;
import java.util.List;

// 专门用于 classfy父bean
public class EducationClassfyBean implements Serializable {
	private static final long serialVersionUID = 1527730901757592009L;

	private List<EducationClassfy> data;

	public List<EducationClassfy> getData() {
		return data;
	}

	public void setData(List<EducationClassfy> data) {
		this.data = data;
	}
}
