/*
 * Serializable type whose only member is its serialVersionUID.
 */
package cn.torsalio.jx.uc.domain;

import java.io.Serializable;

public class UserAccount implements Serializable {

    private static final long serialVersionUID = 1L;

}
