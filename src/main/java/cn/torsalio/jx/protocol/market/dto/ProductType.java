/*
 * Enumerates product categories, each carrying an integer code from getValue, 1000 or 2000,
 * distinct from its ordinal.
 */
package cn.torsalio.jx.protocol.market.dto;

/**
 * 产品分类
 */
public enum ProductType {
    virtual(1000),
    physical(2000);

    private int value;

    ProductType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
