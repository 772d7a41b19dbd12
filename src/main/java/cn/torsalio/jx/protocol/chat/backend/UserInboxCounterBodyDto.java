/*
 * Carries a message count as an Integer, null when never set, on top of whatever BodyDto provides.
 */
package cn.torsalio.jx.protocol.chat.backend;

import java.io.Serializable;

public class UserInboxCounterBodyDto extends BodyDto implements Serializable {
    private Integer msgNums;

    public Integer getMsgNums() {
        return msgNums;
    }

    public void setMsgNums(Integer msgNums) {
        this.msgNums = msgNums;
    }
}
