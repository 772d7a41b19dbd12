/*
 * Empty serializable class whose instances hold no data and define no accessors.
 */
package cn.torsalio.jx.protocol.onlinework.errorlist;

import java.io.Serializable;

public class SubjectInfoDto implements Serializable {

    private static final long serialVersionUID = 1L;

}
