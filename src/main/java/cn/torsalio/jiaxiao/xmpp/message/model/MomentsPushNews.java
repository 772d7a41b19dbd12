/*
 * Serializable bean for one circle notification, plus a static helper that orders a list of them
 * in place. Setters store values unchecked; time is a primitive long, so an entry whose time was
 * never set holds 0 and sorts to the end of a newest-first list.
 */
package cn.torsalio.jiaxiao.xmpp.message.model;

import cn.torsalio.jiaxiao.storage.db.model.Friend;

import java.io.Serializable;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * News of the class circle: someone (the operater) commented on or praised a post. The type is
 * "shareComment" or "sharePraiser"; the post is named by its share id, content and pictures.
 */
public class MomentsPushNews implements Serializable {

    private static final long serialVersionUID = 1L;

    private String type;
    private long shareId;
    private String shareContent;
    /**
     * The list is stored and returned by reference, so a change made through either side shows in
     * the held list.
     */
    private List<String> sharePics;
    private int shareCount;
    private String comment;
    private long time;
    private Friend operater;

    /** Newest first, by the time of the comment or praise. */
    public static void sortByOperationTimeDesc(List<MomentsPushNews> list) {
        // A null list is ignored without error; empty and single-element lists come back
        // unchanged.
        if (list == null) {
            return;
        }
        // Sorts the caller's list in place, so the list must be modifiable; Collections.sort is
        // stable, so entries with equal times keep their order, and a null element throws
        // NullPointerException when it is compared.
        Collections.sort(list, new Comparator<MomentsPushNews>() {
            @Override
            public int compare(MomentsPushNews lhs, MomentsPushNews rhs) {
                // The arguments are swapped to reverse the order: with times 100 and 200,
                // compare(a100, b200) returns Long.compare(200, 100) > 0, so the 200 entry comes
                // first. Long.compare avoids the overflow that a subtraction cast to int could
                // cause.
                return Long.compare(rhs.getTime(), lhs.getTime());
            }
        });
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public long getShareId() {
        return shareId;
    }

    public void setShareId(long shareId) {
        this.shareId = shareId;
    }

    public String getShareContent() {
        return shareContent;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public List<String> getSharePics() {
        return sharePics;
    }

    public void setSharePics(List<String> sharePics) {
        this.sharePics = sharePics;
    }

    public int getShareCount() {
        return shareCount;
    }

    public void setShareCount(int shareCount) {
        this.shareCount = shareCount;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public Friend getOperater() {
        return operater;
    }

    public void setOperater(Friend operater) {
        this.operater = operater;
    }

    @Override
    public String toString() {
        // Leaves out shareContent and sharePics, so logs name the post only by its id and count.
        return "MomentsPushNews [type=" + type + ", shareId=" + shareId + ", shareCount=" + shareCount
                + ", comment=" + comment + ", time=" + time + ", operater=" + operater + "]";
    }
}
