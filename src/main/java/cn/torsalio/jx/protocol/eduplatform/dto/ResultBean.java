/*
 * Serializable type with no fields, so an instance carries no data.
 */
package cn.torsalio.jx.protocol.eduplatform.dto;

import java.io.Serializable;

public class ResultBean implements Serializable {

    private static final long serialVersionUID = 1L;

}
