/*
 * Serializable holder for a product category's name, expense and description, all plain strings.
 */
package cn.torsalio.order.dto;

import java.io.Serializable;

public class ProductCategoryDto implements Serializable{

    private static final long serialVersionUID = -8865782569571293560L;

    private String name;

    /**
     * Kept as a String, so no numeric parsing or validation happens here; any conversion is left
     * to the caller.
     */
    private String expense;

    private String description;


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getExpense() {
        return expense;
    }

    public void setExpense(String expense) {
        this.expense = expense;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
