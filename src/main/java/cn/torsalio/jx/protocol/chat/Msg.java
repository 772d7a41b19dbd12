/*
 * Serializable type that declares only its version id and carries no data.
 */
package cn.torsalio.jx.protocol.chat;

import java.io.Serializable;

public class Msg implements Serializable {

    private static final long serialVersionUID = 1L;

}
