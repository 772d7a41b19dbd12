/*
 * Adds a single BaseSchoolInfo field, with a plain getter and setter, to everything inherited from
 * BaseUserInfo.
 */
package cn.torsalio.jx.uc.domain;

public class ChildUserInfo extends BaseUserInfo {
    private BaseSchoolInfo schoolInfo;

    public BaseSchoolInfo getSchoolInfo() {
        return schoolInfo;
    }

    public void setSchoolInfo(BaseSchoolInfo schoolInfo) {
        this.schoolInfo = schoolInfo;
    }
}
