/*
 * Describes one account's vote on a questionnaire option, together with the voter's parent name,
 * photo link and child name. QuestionnaireInfoDto keeps a list of these in problemAnswerList.
 */
package jx.protocol.backned.dto.questionnaire;

import java.io.Serializable;
import java.sql.Timestamp;

public class OptionAccountDto implements Serializable {

	/**
	 * An Integer here, while QuestionnaireOptionDto and QuestionnaireVoteDto use Long for option
	 * ids, so values need converting when they move between these classes.
	 */
	private Integer optionId;

	//账号ID
	private Integer accountId;

	//投票时间
	private Timestamp createTime;

	//1 可以投票 0不可以投票
	private Integer isUse;

	//家长名称
	private String parentUserName;

	//家长头像
	private String parentPhotoUrl;

	//学生名称
	private String childname;

	/**
	 * Free-form text of the choices made. QuestionnaireOptionDto and QuestionnaireVoteDto carry a
	 * field of the same name, and nothing here parses it.
	 */
	private String voteOptions;


	public Integer getOptionId() {
		return optionId;
	}


	public void setOptionId(Integer optionId) {
		this.optionId = optionId;
	}


	public Integer getAccountId() {
		return accountId;
	}


	public void setAccountId(Integer accountId) {
		this.accountId = accountId;
	}


	public Timestamp getCreateTime() {
		return createTime;
	}


	public void setCreateTime(Timestamp createTime) {
		this.createTime = createTime;
	}


	public Integer getIsUse() {
		return isUse;
	}


	public void setIsUse(Integer isUse) {
		this.isUse = isUse;
	}


	public String getParentUserName() {
		return parentUserName;
	}


	public void setParentUserName(String parentUserName) {
		this.parentUserName = parentUserName;
	}


	public String getParentPhotoUrl() {
		return parentPhotoUrl;
	}


	public void setParentPhotoUrl(String parentPhotoUrl) {
		this.parentPhotoUrl = parentPhotoUrl;
	}


	public String getChildname() {
		return childname;
	}


	public void setChildname(String childname) {
		this.childname = childname;
	}


	public String getVoteOptions() {
		return voteOptions;
	}


	public void setVoteOptions(String voteOptions) {
		this.voteOptions = voteOptions;
	}

}
