/*
 * Serializable pair of a class name and a class id, both stored as strings, so the id is never
 * parsed or checked as a number here.
 */
package cn.torsalio.jx.protocol.school;

import java.io.Serializable;

public class ClassesDto implements Serializable {

    private static final long serialVersionUID = 1L;

    private String classesName;
    private String classesId;

    public String getClassesName() {
        return classesName;
    }

    public void setClassesName(String classesName) {
        this.classesName = classesName;
    }

    public String getClassesId() {
        return classesId;
    }

    public void setClassesId(String classesId) {
        this.classesId = classesId;
    }
}
