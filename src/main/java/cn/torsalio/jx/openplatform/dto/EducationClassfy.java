/*
 * Groups a list of EducationAccountDto records under one category id and name, and is the element
 * type of the list in EducationClassfyBean.
 */
package cn.torsalio.jx.openplatform.dto;

import java.io.Serializable;
import java.util.List;
import cn.torsalio.jx.protocol.eduplatform.dto.EducationAccountDto;

public class EducationClassfy implements Serializable {

    private static final long serialVersionUID = 7759430941866158002L;
    /**
     * Primitive long, so an id that was never set reads as 0 rather than null.
     */
    private long classfyId;

    private String classfyName;

    /**
     * The setter keeps the caller's list as given, so later changes to that list show up here.
     */
    private List<EducationAccountDto> accounts;

    public long getClassfyId() {
        return classfyId;
    }

    public void setClassfyId(long classfyId) {
        this.classfyId = classfyId;
    }

    public String getClassfyName() {
        return classfyName;
    }

    public void setClassfyName(String classfyName) {
        this.classfyName = classfyName;
    }

    public List<EducationAccountDto> getAccounts() {
        return accounts;
    }

    public void setAccounts(List<EducationAccountDto> accounts) {
        this.accounts = accounts;
    }
}
