/*
 * Body payload extending BodyDataDto with a primitive long time that reads as 0 when unset, and an
 * unread counter held as a String that needs parsing before any arithmetic.
 */
package cn.torsalio.jx.protocol.chat.backend;

import java.io.Serializable;

public class NoticeBodyDto extends BodyDataDto implements Serializable{
    private long time;
    private String unReadCounter;

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getUnReadCounter() {
        return unReadCounter;
    }

    public void setUnReadCounter(String unReadCounter) {
        this.unReadCounter = unReadCounter;
    }
}
