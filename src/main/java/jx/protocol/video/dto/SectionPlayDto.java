/*
 * Holds one section's playback values as nullable Longs: a location, the section and course ids,
 * and a start and a stop time. All fields have plain getters and setters and stay null until set.
 * The two-argument constructor fills only section and location, so course and times must be set
 * separately if needed. serialVersionUID is fixed at 1.
 */
package jx.protocol.video.dto;

import java.io.Serializable;

public class SectionPlayDto implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long location;
    private Long sectionId;
    private Long courseId;
    private Long startTime;
    private Long stopTime;

    public SectionPlayDto() {
    }

    public SectionPlayDto(Long sectionId, Long location) {
        this.sectionId = sectionId;
        this.location = location;
    }

    public Long getLocation() {
        return location;
    }

    public void setLocation(Long location) {
        this.location = location;
    }

    public Long getSectionId() {
        return sectionId;
    }

    public void setSectionId(Long sectionId) {
        this.sectionId = sectionId;
    }

    public Long getCourseId() {
        return courseId;
    }

    public void setCourseId(Long courseId) {
        this.courseId = courseId;
    }

    public Long getStartTime() {
        return startTime;
    }

    public void setStartTime(Long startTime) {
        this.startTime = startTime;
    }

    public Long getStopTime() {
        return stopTime;
    }

    public void setStopTime(Long stopTime) {
        this.stopTime = stopTime;
    }
}
