/*
 * Serializable type that holds nothing but its version id.
 */
package cn.torsalio.jx.protocol.apns;

import java.io.Serializable;

public class IPhoneTokenDto implements Serializable {

    private static final long serialVersionUID = 1L;

}
