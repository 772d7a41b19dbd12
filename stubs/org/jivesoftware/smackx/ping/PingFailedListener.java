package org.jivesoftware.smackx.ping;

/**
 * Stand-in for Smack's XMPP ping failure listener: the served Smack (3.2.1) has no XEP-0199 ping
 * support, which the app's chat connection uses as its heartbeat.
 */
public interface PingFailedListener {

    void pingFailed();
}
