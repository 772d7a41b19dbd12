/*
 * Serializable type without fields, so each instance carries no state.
 */
package cn.torsalio.jx.protocol.onlinework;

import java.io.Serializable;

public class WorkStatusDto implements Serializable {

    private static final long serialVersionUID = 1L;

}
