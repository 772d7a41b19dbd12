/*
 * Serializable class with no fields apart from its serialVersionUID.
 */
package cn.torsalio.jx.protocol.vip;

import java.io.Serializable;

public class VipTimeDto implements Serializable {

    private static final long serialVersionUID = 1L;

}
