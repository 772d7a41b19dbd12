/*
 * Stores one row of a notice's receiver list: the message id, the receiver's id and type code, and
 * the header, teach and signedName fields that Notice also declares, with the audit fields of
 * CreateBaseDomain. Equality and hashing use only the inherited getId(), so two rows naming the
 * same message and receiver are still distinct unless their ids match.
 */
package cn.torsalio.im.domain;

import cn.torsalio.common.domain.CreateBaseDomain;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

/**
 * 通知范围表， 教师或家长
 */

public class NoticeLimit extends CreateBaseDomain {
	private String messageId;
	private Long receiverId;
	private Integer receiverType;
	private Integer isHeader;
	private String teach;
	private String signedName;

	public void setMessageId(String value) {
		this.messageId = value;
	}

	public String getMessageId() {
		return this.messageId;
	}

	public void setReceiverId(Long value) {
		this.receiverId = value;
	}

	public Long getReceiverId() {
		return this.receiverId;
	}

	public void setReceiverType(Integer value) {
		this.receiverType = value;
	}

	public Integer getReceiverType() {
		return this.receiverType;
	}

	public void setIsHeader(Integer value) {
		this.isHeader = value;
	}

	public Integer getIsHeader() {
		return this.isHeader;
	}

	public void setTeach(String value) {
		this.teach = value;
	}

	public String getTeach() {
		return this.teach;
	}

	public void setSignedName(String value) {
		this.signedName = value;
	}

	public String getSignedName() {
		return this.signedName;
	}

	public String toString() {
		// Prints the inherited id and audit fields, followed by every field declared here.
		return new ToStringBuilder(this, ToStringStyle.MULTI_LINE_STYLE)
				.append("Id", getId()).append("Status", getStatus())
				.append("Creator", getCreator())
				.append("CreateDate", getCreateDate())
				.append("LastModifier", getLastModifier())
				.append("LastModDate", getLastModDate())
				.append("MessageId", getMessageId())
				.append("ReceiverId", getReceiverId())
				.append("ReceiverType", getReceiverType())
				.append("IsHeader", getIsHeader()).append("Teach", getTeach())
				.append("SignedName", getSignedName()).toString();
	}

	public int hashCode() {
		return new HashCodeBuilder().append(getId()).toHashCode();
	}

	public boolean equals(Object obj) {
		// null and non-NoticeLimit arguments return false through instanceof; two rows with null
		// ids compare equal through EqualsBuilder.
		if (!(obj instanceof NoticeLimit))
			return false;
		if (this == obj)
			return true;
		NoticeLimit other = (NoticeLimit) obj;
		return new EqualsBuilder().append(getId(), other.getId()).isEquals();
	}
}
