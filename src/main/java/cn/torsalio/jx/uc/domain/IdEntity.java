/*
 * Serializable type with no fields besides its serialVersionUID.
 */
package cn.torsalio.jx.uc.domain;

import java.io.Serializable;

public class IdEntity implements Serializable {

    private static final long serialVersionUID = 1L;

}
