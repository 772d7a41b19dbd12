/*
 * Maps private, group and system chats to the codes chat, gchat and system, returned by getCode.
 */
package cn.torsalio.im.dto;

import java.io.Serializable;

public enum ChatType implements Serializable{
    PRIVATE_CTAT("chat"),
    CHAT_GROUP("gchat"),

    CHAT_SYSTEM("system");

    private String code;
    public String getCode() {
        return code;
    }

    private ChatType(String code) {
        this.code = code;
    }
}
