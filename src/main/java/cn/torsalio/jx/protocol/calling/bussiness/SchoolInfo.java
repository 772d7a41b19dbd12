/*
 * Serializable bean with a school's id, name and area, all nullable; setters store values
 * unchanged.
 */
package cn.torsalio.jx.protocol.calling.bussiness;

import java.io.Serializable;

public class SchoolInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Boxed Long; compare ids with equals, since == on Long matches only cached small values.
     */
    private Long schoolId;
    private String schoolName;
    private String area;

    public Long getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(Long schoolId) {
        this.schoolId = schoolId;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }
}
