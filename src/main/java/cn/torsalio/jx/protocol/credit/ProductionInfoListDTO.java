/*
 * Serializable product listing that keeps a boxed total size apart from the list of
 * ProductionInfoDTO entries. Both accessors store and return the values as given, and nothing ties
 * the total to the list's length.
 */
package cn.torsalio.jx.protocol.credit;

import java.io.Serializable;
import java.util.List;

public class ProductionInfoListDTO implements Serializable {
    private Integer totalSize;
    private List<ProductionInfoDTO> productionInfoDTOList;

    public Integer getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(Integer totalSize) {
        this.totalSize = totalSize;
    }

    public List<ProductionInfoDTO> getProductionInfoDTOList() {
        return productionInfoDTOList;
    }

    public void setProductionInfoDTOList(List<ProductionInfoDTO> productionInfoDTOList) {
        this.productionInfoDTOList = productionInfoDTOList;
    }

    @Override
    public String toString() {
        // Each element is rendered through ProductionInfoDTO.toString, and totalSize does not
        // appear in the text.
        return "ProductionInfoListDTO [productionInfoDTOList="
                + productionInfoDTOList + "]";
    }
}
