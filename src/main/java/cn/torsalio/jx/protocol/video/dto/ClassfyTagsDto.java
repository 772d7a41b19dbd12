/*
 * Serializable class with no fields other than its serialVersionUID.
 */
package cn.torsalio.jx.protocol.video.dto;

import java.io.Serializable;

public class ClassfyTagsDto implements Serializable {

    private static final long serialVersionUID = 1L;

}
