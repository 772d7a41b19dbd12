/*
 * Serializable class with no data fields, just a serialVersionUID.
 */
package cn.torsalio.jx.protocol.welcome.query;

import java.io.Serializable;

public class WelcomeQueryBean implements Serializable {

    private static final long serialVersionUID = 1L;

}
