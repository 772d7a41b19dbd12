/*
 * Maps the text, voice and image content kinds to string codes read through getCode.
 */
package cn.torsalio.im.dto;

import java.io.Serializable;

public enum ChatContextType implements Serializable {
    TXT("txt"),
    VOICE("voice"),
    IMG("img");

    private String code;
    public String getCode() {
        return code;
    }

    private ChatContextType(String code) {
        this.code = code;
    }
}
