/*
 * Pairs a subject with its error count and a checked flag that a selection list can toggle.
 */
package jx.protocol.onlinework.dto.errorlist;

public class SubjectErrorDto {
    private Integer subjectId;
    private String subjectName;
    private Integer errorCount;

    private boolean checked;

    public Integer getSubjectId() {
        return subjectId;
    }

    /**
     * The flag's accessors are named isIscheck and setIscheck, so getter-based mappers such as
     * Jackson expose it as ischeck, while field-based ones such as Gson use checked. As a
     * primitive it starts false.
     */
    public boolean isIscheck() {
        return checked;
    }

    public void setIscheck(boolean checked) {
        this.checked = checked;
    }

    public void setSubjectId(Integer subjectId) {
        this.subjectId = subjectId;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public Integer getErrorCount() {
        return errorCount;
    }

    public void setErrorCount(Integer errorCount) {
        this.errorCount = errorCount;
    }

}
