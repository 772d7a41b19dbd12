/*
 * Mutable bean extending IdEntity that holds a class record's stored fields and, after the helper
 * marker, a group of extra fields, each with a plain getter and setter. The extra group mixes
 * paging numbers (start, end, limit), a count, display text, and three similarly named fields
 * pointing at an XXJBXX: an int, a String and a nested object. No setter updates any other field,
 * so related values can disagree unless the caller sets each one.
 */
package cn.torsalio.jx.uc.domain;

import java.util.Date;

public class BJJBXX extends IdEntity{
	/**
	 * Java serialization compares this value when reading, so changing it makes instances written
	 * under the old value fail to deserialize.
	 */
	private static final long serialVersionUID = 2977932911866921362L;
	private String bh;//编号
	/**
	 * jbny is a Date while byrq below is a String, so the two date-like fields need different
	 * handling. The getter returns the stored Date itself, so mutating it changes this object.
	 */
	private Date jbny;//建班年月
	private String bzrgh;//班主任工号
	private String bzxh;//班主任序号
	/**
	 * The three counts are packed into a single String. This class neither splits nor validates
	 * it, so parsing and format are up to callers.
	 */
	private String bjrych;//班级人员构成 教职工人数/男生人数/女生人数
	private String xz;//学制
	private String bjlxm;//班级类型码 JY/教改班，STY/实验班
	private String wllx;//文理类型 文科 理科 综合
	private String byrq;//毕业日期 
	/**
	 * Kept as a String rather than a boolean, so checks must compare the text codes with equals;
	 * any other text is accepted unchanged.
	 */
	private String sfssmzsyjxb;//是否少数民族双语教学班 0，不是  1，是
	private String syjxmsm;//使用教学语言说明
	private String year; //班级所属的年份
	/***以下为辅助字段***/
	private String nj;//年级
	private String bzrxm;
	/**
	 * start, end, limit and count are primitive ints, so unset values read as 0 and an explicit
	 * zero cannot be told apart from unset.
	 */
	private int start;
	private int end;
	private int limit;
	/**
	 * xxjbxxid (int), xxjbxx_id (String) and xxjjbx (XXJBXX object) are three independent fields;
	 * setting one leaves the others untouched, so they may disagree.
	 */
	private int xxjbxxid;
	private int count;
	private String nickName;
	private String status;
	private String courseName;
	/**
	 * An int despite the "is" prefix, so it can carry the several listed platform values; it reads
	 * 0 when never set.
	 */
	private int isInterPlatform; //平台类型(0,家校1,家校社2) 如果是1平台 返回的班级还分xx社区和xx社团,
	private String xxjbxx_id;
	private XXJBXX xxjjbx;

	public String getXxjbxx_id() {
		return xxjbxx_id;
	}

	public void setXxjbxx_id(String xxjbxx_id) {
		this.xxjbxx_id = xxjbxx_id;
	}

	public XXJBXX getXxjjbx() {
		return xxjjbx;
	}

	public void setXxjjbx(XXJBXX xxjjbx) {
		this.xxjjbx = xxjjbx;
	}

	public String getBh() {
		return bh;
	}
	public void setBh(String bh) {
		this.bh = bh;
	}
	public Date getJbny() {
		return jbny;
	}
	public void setJbny(Date jbny) {
		this.jbny = jbny;
	}
	public String getBzrgh() {
		return bzrgh;
	}
	public void setBzrgh(String bzrgh) {
		this.bzrgh = bzrgh;
	}
	public String getBzxh() {
		return bzxh;
	}
	public void setBzxh(String bzxh) {
		this.bzxh = bzxh;
	}
	public String getBjrych() {
		return bjrych;
	}
	public void setBjrych(String bjrych) {
		this.bjrych = bjrych;
	}
	public String getXz() {
		return xz;
	}
	public void setXz(String xz) {
		this.xz = xz;
	}
	public String getBjlxm() {
		return bjlxm;
	}
	public void setBjlxm(String bjlxm) {
		this.bjlxm = bjlxm;
	}
	public String getWllx() {
		return wllx;
	}
	public void setWllx(String wllx) {
		this.wllx = wllx;
	}
	public String getByrq() {
		return byrq;
	}
	public void setByrq(String byrq) {
		this.byrq = byrq;
	}
	public String getSfssmzsyjxb() {
		return sfssmzsyjxb;
	}
	public void setSfssmzsyjxb(String sfssmzsyjxb) {
		this.sfssmzsyjxb = sfssmzsyjxb;
	}
	public String getSyjxmsm() {
		return syjxmsm;
	}
	public void setSyjxmsm(String syjxmsm) {
		this.syjxmsm = syjxmsm;
	}

	public String getYear() {
		return year;
	}

	public void setYear(String year) {
		this.year = year;
	}

	public String getNj() {
		return nj;
	}
	public void setNj(String nj) {
		this.nj = nj;
	}
	
	public String getBzrxm() {
		return bzrxm;
	}
	public void setBzrxm(String bzrxm) {
		this.bzrxm = bzrxm;
	}
	public int getStart() {
		return start;
	}
	public void setStart(int start) {
		this.start = start;
	}
	public int getEnd() {
		return end;
	}
	public void setEnd(int end) {
		this.end = end;
	}
	public int getLimit() {
		return limit;
	}
	public void setLimit(int limit) {
		this.limit = limit;
	}
	public int getXxjbxxid() {
		return xxjbxxid;
	}
	public void setXxjbxxid(int xxjbxxid) {
		this.xxjbxxid = xxjbxxid;
	}
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getNickName() {
		return nickName;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	public String getCourseName() {
		return courseName;
	}
	public void setCourseName(String courseName) {
		this.courseName = courseName;
	}

	public int getIsInterPlatform() {
		return isInterPlatform;
	}

	public void setIsInterPlatform(int isInterPlatform) {
		this.isInterPlatform = isInterPlatform;
	}
}
