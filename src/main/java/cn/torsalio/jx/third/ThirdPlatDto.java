/*
 * Serializable type with no fields besides its serialVersionUID.
 */
package cn.torsalio.jx.third;

import java.io.Serializable;

public class ThirdPlatDto implements Serializable {

    private static final long serialVersionUID = 1L;

}
