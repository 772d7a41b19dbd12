/*
 * Serializable type that carries no fields besides its serialVersionUID.
 */
package cn.torsalio.jx.protocol.thirdplatform.mall;

import java.io.Serializable;

public class OrderInfoDto implements Serializable {

    private static final long serialVersionUID = 1L;

}
