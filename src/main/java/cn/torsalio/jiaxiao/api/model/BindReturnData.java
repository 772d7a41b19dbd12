/*
 * Serializable holder for the outcome of a bind call: an int status and a message, with plain
 * accessors.
 */
package cn.torsalio.jiaxiao.api.model;

import java.io.Serializable;

public class BindReturnData implements Serializable {

    private static final long serialVersionUID = 1L;

	private int status;
	private String message;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
