/*
 * Wraps two lists of QueryNoticeDto, one for notices and one for online homework, each with its
 * own setter and getter.
 */
package cn.torsalio.jx.protocol.notice;

import java.io.Serializable;
import java.util.List;

/**
 * 消息 表列表数据Dto
 * 
 */
public class QueryNoticeListDto implements Serializable {

	/**
	 * The lists have package access, so classes in this package can reach them without going
	 * through the accessors.
	 */
	List<QueryNoticeDto> queryNoticeDtoList;

	public void setQueryNoticeDtoList(List<QueryNoticeDto> queryNoticeDtoList) {
		this.queryNoticeDtoList = queryNoticeDtoList;
	}

	public List<QueryNoticeDto> getQueryNoticeDtoList() {
		return queryNoticeDtoList;
	}

	/**
	 * 在线作业列表
	 */
	List<QueryNoticeDto> queryHomeworkDtoList;

	public void setQueryHomeworkDtoList(List<QueryNoticeDto> queryHomeworkDtoList) {
		this.queryHomeworkDtoList = queryHomeworkDtoList;
	}

	public List<QueryNoticeDto> getQueryHomeworkDtoList() {
		return queryHomeworkDtoList;
	}

	@Override
	public String toString() {
		// Only queryNoticeDtoList appears in this text.
		return "QueryNoticeListDto{" + "queryNoticeDtoList=" + queryNoticeDtoList + '}';
	}
}
