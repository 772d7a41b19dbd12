/*
 * Holds one record of the lesson-booking table: a state, the current user and the other party (id,
 * type flag, icon), content with a type flag, a real user id, a session id and a creation time.
 * Equality and hashing depend only on the id inherited from BaseDomain, so two instances with the
 * same id are equal whatever their other fields hold. toString prints every field on its own line.
 */
package cn.torsalio.jx.tutor.domain;

import cn.torsalio.common.domain.BaseDomain;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

/**
 * <p>
 * 
 * 约课表  
 * 
 * 
 * </p>
 */
public class Demand extends BaseDomain {

	/**
     * 状态
     */
    private String state;
    
    /**
     * 当前用户id
     */
    private Long currentUserId;
    
    /**
     * 当前用户type
     */
    private Boolean currentUserType;
    
    /**
     * 另一方用户头像
     */
    private String userIcon;
    
    /**
     * 另一方用户id
     */
    private Long userId;
    
    /**
     * 另一方用户type
     */
    private Boolean userType;
    
    /**
     * 内容
     */
    private String content;
    
    /**
     * 内容类型
     */
    private Boolean contentType;
    
    /**
     * 真实用户id
     */
    private String realUserId;
    
    /**
     * Kept as a boxed Long like the user ids, so it may be null when unset.
     */
    private Long sessionId;
    
    /*
             发布时间
     */
    private long createDate;
    

	public void setState(String state) {
		
		this.state = state;
	}
	
	public String getState() {
		
		return this.state;
	}

	public void setCurrentUserId(Long currentUserId) {
		
		this.currentUserId = currentUserId;
	}
	
	public Long getCurrentUserId() {
		
		return this.currentUserId;
	}

	public void setCurrentUserType(Boolean currentUserType) {
		
		this.currentUserType = currentUserType;
	}
	
	public Boolean getCurrentUserType() {
		
		return this.currentUserType;
	}

	public void setUserIcon(String userIcon) {
		
		this.userIcon = userIcon;
	}
	
	public String getUserIcon() {
		
		return this.userIcon;
	}

	public void setUserId(Long userId) {
		
		this.userId = userId;
	}
	
	public Long getUserId() {
		
		return this.userId;
	}

	public void setUserType(Boolean userType) {
		
		this.userType = userType;
	}
	
	public Boolean getUserType() {
		
		return this.userType;
	}

	public void setContent(String content) {
		
		this.content = content;
	}
	
	public String getContent() {
		
		return this.content;
	}

	public void setContentType(Boolean contentType) {
		
		this.contentType = contentType;
	}
	
	public Boolean getContentType() {
		
		return this.contentType;
	}

	public void setRealUserId(String realUserId) {
		
		this.realUserId = realUserId;
	}
	
	public String getRealUserId() {
		
		return this.realUserId;
	}

	public void setSessionId(Long sessionId) {
		
		this.sessionId = sessionId;
	}
	
	public Long getSessionId() {
		
		return this.sessionId;
	}

	/**
	 * A primitive long, so an unset creation time reads as 0 rather than null.
	 */
	public long getCreateDate() {
		return createDate;
	}

	public void setCreateDate(long createDate) {
		this.createDate = createDate;
	}

	@Override
	public String toString() {
		// Output follows the order of the append calls, so CreateDate prints between UserType and
		// Content rather than in declaration order.
		return new ToStringBuilder(this, ToStringStyle.MULTI_LINE_STYLE)
			.append("Id", getId())
			.append("State", getState())
			.append("CurrentUserId", getCurrentUserId())
			.append("CurrentUserType", getCurrentUserType())
			.append("UserIcon", getUserIcon())
			.append("UserId", getUserId())
			.append("UserType", getUserType())
			.append("CreateDate", getCreateDate())
			.append("Content", getContent())
			.append("ContentType", getContentType())
			.append("RealUserId", getRealUserId())
			.append("SessionId", getSessionId())
		.toString();
	}

	/**
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		// Hashes the id alone, matching equals, so changing other fields never moves an instance
		// within a hash-based collection; changing the id would.
		return new HashCodeBuilder()
			.append(getId())
		.toHashCode();
	}

	/**
	 * @see java.lang.Object#equals(Object)
	 */
	@Override
	public boolean equals(Object obj) {
		// The instanceof test runs first, so a null argument returns false.
		if (!(obj instanceof Demand)) return false;
		if (this == obj) return true;
		Demand rhs = (Demand) obj;
		// Compares only the ids through EqualsBuilder, so state, users and content play no part in
		// equality.
		return new EqualsBuilder()
			.append(this.getId(), rhs.getId())
			.isEquals();
	}

}
