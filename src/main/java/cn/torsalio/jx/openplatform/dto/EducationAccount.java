/*
 * Serializable holder for a list of EducationAccountDto records; the setter stores the list it is
 * given and the getter returns that same list, with no copy or null check.
 */
package cn.torsalio.jx.openplatform.dto;

import java.io.Serializable;
import java.util.List;
import cn.torsalio.jx.protocol.eduplatform.dto.EducationAccountDto;

public class EducationAccount implements Serializable{
    private static final long serialVersionUID = -6560078756408058825L;
    private List<EducationAccountDto> accounts;

    public List<EducationAccountDto> getAccounts() {
        return accounts;
    }

    public void setAccounts(List<EducationAccountDto> accounts) {
        this.accounts = accounts;
    }
}
