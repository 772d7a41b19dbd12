/*
 * Serializable class holding nothing except its serialVersionUID.
 */
package cn.torsalio.jx.uc.dto;

import java.io.Serializable;

public class UserDetail implements Serializable {

    private static final long serialVersionUID = 1L;

}
