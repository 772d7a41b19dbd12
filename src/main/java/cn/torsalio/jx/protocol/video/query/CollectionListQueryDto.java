/*
 * Serializable type carrying no fields beyond its serialVersionUID.
 */
package cn.torsalio.jx.protocol.video.query;

import java.io.Serializable;

public class CollectionListQueryDto implements Serializable {

    private static final long serialVersionUID = 1L;

}
