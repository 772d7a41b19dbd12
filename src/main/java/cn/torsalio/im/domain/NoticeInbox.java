/*
 * Records one inbox row that pairs a message id with a recipient user. It also holds the affected
 * child's id, name, relation and icon, the user's icon, a confirm time, a class id, a reference id
 * and a vid string, plus the audit fields of CreateBaseDomain. All fields are nullable wrappers or
 * strings set through unchecked setters. Equality and hashing use the inherited getId() only, so
 * rows for the same message and user but with different ids stay distinct.
 */
package cn.torsalio.im.domain;

import cn.torsalio.common.domain.CreateBaseDomain;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

/**
 * 消息收件箱
 */

public class NoticeInbox extends CreateBaseDomain {
	private String messageId;
	private String vid;
	private Long refId;
	private Long userId;
	private Long affectChilId;
	private String affectChilName;
	private String affectChilRelation;
	/**
	 * A Long wrapper, so an unset confirm time is null; NoticeEx holds the same value as a
	 * primitive long that reads 0.
	 */
	private Long confirmTime;
	private String userIcon;
	private String affectChilIdIcon;
	
	private Long classId;
	
	

	public void setMessageId(String value) {
		this.messageId = value;
	}

	public String getMessageId() {
		return this.messageId;
	}

	public void setVid(String value) {
		this.vid = value;
	}

	public String getVid() {
		return this.vid;
	}

	public void setRefId(Long value) {
		this.refId = value;
	}

	public Long getRefId() {
		return this.refId;
	}

	public void setUserId(Long value) {
		this.userId = value;
	}

	public Long getUserId() {
		return this.userId;
	}

	public void setAffectChilId(Long value) {
		this.affectChilId = value;
	}

	public Long getAffectChilId() {
		return this.affectChilId;
	}

	public void setAffectChilName(String value) {
		this.affectChilName = value;
	}

	public String getAffectChilName() {
		return this.affectChilName;
	}

	public void setAffectChilRelation(String value) {
		this.affectChilRelation = value;
	}

	public String getAffectChilRelation() {
		return this.affectChilRelation;
	}

	public void setConfirmTime(Long value) {
		this.confirmTime = value;
	}

	public Long getConfirmTime() {
		return this.confirmTime;
	}
	
	public void setClassId(Long value) {
		this.classId = value;
	}

	public Long getClassId() {
		return this.classId;
	}
	
	public void setUserIcon(String value) {
		this.userIcon = value;
	}
	public String getUserIcon() {
		return this.userIcon;
	}
	public void setAffectChilIdIcon(String value) {
		this.affectChilIdIcon = value;
	}
	public String getAffectChilIdIcon() {
		return this.affectChilIdIcon;
	}
	
	
	public String toString() {
		// Prints the inherited id and audit fields, then every field declared here, one per line
		// in MULTI_LINE_STYLE.
		return new ToStringBuilder(this, ToStringStyle.MULTI_LINE_STYLE)
				.append("Id", getId()).append("Status", getStatus())
				.append("Creator", getCreator())
				.append("CreateDate", getCreateDate())
				.append("LastModifier", getLastModifier())
				.append("LastModDate", getLastModDate())
				.append("MessageId", getMessageId())
				.append("Vid", getVid()).append("RefId", getRefId())
				.append("UserId", getUserId())
				.append("AffectChilId", getAffectChilId())
				.append("AffectChilName", getAffectChilName())
				.append("AffectChilRelation", getAffectChilRelation())
				.append("ConfirmTime", getConfirmTime())
				.append("ClassId", getClassId())
				.append("UserIcon", getUserIcon())
				.append("AffectChilIdIcon", getAffectChilIdIcon())
				.toString();
	}

	public int hashCode() {
		// Hashes the id alone, so hashCode agrees with equals.
		return new HashCodeBuilder().append(getId()).toHashCode();
	}

	public boolean equals(Object obj) {
		// instanceof rejects null and other types before the identity shortcut; EqualsBuilder
		// counts two null ids as equal, so two unsaved rows compare equal.
		if (!(obj instanceof NoticeInbox))
			return false;
		if (this == obj)
			return true;
		NoticeInbox other = (NoticeInbox) obj;
		return new EqualsBuilder().append(getId(), other.getId()).isEquals();
	}
}
