/*
 * Pairs a phone number string with a checked flag that starts false; nothing here keeps only one
 * number checked across a list.
 */
package cn.torsalio.jiaxiao.api.model;

import java.io.Serializable;

/**
 * A phone number offered for top-up, and whether it is the chosen one.
 */
public class TelePhone implements Serializable {

    private static final long serialVersionUID = 1L;

    private String telephone;
    private boolean checked;

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
