/*
 * Adds an optional Integer type filter to the paging fields inherited from PageQuery.
 */
package cn.torsalio.order.query;

import cn.torsalio.common.query.PageQuery;

import java.io.Serializable;

public class ProductQuery extends PageQuery implements Serializable {

    private static final long serialVersionUID = -7714630357663639004L;

    /**
     * Boxed, so null can mean no type was given.
     */
    private Integer type;

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

}
