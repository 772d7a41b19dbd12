/*
 * Serializable type declaring only its version id; instances hold no data.
 */
package cn.torsalio.jx.expert.dto;

import java.io.Serializable;

public class ExpertBean implements Serializable {

    private static final long serialVersionUID = 1L;

}
