/*
 * Serializable pair of an isCheck flag, held as an Integer, and a recordDetailId.
 */
package jx.protocol.onlinework.dto;

import java.io.Serializable;

public class CheckStatusDto implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * An Integer, unlike the Boolean isCheck of ClassDto and SubjectDto.
     */
    private Integer isCheck;
    private Long recordDetailId;

    public Integer getIsCheck() {
        return isCheck;
    }

    public void setIsCheck(Integer isCheck) {
        this.isCheck = isCheck;
    }

    public Long getRecordDetailId() {
        return recordDetailId;
    }

    public void setRecordDetailId(Long recordDetailId) {
        this.recordDetailId = recordDetailId;
    }
}
