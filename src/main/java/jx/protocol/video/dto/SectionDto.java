/*
 * Describes one section of a course: its id, name, file string, duration, a location value, a
 * status and a checked flag.
 */
package jx.protocol.video.dto;

import java.io.Serializable;

public class SectionDto implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long sectionId;
    private Integer status;
    private String sectionName;
    /**
     * duration and location are Longs with no unit enforced here; both are stored and returned
     * exactly as set.
     */
    private Long duration;
    private String sectionFile;
    private Long location;
    /**
     * checked is a boxed Boolean read through getChecked rather than isChecked, so it has three
     * states, true, false and null, and callers must check for null before unboxing.
     */
    private Boolean checked;

    public Long getSectionId() {
        return sectionId;
    }

    public void setSectionId(Long sectionId) {
        this.sectionId = sectionId;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getSectionName() {
        return sectionName;
    }

    public void setSectionName(String sectionName) {
        this.sectionName = sectionName;
    }

    public Long getDuration() {
        return duration;
    }

    public void setDuration(Long duration) {
        this.duration = duration;
    }

    public String getSectionFile() {
        return sectionFile;
    }

    public void setSectionFile(String sectionFile) {
        this.sectionFile = sectionFile;
    }

    public Long getLocation() {
        return location;
    }

    public void setLocation(Long location) {
        this.location = location;
    }

    public Boolean getChecked() {
        return checked;
    }

    public void setChecked(Boolean checked) {
        this.checked = checked;
    }
}
