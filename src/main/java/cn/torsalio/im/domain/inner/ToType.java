/*
 * Numbers message targets: single recipients 0 to 2, groups 1000 and classes 2000.
 */
package cn.torsalio.im.domain.inner;

import java.io.Serializable;

public enum ToType implements Serializable{
	USER(0), //向用户发送消息
	CHILD(1), //向家长发送消息
	TEACHER(2), //向教师发送消息
	GROUP(1000),
	CLASS(2000);
	private final int value;

	ToType(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
