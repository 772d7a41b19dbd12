package com.igexin.sdk.message;

/**
 * Stand-in for the GeTui push SDK's GTCmdMessage (not served by any public registry):
 * the result of a command sent to the push server, told apart by its action code.
 */
public class GTCmdMessage {
    private int action;

    public int getAction() {
        return action;
    }
}
