/*
 * Serializable bean with four user figures: an active time, an arrival date kept as an unparsed
 * String, and pay and collection counts. All are boxed, so any of them is null until its setter is
 * called, and only the default constructor exists.
 */
package jx.protocol.video.dto;

import java.io.Serializable;

public class UserVideoCenterInfoDto implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer activeTime;
    private String arriveDate;
    private Integer payCount;
    private Integer collectionCount;

    public Integer getActiveTime() {
        return activeTime;
    }

    public void setActiveTime(Integer activeTime) {
        this.activeTime = activeTime;
    }

    public String getArriveDate() {
        return arriveDate;
    }

    public void setArriveDate(String arriveDate) {
        this.arriveDate = arriveDate;
    }

    public Integer getPayCount() {
        return payCount;
    }

    public void setPayCount(Integer payCount) {
        this.payCount = payCount;
    }

    public Integer getCollectionCount() {
        return collectionCount;
    }

    public void setCollectionCount(Integer collectionCount) {
        this.collectionCount = collectionCount;
    }
}
