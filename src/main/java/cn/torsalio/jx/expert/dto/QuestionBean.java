/*
 * Serializable type that declares only its version id and holds no fields.
 */
package cn.torsalio.jx.expert.dto;

import java.io.Serializable;

public class QuestionBean implements Serializable {

    private static final long serialVersionUID = 1L;

}
