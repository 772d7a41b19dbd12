/*
 * Serializable type with only a version id and no data fields.
 */
package cn.torsalio.jx.expert.dto;

import java.io.Serializable;

public class QuestionDto implements Serializable {

    private static final long serialVersionUID = 1L;

}
