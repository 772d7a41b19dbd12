/*
 * Serializable pairing of a BaseSchoolInfo with an Area, each set and read independently; nothing
 * ties the area to the school object's own data.
 */
package cn.torsalio.jx.uc.domain;

import java.io.Serializable;

public class SchoolInfo implements Serializable {
    private BaseSchoolInfo school;
    private Area area;

    public BaseSchoolInfo getSchool() {
        return school;
    }

    public void setSchool(BaseSchoolInfo school) {
        this.school = school;
    }

    public Area getArea() {
        return area;
    }

    public void setArea(Area area) {
        this.area = area;
    }
}
