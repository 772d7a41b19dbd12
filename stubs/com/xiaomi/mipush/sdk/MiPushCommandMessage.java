package com.xiaomi.mipush.sdk;

import java.util.List;

/**
 * Stand-in for the Xiaomi push SDK's MiPushCommandMessage (not served by any public registry):
 * the result of a command (register, set-alias, unset-alias); result code 0 is success.
 */
public class MiPushCommandMessage {
    private String command;
    private List<String> commandArguments;
    /**
     * Never set in this stub, so getResultCode always gives 0, which reads as success.
     */
    private long resultCode;
    private String reason;

    public String getCommand() {
        return command;
    }

    public List<String> getCommandArguments() {
        return commandArguments;
    }

    public long getResultCode() {
        return resultCode;
    }

    public String getReason() {
        return reason;
    }
}
