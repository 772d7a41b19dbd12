/*
 * Selects which messages a fetch returns, with int values 0 to 3 from latest through today.
 */
package cn.torsalio.im.domain.inner;

import java.io.Serializable;

public enum MessageGetType implements Serializable{
	LATEST(0), //获取最新消息
	//NEW是 新增的消息
	NEW(1),
	OLD(2),
    TODAY(3);
	private final int value;

	MessageGetType(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
