/*
 * Describes one classification entry returned by getHotClassfyList: two numeric ids, a display
 * name, a code and an icon, each labelled for API docs with ApiPropDesc.
 */
package jx.protocol.video.dto;

import cn.torsalio.common.restful.apigen.annotation.ApiPropDesc;

import java.io.Serializable;

/**
 * Implements Serializable without a declared serialVersionUID, so the JVM computes one from the
 * class shape and any field change alters it.
 */
public class ClassifyDto implements Serializable{

	/**
	 * id and classfyId are separate nullable fields; nothing here links them, so each must be set
	 * from its own response field.
	 */
	@ApiPropDesc("id")
	protected Long id;

	@ApiPropDesc("classfyId")
	protected Long classfyId;

	@ApiPropDesc("分类名称")
	protected String classifyName;

	@ApiPropDesc("分类code")
	protected String classfyCode;

	@ApiPropDesc("分类icon")
	protected String icon;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getClassifyName() {
		return classifyName;
	}

	public void setClassifyName(String classifyName) {
		this.classifyName = classifyName;
	}

	public String getClassfyCode() {
		return classfyCode;
	}

	public void setClassfyCode(String classfyCode) {
		this.classfyCode = classfyCode;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public Long getClassfyId() {
		return classfyId;
	}

	public void setClassfyId(Long classfyId) {
		this.classfyId = classfyId;
	}

	@Override
	public String toString() {
		return "ClassifyDto [id=" + id + ", classfyId=" + classfyId
				+ ", classifyName=" + classifyName + ", classfyCode="
				+ classfyCode + ", icon=" + icon + "]";
	}
}
