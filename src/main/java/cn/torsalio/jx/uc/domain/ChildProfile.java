/*
 * Extends BaseChildInfo with a class and a school, and can be seeded from an existing
 * BaseChildInfo through the copying constructor.
 */
package cn.torsalio.jx.uc.domain;

import java.io.Serializable;

public class ChildProfile extends BaseChildInfo implements Serializable {
    private BaseClassInfo classInfo;
    private BaseSchoolInfo schoolInfo;

    public BaseClassInfo getClassInfo() {
        return classInfo;
    }

    public void setClassInfo(BaseClassInfo classInfo) {
        this.classInfo = classInfo;
    }

    public BaseSchoolInfo getSchoolInfo() {
        return schoolInfo;
    }

    public void setSchoolInfo(BaseSchoolInfo schoolInfo) {
        this.schoolInfo = schoolInfo;
    }

    public ChildProfile() {
    }

    /**
     * Copies only id, name and avatar through the getters; classInfo and schoolInfo stay null. A
     * null argument throws NullPointerException.
     */
    public ChildProfile(BaseChildInfo baseChildInfo) {
        this.id = baseChildInfo.getId();
        this.name = baseChildInfo.getName();
        this.avatar = baseChildInfo.getAvatar();
    }

    @Override
    public String toString() {
        // Prints only classInfo and schoolInfo, not the inherited id, name or avatar, so two
        // different children can print identical text.
        return "ChildProfile{" +
                "classInfo=" + classInfo +
                ", schoolInfo=" + schoolInfo +
                '}';
    }
}
