/*
 * Serializable base holding a class id and name in protected fields that subclasses can use
 * directly; the id is a nullable Long.
 */
package cn.torsalio.jx.uc.domain;

import java.io.Serializable;

public class BaseClassInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    protected String className;
    protected Long classId;

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public Long getClassId() {
        return classId;
    }

    public void setClassId(Long classId) {
        this.classId = classId;
    }
}
