/*
 * Holds one class entry with its id, name and list of Grade entries.
 */
package jx.protocol.op.dto.tutor;

import cn.torsalio.jx.tutor.dto.Grade;

import java.io.Serializable;
import java.util.List;

/**
 * Within this package the simple name Class resolves to this type, not java.lang.Class, so code
 * here that needs the reflection type must write java.lang.Class in full.
 */
public class Class implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    private List<Grade> grades;
    private Long id;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<Grade> getGrades() {
        return grades;
    }

    public void setGrades(List<Grade> grades) {
        this.grades = grades;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
