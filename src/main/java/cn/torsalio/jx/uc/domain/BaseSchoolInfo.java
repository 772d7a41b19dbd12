/*
 * Serializable base holding only a school name, in a protected field subclasses may access without
 * the getter.
 */
package cn.torsalio.jx.uc.domain;

import java.io.Serializable;

public class BaseSchoolInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    protected String schoolName;

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }
}
