package com.lidroid.xutils.http;

/**
 * Stand-in for xUtils 2 (com.lidroid.xutils, not served by Maven Central).
 * This stand-in keeps no answers, so there is never anything to clear.
 */
public class HttpCache {

    public void clear() {
    }
}
