/*
 * Tags what a receiver id names (user, child, class or group) with values 0 to 3.
 */
package cn.torsalio.im.domain.inner;

import java.io.Serializable;

public enum ReceiverType implements Serializable{
	USERID(0),
	CHILDID(1),
	CLASSID(2),
	GROUPID(3);
	private final int value;

	ReceiverType(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
