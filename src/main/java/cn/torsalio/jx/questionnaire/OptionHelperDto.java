/*
 * Serializable bean for one option: its id, an order string and whether it is selected.
 */
package cn.torsalio.jx.questionnaire;

import java.io.Serializable;

public class OptionHelperDto implements Serializable {

    private static final long serialVersionUID = 1L;

    private String optionOrderStr;
    private Long optionId;
    private boolean selected;

    /**
     * Leaves selected false and both other fields null.
     */
    public OptionHelperDto() {
    }

    /**
     * Sets only the selection flag; optionId and optionOrderStr stay null until their setters are
     * called.
     */
    public OptionHelperDto(boolean selected) {
        this.selected = selected;
    }

    public String getOptionOrderStr() {
        return optionOrderStr;
    }

    public void setOptionOrderStr(String optionOrderStr) {
        this.optionOrderStr = optionOrderStr;
    }

    public Long getOptionId() {
        return optionId;
    }

    public void setOptionId(Long optionId) {
        this.optionId = optionId;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
