/*
 * Mutable bean extending IdEntity that holds an XXJBXX record's descriptive fields, mostly
 * Strings, plus paging numbers start, end and limit. Field declarations are scattered between the
 * accessors, but every field is private and reached only through a plain getter and setter.
 * Several values appear twice in different forms: xqr as a Date and xqr_date as a String, and
 * xzq_id as an int, xzqid as a String and xzq as an XZQ object. No setter updates a related field,
 * so callers must keep them in step themselves.
 */
package cn.torsalio.jx.uc.domain;

import java.util.Date;

public class XXJBXX extends IdEntity {
	/**
	 * Java serialization compares this value when reading, so changing it makes instances written
	 * under the old value fail to deserialize.
	 */
	private static final long serialVersionUID = -4765083899851459568L;

	public String getRoadCode() {
		return roadCode;
	}

	public void setRoadCode(String roadCode) {
		this.roadCode = roadCode;
	}

	private String   roadCode   ;       // 道路编码

	private String sskhb;

	public String getSskhb() {
		return sskhb;
	}

	public void setSskhb(String sskhb) {
		this.sskhb = sskhb;
	}

	public String getSjdwmc() {
		return sjdwmc;
	}

	public void setSjdwmc(String sjdwmc) {
		this.sjdwmc = sjdwmc;
	}

	private   String  sjdwmc; 			//上级单位名称


	public String getXqr_date() {
		return xqr_date;
	}

	public void setXqr_date(String xqr_date) {
		this.xqr_date = xqr_date;
	}

	/**
	 * xqr_date is a String kept apart from the Date field xqr below; setting one leaves the other
	 * unchanged, so they can disagree.
	 */
	private String xqr_date;

	public String getXzqid() {
		return xzqid;
	}

	public void setXzqid(String xzqid) {
		this.xzqid = xzqid;
	}

	/**
	 * xzqid is a String, while xzq_id further down is an int and xzq holds an XZQ object; no
	 * setter updates another.
	 */
	private String xzqid;


	public int getLimit() {
		return limit;
	}

	public void setLimit(int limit) {
		this.limit = limit;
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

	public XZQ getXzq() {
		return xzq;
	}

	public void setXzq(XZQ xzq) {
		this.xzq = xzq;
	}

	private  XZQ xzq;
	
	/**
	 * start, end and limit are primitive ints, so they read 0 when never set, and an explicit zero
	 * cannot be told apart from unset.
	 */
	private int start;
	
	private int end;
	
	private int limit;
	
	public String getXxdm() {
		return xxdm;
	}

	public void setXxdm(String xxdm) {
		this.xxdm = xxdm;
	}

	public String getXxmc() {
		return xxmc;
	}

	public void setXxmc(String xxmc) {
		this.xxmc = xxmc;
	}

	public String getXyywmc() {
		return xyywmc;
	}

	public void setXyywmc(String xyywmc) {
		this.xyywmc = xyywmc;
	}

	public String getXxdz() {
		return xxdz;
	}

	public void setXxdz(String xxdz) {
		this.xxdz = xxdz;
	}

	public String getXxyzmb() {
		return xxyzmb;
	}

	public void setXxyzmb(String xxyzmb) {
		this.xxyzmb = xxyzmb;
	}

	public String getJxny() {
		return jxny;
	}

	public void setJxny(String jxny) {
		this.jxny = jxny;
	}

	public Date getXqr() {
		return xqr;
	}

	public void setXqr(Date xqr) {
		this.xqr = xqr;
	}

	public String getLxdh() {
		return lxdh;
	}

	public void setLxdh(String lxdh) {
		this.lxdh = lxdh;
	}

	public String getCzdh() {
		return czdh;
	}

	public void setCzdh(String czdh) {
		this.czdh = czdh;
	}

	public String getDzxx() {
		return dzxx;
	}

	public void setDzxx(String dzxx) {
		this.dzxx = dzxx;
	}

	public String getZydz() {
		return zydz;
	}

	public void setZydz(String zydz) {
		this.zydz = zydz;
	}

	public String getLsyg() {
		return lsyg;
	}

	public void setLsyg(String lsyg) {
		this.lsyg = lsyg;
	}

	public String getXxbbm() {
		return xxbbm;
	}

	public void setXxbbm(String xxbbm) {
		this.xxbbm = xxbbm;
	}

	public String getXz() {
		return xz;
	}

	public void setXz(String xz) {
		this.xz = xz;
	}

	public String getZjxyym() {
		return zjxyym;
	}

	public void setZjxyym(String zjxyym) {
		this.zjxyym = zjxyym;
	}

	public String getFjxyym() {
		return fjxyym;
	}

	public void setFjxyym(String fjxyym) {
		this.fjxyym = fjxyym;
	}

	public String getZsbj() {
		return zsbj;
	}

	public void setZsbj(String zsbj) {
		this.zsbj = zsbj;
	}

	public String getXxbxlxm() {
		return xxbxlxm;
	}

	public void setXxbxlxm(String xxbxlxm) {
		this.xxbxlxm = xxbxlxm;
	}

	private String xxdm;//学校代码
    private String xxmc;//学校名称
    private String xyywmc;//学校英文名称
    private String xxdz;//学校地址
    private String xxyzmb;//学校邮政编码
    /**
     * Stored as plain text, so the stated yyyyMM form is never checked, and a malformed value is
     * kept as given.
     */
    private String jxny;//建校年月 yyyyMM
    /**
     * The getter returns the stored Date itself, so a caller that mutates it also changes this
     * object's value.
     */
    private Date xqr;//校庆日
    private String lxdh;//联系电话
    private String czdh;//传真电话
    private String dzxx;//电子信箱
    private String zydz;//主页地址
    private String lsyg;
    private String xxbbm;//学校办别码 0,其他 1,地方 2,民办
    private String xz;
    private String zjxyym;//主教学语言码
    private String fjxyym;//辅教学语言码
    private String zsbj;//主授边界
    private String xxbxlxm;// 学校办学类型码//DM-BXLX
    /**
     * A String rather than a boolean, so checks must compare the text codes with equals; it stays
     * null until set.
     */
    private String isOpenYwMessage; //是否开通业务短信（0,不开通 1,开通)
    /**
     * A primitive int, so it reads 0 when never set, and it is independent of xzqid and xzq above.
     */
    private int  xzq_id; //学校的行政区id
    public int getXzq_id() {
        return xzq_id;
    }

    public void setXzq_id(int xzq_id) {
        this.xzq_id = xzq_id;
    }

    public String getIsOpenYwMessage() {
        return isOpenYwMessage;
    }

    public void setIsOpenYwMessage(String isOpenYwMessage) {
        this.isOpenYwMessage = isOpenYwMessage;
    }


}
