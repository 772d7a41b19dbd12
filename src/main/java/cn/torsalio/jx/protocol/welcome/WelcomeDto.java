/*
 * Serializable type holding nothing except its serialVersionUID.
 */
package cn.torsalio.jx.protocol.welcome;

import java.io.Serializable;

public class WelcomeDto implements Serializable {

    private static final long serialVersionUID = 1L;

}
