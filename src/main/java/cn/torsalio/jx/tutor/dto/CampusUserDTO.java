/*
 * Serializable class with no fields other than its serialVersionUID.
 */
package cn.torsalio.jx.tutor.dto;

import java.io.Serializable;

public class CampusUserDTO implements Serializable {

    private static final long serialVersionUID = 1L;

}
