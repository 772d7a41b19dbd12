/*
 * Serializable type without fields, so every instance carries no data.
 */
package cn.torsalio.jx.protocol.login;

import java.io.Serializable;

public class NumberCheckDto implements Serializable {

    private static final long serialVersionUID = 1L;

}
