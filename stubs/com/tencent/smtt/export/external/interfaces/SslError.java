package com.tencent.smtt.export.external.interfaces;

/**
 * Stand-in for the Tencent X5 browser SDK (not served by Maven Central); hands on to the platform android.webkit classes.
 */
public interface SslError {

    int getPrimaryError();

    String getUrl();
}
