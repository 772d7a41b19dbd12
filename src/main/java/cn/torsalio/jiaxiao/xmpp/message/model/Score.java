/*
 * Serializable bean with one String field; the setter stores it unchanged, and toString prints it
 * for logging.
 */
package cn.torsalio.jiaxiao.xmpp.message.model;

import java.io.Serializable;

/**
 * A new score report notice; the session holds the child's id.
 */
public class Score implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Null until set; no format is checked.
     */
    private String session;

    public String getSession() {
        return session;
    }

    public void setSession(String session) {
        this.session = session;
    }

    @Override
    public String toString() {
        return "Score [" + "session=" + session + "]";
    }
}
