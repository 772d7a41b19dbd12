/*
 * Serializable class with nothing in it but its serialVersionUID.
 */
package cn.torsalio.jx.uc.domain;

import java.io.Serializable;

public class RegionPoint implements Serializable {

    private static final long serialVersionUID = 1L;

}
