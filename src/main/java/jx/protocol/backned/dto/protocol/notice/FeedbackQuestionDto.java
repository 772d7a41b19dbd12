/*
 * One question attached to a FeedbackDto, holding a title and a link as plain strings with no
 * validation.
 */
package jx.protocol.backned.dto.protocol.notice;

import java.io.Serializable;

public class FeedbackQuestionDto implements Serializable {

    private static final long serialVersionUID = 1L;

    private String title;
    private String link;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
