/*
 * Serializable wrapper that holds the list of SearchEducationAccount results under searchAccounts,
 * with accessors that store and return that list unchanged.
 */
package cn.torsalio.jx.protocol.eduplatform.dto;

import java.io.Serializable;
import java.util.List;

public class SearchEducationAccountBean implements Serializable {

	private List<SearchEducationAccount> searchAccounts;

	public List<SearchEducationAccount> getSearchAccounts() {
		return searchAccounts;
	}

	public void setSearchAccounts(List<SearchEducationAccount> searchAccounts) {
		this.searchAccounts = searchAccounts;
	}
}
