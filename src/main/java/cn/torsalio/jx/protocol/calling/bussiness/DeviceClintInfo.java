/*
 * Serializable type declaring only its version id and no fields.
 */
package cn.torsalio.jx.protocol.calling.bussiness;

import java.io.Serializable;

public class DeviceClintInfo implements Serializable {

    private static final long serialVersionUID = 1L;

}
