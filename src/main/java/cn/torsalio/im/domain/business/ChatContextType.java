/*
 * Lists chat content kinds (text, voice, image, publish and event), each tied to the string code
 * returned by getCode.
 */
package cn.torsalio.im.domain.business;

import java.io.Serializable;

public enum ChatContextType implements Serializable {
    TXT("txt"),
    VOICE("voice"),
    IMG("img"),
    OP_PUBLISH("publish"),
    OP_EVENT("event");

    private String code;
    public String getCode() {
        return code;
    }

    private ChatContextType(String code) {
        this.code = code;
    }
}
