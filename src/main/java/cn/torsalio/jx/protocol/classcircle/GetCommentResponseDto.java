/*
 * Serializable reply for a comment list: it holds a share id, an int count and a list of Comment
 * entries, and every accessor stores or returns its field as given.
 */
package cn.torsalio.jx.protocol.classcircle;

import java.io.Serializable;
import java.util.List;

public class GetCommentResponseDto implements Serializable {

	private int count;
	private Long shareId;
	private List<Comment> comments;

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public Long getShareId() {
		return shareId;
	}

	public void setShareId(Long shareId) {
		this.shareId = shareId;
	}

	public List<Comment> getComments() {
		return comments;
	}

	public void setComments(List<Comment> comments) {
		this.comments = comments;
	}

	@Override
	public String toString() {
		// The list is concatenated through its own toString, so a comments field that was never
		// set prints as null.
		return "GetCommentResponseDto{" +
				"count=" + count +
				", shareId=" + shareId +
				", comments=" + comments +
				'}';
	}
}
