/*
 * Serializable record of one sign-in entry: date, time, type, person name, photo paths for
 * entering and exiting, and an abnormal-case icon and time, all held as plain strings.
 */
package cn.torsalio.jx.protocol.school;

import java.io.Serializable;

public class SignDto implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Date and time are separate strings with no format enforced, so sorting or comparing records
     * means parsing them in the caller; string order matches time order only if producers use a
     * fixed-width format.
     */
    private String signDate;
    /**
     * photoPath is independent of enterSchoolPhoto and exitSchoolPhoto; nothing here links them,
     * so setting one leaves the others unchanged.
     */
    private String photoPath;
    private String signTime;
    /**
     * Free text rather than an enum, so any value, including unknown ones, passes through
     * unchecked.
     */
    private String signType;
    private String enterSchoolPhoto;
    private String abnormalIcon;
    private String name;
    private String exitSchoolPhoto;
    private String enterSchool;
    private String exitSchool;
    private String abnormalTime;

    public String getSignDate() {
        return signDate;
    }

    public void setSignDate(String signDate) {
        this.signDate = signDate;
    }

    public String getPhotoPath() {
        return photoPath;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }

    public String getSignTime() {
        return signTime;
    }

    public void setSignTime(String signTime) {
        this.signTime = signTime;
    }

    public String getSignType() {
        return signType;
    }

    public void setSignType(String signType) {
        this.signType = signType;
    }

    public String getEnterSchoolPhoto() {
        return enterSchoolPhoto;
    }

    public void setEnterSchoolPhoto(String enterSchoolPhoto) {
        this.enterSchoolPhoto = enterSchoolPhoto;
    }

    public String getAbnormalIcon() {
        return abnormalIcon;
    }

    public void setAbnormalIcon(String abnormalIcon) {
        this.abnormalIcon = abnormalIcon;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getExitSchoolPhoto() {
        return exitSchoolPhoto;
    }

    public void setExitSchoolPhoto(String exitSchoolPhoto) {
        this.exitSchoolPhoto = exitSchoolPhoto;
    }

    public String getEnterSchool() {
        return enterSchool;
    }

    public void setEnterSchool(String enterSchool) {
        this.enterSchool = enterSchool;
    }

    public String getExitSchool() {
        return exitSchool;
    }

    public void setExitSchool(String exitSchool) {
        this.exitSchool = exitSchool;
    }

    public String getAbnormalTime() {
        return abnormalTime;
    }

    public void setAbnormalTime(String abnormalTime) {
        this.abnormalTime = abnormalTime;
    }
}
