/*
 * Serializable bean holding an answer string together with an id and a record id, all stored as
 * given.
 */
package cn.torsalio.jx.protocol.onlinework;

import java.io.Serializable;

public class PictureDto implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Kept as plain text, and its format is not checked here.
     */
    private String answer;
    private Long id;
    private Long recordId;

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getRecordId() {
        return recordId;
    }

    public void setRecordId(Long recordId) {
        this.recordId = recordId;
    }
}
