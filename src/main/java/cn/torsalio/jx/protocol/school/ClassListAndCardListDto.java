/*
 * Bundles a list of classes with sign records split into three lists (normal, abnormal and unSign)
 * so one response carries them together; setters keep the given list references, so later changes
 * to those lists show through the getters.
 */
package cn.torsalio.jx.protocol.school;

import java.util.List;

public class ClassListAndCardListDto {
    private List<ClassesDto> classesList;
    /**
     * The three sign lists share the SignDto element type; which record goes into which list is
     * decided by whoever fills this object, not here.
     */
    private List<SignDto> signDtoList_normal;
    private List<SignDto> signDtoList_abnormal;
    private List<SignDto> signDtoList_unSign;

    public List<ClassesDto> getClassesList() {
        return classesList;
    }

    public void setClassesList(List<ClassesDto> classesList) {
        this.classesList = classesList;
    }

    public List<SignDto> getSignDtoList_normal() {
        return signDtoList_normal;
    }

    public void setSignDtoList_normal(List<SignDto> signDtoList_normal) {
        this.signDtoList_normal = signDtoList_normal;
    }

    public List<SignDto> getSignDtoList_abnormal() {
        return signDtoList_abnormal;
    }

    public void setSignDtoList_abnormal(List<SignDto> signDtoList_abnormal) {
        this.signDtoList_abnormal = signDtoList_abnormal;
    }

    public List<SignDto> getSignDtoList_unSign() {
        return signDtoList_unSign;
    }

    public void setSignDtoList_unSign(List<SignDto> signDtoList_unSign) {
        this.signDtoList_unSign = signDtoList_unSign;
    }

    @Override
    public String toString() {
        // A list that was never set prints as null.
        return "ClassListAndCardListDto [" +
                "classesList=" + classesList +
                ", signDtoList_normal=" + signDtoList_normal +
                ", signDtoList_abnormal=" + signDtoList_abnormal +
                ", signDtoList_unSign=" + signDtoList_unSign +
                "]";
    }
}
