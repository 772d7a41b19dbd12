/*
 * Serializable picture question: a pic string, a list of PictureDto items and a list of answer
 * strings, each exposed by a plain getter and setter.
 */
package jx.protocol.onlinework.dto;

import cn.torsalio.jx.protocol.onlinework.PictureDto;

import java.io.Serializable;
import java.util.List;

public class PictureQuestionDto implements Serializable {

    private static final long serialVersionUID = 1L;

    private String pic;
    private List<PictureDto> list;
    /**
     * Independent of list; no code here ties its size to the PictureDto entries.
     */
    private List<String> answers;

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public List<PictureDto> getList() {
        return list;
    }

    public void setList(List<PictureDto> list) {
        this.list = list;
    }

    public List<String> getAnswers() {
        return answers;
    }

    public void setAnswers(List<String> answers) {
        this.answers = answers;
    }
}
