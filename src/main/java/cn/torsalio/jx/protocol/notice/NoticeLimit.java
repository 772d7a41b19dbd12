/*
 * Serializable bean naming one receiver by name, Integer type and Long id.
 */
package cn.torsalio.jx.protocol.notice;

import java.io.Serializable;

public class NoticeLimit implements Serializable {

    private static final long serialVersionUID = 1L;

    private String receiverName;
    /**
     * No values for receiverType are defined or checked here. It is null until set, and unboxing
     * null to int throws NullPointerException.
     */
    private Integer receiverType;
    private Long receiverId;

    public String getReceiverName() {
        return receiverName;
    }

    public void setReceiverName(String receiverName) {
        this.receiverName = receiverName;
    }

    public Integer getReceiverType() {
        return receiverType;
    }

    public void setReceiverType(Integer receiverType) {
        this.receiverType = receiverType;
    }

    public Long getReceiverId() {
        return receiverId;
    }

    public void setReceiverId(Long receiverId) {
        this.receiverId = receiverId;
    }
}
