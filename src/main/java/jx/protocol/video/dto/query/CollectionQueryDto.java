/*
 * Serializable paging request with page and size as boxed Integers; both stay null until set, and
 * nothing here checks their range.
 */
package jx.protocol.video.dto.query;

import java.io.Serializable;

public class CollectionQueryDto implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer page;
    private Integer size;

    public Integer getPage() {
        return page;
    }

    public void setPage(Integer page) {
        this.page = page;
    }

    public Integer getSize() {
        return size;
    }

    public void setSize(Integer size) {
        this.size = size;
    }
}
