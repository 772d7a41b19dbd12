/*
 * Serializable bean pairing an id and name with a list of Subject items.
 */
package cn.torsalio.jx.tutor.dto;

import java.io.Serializable;
import java.util.List;

public class Education implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    /**
     * Stored and returned by reference and may be null, so callers share the same list and can
     * modify it.
     */
    private List<Subject> subjects;
    private Long id;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<Subject> getSubjects() {
        return subjects;
    }

    public void setSubjects(List<Subject> subjects) {
        this.subjects = subjects;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
