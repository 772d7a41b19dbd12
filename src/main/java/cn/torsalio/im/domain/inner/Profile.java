/*
 * A serializable type with no fields of its own; only serialVersionUID is set.
 */
package cn.torsalio.im.domain.inner;

import java.io.Serializable;

public class Profile implements Serializable {

    private static final long serialVersionUID = 1L;

}
