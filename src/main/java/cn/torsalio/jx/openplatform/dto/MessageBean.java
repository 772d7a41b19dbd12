/*
 * Serializable type declaring only its version id; it carries no data.
 */
package cn.torsalio.jx.openplatform.dto;

import java.io.Serializable;

public class MessageBean implements Serializable {

    private static final long serialVersionUID = 1L;

}
