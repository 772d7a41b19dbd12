/*
 * Request body for /expert/hotQuestion. It carries the paging fields inherited from PageQuery plus
 * a free-status filter that stays null unless set.
 */
package cn.torsalio.jx.expert.dto.query;

import java.io.Serializable;
import cn.torsalio.common.query.PageQuery;

public class FreeStatusQuery extends PageQuery implements Serializable {

    private static final long serialVersionUID = -5459706050235319048L;

    //免费持续状态
    private Integer freeStatus;

    public Integer getFreeStatus() {
        return freeStatus;
    }

    public void setFreeStatus(Integer freeStatus) {
        this.freeStatus = freeStatus;
    }
}
