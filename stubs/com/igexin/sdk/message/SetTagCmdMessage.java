package com.igexin.sdk.message;

/**
 * Stand-in for the GeTui push SDK's SetTagCmdMessage (not served by any public registry):
 * the result of a set-tag command, with its serial number and result code.
 */
public class SetTagCmdMessage extends GTCmdMessage {
    private String sn;
    private String code;

    public String getSn() {
        return sn;
    }

    public String getCode() {
        return code;
    }
}
