/*
 * Serializable bean holding a sender's Long id, name and course name, stored as given and null
 * until set. No equals or hashCode is defined, so two senders with the same id are still different
 * objects.
 */
package cn.torsalio.jx.protocol.notice;

import java.io.Serializable;

public class SenderInfoDto implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String name;
    private String courseName;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }
}
