/*
 * Serializable answer record carrying an answerDetailId, an id, a result string, and the answers
 * twice: as the anwserList list and as the single anwsers string.
 */
package jx.protocol.onlinework.dto;

import java.io.Serializable;
import java.util.List;

public class AnwserDto implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long answerDetailId;
    /**
     * The list and the anwsers string are independent; setting one leaves the other unchanged.
     */
    private List<String> anwserList;
    private String anwsers;
    private String result;
    /**
     * id and answerDetailId are separate fields, and neither is derived from the other.
     */
    private Long id;

    public Long getAnswerDetailId() {
        return answerDetailId;
    }

    public void setAnswerDetailId(Long answerDetailId) {
        this.answerDetailId = answerDetailId;
    }

    public List<String> getAnwserList() {
        return anwserList;
    }

    public void setAnwserList(List<String> anwserList) {
        this.anwserList = anwserList;
    }

    public String getAnwsers() {
        return anwsers;
    }

    public void setAnwsers(String anwsers) {
        this.anwsers = anwsers;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
