/*
 * Serializable class whose only member is its serialVersionUID.
 */
package cn.torsalio.jx.protocol.video.dto;

import java.io.Serializable;

public class SerchCourseDto implements Serializable {

    private static final long serialVersionUID = 1L;

}
