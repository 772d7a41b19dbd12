/*
 * Serializable type with no fields apart from its serialVersionUID.
 */
package cn.torsalio.jx.uc.domain;

import java.io.Serializable;

public class XZQ implements Serializable {

    private static final long serialVersionUID = 1L;

}
