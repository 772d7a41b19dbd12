/*
 * Serializable subject entry with the same shape as ClassDto, using subjectName in place of
 * className, plus a nullable Boolean isCheck.
 */
package jx.protocol.onlinework.dto;

import java.io.Serializable;

public class SubjectDto implements Serializable {

    private static final long serialVersionUID = 1L;

    private String subjectName;
    private Long id;
    private Boolean isCheck;

    public String getSubjectName() {
        return subjectName;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Boolean getIsCheck() {
        return isCheck;
    }

    public void setIsCheck(Boolean isCheck) {
        this.isCheck = isCheck;
    }

    /**
     * A second setter name for isCheck; both setters write the same field.
     */
    public void setIsCkeck(Boolean isCheck) {
        this.isCheck = isCheck;
    }
}
