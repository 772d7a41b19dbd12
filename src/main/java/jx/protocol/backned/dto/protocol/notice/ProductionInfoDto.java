/*
 * Holds only a boxed production id, so an unset id is null. This is a separate class from
 * ProductionInfoDTO in the credit package.
 */
package jx.protocol.backned.dto.protocol.notice;

import java.io.Serializable;

public class ProductionInfoDto implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long productionId;

    public Long getProductionId() {
        return productionId;
    }

    public void setProductionId(Long productionId) {
        this.productionId = productionId;
    }
}
