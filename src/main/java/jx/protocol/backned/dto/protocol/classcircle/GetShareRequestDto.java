/*
 * Request body for ClassCircleService.getShares, made of four optional boxed values: a size, a
 * comment size, a type and a Long time. Unset values stay null, and none of them has a default or
 * a range check here.
 */
package jx.protocol.backned.dto.protocol.classcircle;

import java.io.Serializable;

public class GetShareRequestDto implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer size;
    private Integer commentSize;
    private Integer type;
    private Long time;

    public Integer getSize() {
        return size;
    }

    public void setSize(Integer size) {
        this.size = size;
    }

    public Integer getCommentSize() {
        return commentSize;
    }

    public void setCommentSize(Integer commentSize) {
        this.commentSize = commentSize;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Long getTime() {
        return time;
    }

    public void setTime(Long time) {
        this.time = time;
    }
}
