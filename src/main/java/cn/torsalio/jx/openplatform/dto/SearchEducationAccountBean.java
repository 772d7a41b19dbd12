/*
 * Holds a list of SearchEducationAccount results as one serializable object.
 */
package cn.torsalio.jx.openplatform.dto;

import java.io.Serializable;
import java.util.List;
import cn.torsalio.jx.protocol.eduplatform.dto.SearchEducationAccount;

/**
 * Declares no serialVersionUID, so Java serialization uses one computed from the class shape,
 * which changes when fields are added or removed.
 */
public class SearchEducationAccountBean implements Serializable {

    private List<SearchEducationAccount> searchAccounts;

    public List<SearchEducationAccount> getSearchAccounts() {
        return searchAccounts;
    }

    public void setSearchAccounts(List<SearchEducationAccount> searchAccounts) {
        this.searchAccounts = searchAccounts;
    }
}
