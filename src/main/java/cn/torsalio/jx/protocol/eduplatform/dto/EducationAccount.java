/*
 * Serializable wrapper that holds a list of EducationAccountDto records under the single field
 * accounts, storing and returning the list as given.
 */
package cn.torsalio.jx.protocol.eduplatform.dto;

import java.io.Serializable;
import java.util.List;

public class EducationAccount implements Serializable {
	private static final long serialVersionUID = -6560078756408058825L;

	private List<EducationAccountDto> accounts;

	public List<EducationAccountDto> getAccounts() {
		return accounts;
	}

	public void setAccounts(List<EducationAccountDto> accounts) {
		this.accounts = accounts;
	}

}
