/*
 * Serializable holder for exchange log entries that keeps a boxed total size apart from the list
 * of ProductionExchangeLogDTO records. Nothing ties the total to the list's length.
 */
package cn.torsalio.jx.protocol.credit;

import java.io.Serializable;
import java.util.List;

public class ProductionExchangeLogListDTO implements Serializable {
    /**
     * This is a boxed Integer, so it stays null until it is set instead of defaulting to 0.
     */
    private Integer totalSize;
    private List<ProductionExchangeLogDTO> productionExchangeLogDTOList;


    public Integer getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(Integer totalSize) {
        this.totalSize = totalSize;
    }

    public List<ProductionExchangeLogDTO> getProductionExchangeLogDTOList() {
        return productionExchangeLogDTOList;
    }

    public void setProductionExchangeLogDTOList(List<ProductionExchangeLogDTO> productionExchangeLogDTOList) {
        this.productionExchangeLogDTOList = productionExchangeLogDTOList;
    }

    @Override
    public String toString() {
        // Only the list is rendered here, so totalSize never appears in this text.
        return "ProductionExchangeLogListDTO [productionExchangeLogDTOList="
                + productionExchangeLogDTOList + "]";
    }
}
