/*
 * Serializable description of one exchangeable product: its id, name, score cost, image, sort key,
 * time window and several int type codes. Most members are plain accessors. getRestrict is
 * different: each time it is called it builds a display text from limitNumber and restrictType,
 * and it does not return the stored restrict field. That field is written only by setRestrict and
 * read only by toString.
 */
package cn.torsalio.jx.protocol.credit;

import java.io.Serializable;

public class ProductionInfoDTO implements Serializable {
    /**
     * A fixed serialVersionUID keeps serialized forms readable across builds as long as the field
     * layout stays compatible.
     */
    private static final long serialVersionUID = -2823332766494265933L;
    private int productionId;//商品ID
    private String productionName;//商品名称
    private int count; //已兑换数量
    private int exchangeCount;//限制兑换数量
    private int score;//商品积分
    private String image;//地址
    private String sortno;//排序
    /**
     * getRestrict reads this code. Values 1 to 3 give per-day, per-week or per-month text, 4 gives
     * a plain count and 5 gives no limit. Any other value keeps the default partial text.
     */
    private int restrictType;//兑换限制
    private int limitNumber;//限制次数
    private String restrict;//限制信息
    private int type;//状态
    /**
     * Both time fields are boxed Longs and stay null when unset, while the int fields default to
     * 0.
     */
    private Long startTime;//开始时间
    private Long endTime;//结束时间
    private int scopeType;//范围类型
    private int numberType;//商品类型
    private int productionType;//商品分类
    private int exchangeTime;// 兑换时间类型

	private String comment;//简介

    public int getExchangeTime() {
        return exchangeTime;
    }

    public void setExchangeTime(int exchangeTime) {
        this.exchangeTime = exchangeTime;
    }

    public String getRestrict() {
        // The text starts as the count followed by "次/". A code outside 1 to 5 returns it as is:
        // with limitNumber 3 and restrictType 0 the result is "3次/".
        String result = limitNumber+"次/";
        // Worked cases with limitNumber 3: type 1 gives "3次/天", type 2 gives "3次/周" and type 3
        // gives "3次/月".
        switch (restrictType) {
            case 1:
                result += "天";
                break;
            case 2:
                result += "周";
                break;
            case 3:
                result += "月";
                break;
            case 4:
                // This case replaces the text instead of appending to it, which drops the slash,
                // so 3 becomes "3次".
                result =limitNumber +"次";
                break;
            case 5:
                // This case ignores limitNumber and returns the fixed no-limit text.
                result = "无限制";
                break;
        }
        return result;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getExchangeCount() {
        return exchangeCount;
    }

    public void setExchangeCount(int exchangeCount) {
        this.exchangeCount = exchangeCount;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getSortno() {
        return sortno;
    }

    public void setSortno(String sortno) {
        this.sortno = sortno;
    }

    public int getRestrictType() {
        return restrictType;
    }

    public void setRestrictType(int restrictType) {
        this.restrictType = restrictType;
    }

    public int getLimitNumber() {
        return limitNumber;
    }

    public void setLimitNumber(int limitNumber) {
        this.limitNumber = limitNumber;
    }

    public Long getStartTime() {
        return startTime;
    }

    public void setStartTime(Long startTime) {
        this.startTime = startTime;
    }

    public Long getEndTime() {
        return endTime;
    }

    public void setEndTime(Long endTime) {
        this.endTime = endTime;
    }

    public int getScopeType() {
        return scopeType;
    }

    public void setScopeType(int scopeType) {
        this.scopeType = scopeType;
    }

    public int getNumberType() {
        return numberType;
    }

    public void setNumberType(int numberType) {
        this.numberType = numberType;
    }

    public int getProductionType() {
        return productionType;
    }

    public void setProductionType(int productionType) {
        this.productionType = productionType;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * The stored value is read only by toString; getRestrict never uses it.
     */
    public void setRestrict(String restrict) {
        this.restrict = restrict;
    }

    public String getProductionName() {
        return productionName;
    }

    public void setProductionName(String productionName) {
        this.productionName = productionName;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public int getProductionId() {
        return productionId;
    }

    public void setProductionId(int productionId) {
        this.productionId = productionId;
    }

    @Override
    public String toString() {
        // This prints the stored restrict field, not the text derived by getRestrict, and it
        // leaves out exchangeTime.
        return "ProductionInfoDTO [productionId=" + productionId
                + ", productionName=" + productionName + ", count=" + count
                + ", exchangeCount=" + exchangeCount + ", score=" + score
                + ", image=" + image + ", sortno=" + sortno
                + ", restrictType=" + restrictType + ", limitNumber="
                + limitNumber + ", restrict=" + restrict + ", type=" + type
                + ", startTime=" + startTime + ", endTime=" + endTime
                + ", scopeType=" + scopeType + ", numberType=" + numberType
                + ", productionType=" + productionType + ", comment="
                + comment + "]";
    }

}
