/*
 * Checked exception carrying an optional detail message and cause, adding nothing beyond
 * Exception.
 */
package cn.torsalio.jiaxiao.xmpp.messagehandler;

public class UnknowStrategyTypeException extends Exception {

	private static final long serialVersionUID = 1L;

	public UnknowStrategyTypeException() {
	}

	public UnknowStrategyTypeException(String detailMessage) {
		super(detailMessage);
	}

	public UnknowStrategyTypeException(String detailMessage, Throwable cause) {
		super(detailMessage, cause);
	}

}
