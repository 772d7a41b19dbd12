/*
 * Wrapper for the /expertnew/findAllExpert reply, holding the list of experts as ExpertUserDto
 * items.
 */
package cn.torsalio.jx.expert.dto.add;

import java.io.Serializable;
import java.util.List;

public class ExpertUserBean implements Serializable {
    /**
     * A fixed version id for Java serialization of this wrapper.
     */
    private static final long serialVersionUID = 7553197403269835315L;

    private List<ExpertUserDto> experts;


    public List<ExpertUserDto> getExperts() {
        return experts;
    }

    public void setExperts(List<ExpertUserDto> experts) {
        this.experts = experts;
    }
}
