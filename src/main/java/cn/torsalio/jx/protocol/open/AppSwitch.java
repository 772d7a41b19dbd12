/*
 * Pairs a module name with an Integer switch value; both start null, and nothing here interprets
 * which switch values mean on.
 */
package cn.torsalio.jx.protocol.open;

import java.io.Serializable;

/**
 * 模块开关表
 */
public class AppSwitch implements Serializable{
	/**
	 * 模块名
	 */
	private String module;
	/**
	 * 开关
	 */
	private Integer open;
	public String getModule() {
		return module;
	}
	public void setModule(String module) {
		this.module = module;
	}
	public Integer getOpen() {
		return open;
	}
	public void setOpen(Integer open) {
		this.open = open;
	}
	
}
