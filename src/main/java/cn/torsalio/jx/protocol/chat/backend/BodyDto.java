/*
 * Serializable type declaring just a version id, with no data fields.
 */
package cn.torsalio.jx.protocol.chat.backend;

import java.io.Serializable;

public class BodyDto implements Serializable {

    private static final long serialVersionUID = 1L;

}
