/*
 * Holds one piece of question content as a text string and an img string, either of which may stay
 * null; the question lists in the other DTOs hold these as elements.
 */
package jx.protocol.op.dto.expert.add;

import java.io.Serializable;

public class QuestionContentDto implements Serializable {

    private static final long serialVersionUID = 1L;

    private String text;
    private String img;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }
}
