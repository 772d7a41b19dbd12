/*
 * A serializable type with no fields; only its serialVersionUID is fixed.
 */
package cn.torsalio.im.domain.business;

import java.io.Serializable;

public class Sender implements Serializable {

    private static final long serialVersionUID = 1L;

}
