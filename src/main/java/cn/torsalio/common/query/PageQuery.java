/*
 * Carries the row range of a paged query as two boxed Integers; both are null until set, and
 * nothing here checks that start comes before end.
 */
package cn.torsalio.common.query;

import java.io.Serializable;

/**
 * Paging part of a query: the first and the last row wanted.
 */
public class PageQuery implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer startSize;
    private Integer endSize;

    public Integer getStartSize() {
        return startSize;
    }

    public void setStartSize(Integer startSize) {
        this.startSize = startSize;
    }

    public Integer getEndSize() {
        return endSize;
    }

    public void setEndSize(Integer endSize) {
        this.endSize = endSize;
    }
}
