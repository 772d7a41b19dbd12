package com.igexin.sdk.message;

/**
 * Stand-in for the GeTui push SDK's GTNotificationMessage (not served by any public registry):
 * a notification shown or clicked. The app only logs it.
 */
public class GTNotificationMessage {
}
