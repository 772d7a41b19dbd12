/*
 * Extends the base child record with class and school details, and can be seeded from an existing
 * base child record.
 */
package cn.torsalio.jx.uc.dto;

import java.io.Serializable;
import cn.torsalio.jx.uc.domain.BaseChildInfo;
import cn.torsalio.jx.uc.domain.BaseClassInfo;
import cn.torsalio.jx.uc.domain.BaseSchoolInfo;

public class ChildProfile extends BaseChildInfo implements Serializable {

    private BaseClassInfo classInfo;
    private BaseSchoolInfo schoolInfo;

    public ChildProfile() {
    }

    /**
     * Copies only id, name and avatar from the given record, leaving classInfo and schoolInfo null
     * until set; a null argument throws NullPointerException.
     */
    public ChildProfile(BaseChildInfo baseChildInfo) {
        id = baseChildInfo.getId();
        name = baseChildInfo.getName();
        avatar = baseChildInfo.getAvatar();
    }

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

    /**
     * Prints only the class and school fields, so the inherited id, name and avatar never appear
     * in the output.
     */
    @Override
    public String toString() {
        return "ChildProfile{" +
                "classInfo=" + classInfo +
                ", schoolInfo=" + schoolInfo +
                '}';
    }
}
