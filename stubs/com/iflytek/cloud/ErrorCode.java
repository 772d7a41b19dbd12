package com.iflytek.cloud;

/**
 * Stand-in for the iFlytek speech SDK (not served by any registry).
 */
public class ErrorCode {

    public static final int SUCCESS = 0;

    /** The speech engine could not be started: there is no speech service here. */
    public static final int ERROR_ENGINE_INIT_FAIL = 20021;
}
