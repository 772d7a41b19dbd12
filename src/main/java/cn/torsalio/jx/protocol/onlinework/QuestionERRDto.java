/*
 * Serializable bean holding one flag string, whose values are not constrained here.
 */
package cn.torsalio.jx.protocol.onlinework;

import java.io.Serializable;

public class QuestionERRDto implements Serializable {

    private static final long serialVersionUID = 1L;

    private String flag;

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }
}
