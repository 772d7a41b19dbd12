/*
 * Serializable bean holding a course id, an integer status and a playTimes string.
 */
package cn.torsalio.jx.protocol.video.dto;

import java.io.Serializable;

public class HistoryCourseDto implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer status;
    private Long courseId;
    /**
     * Stored as a String rather than a number, so no arithmetic or range check happens here and
     * callers must parse it.
     */
    private String playTimes;

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Long getCourseId() {
        return courseId;
    }

    public void setCourseId(Long courseId) {
        this.courseId = courseId;
    }

    public String getPlayTimes() {
        return playTimes;
    }

    public void setPlayTimes(String playTimes) {
        this.playTimes = playTimes;
    }
}
