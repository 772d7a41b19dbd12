/*
 * Serializable group of AdvertisementDto entries with a loopTime value shared by the whole group.
 */
package jx.protocol.op.dto.advertisement.dto;

import java.io.Serializable;
import java.util.List;

public class AdvertisementTypeDto implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<AdvertisementDto> advertisements;
    /**
     * One Integer for the group, not per advertisement, and null when the JSON omits it.
     */
    private Integer loopTime;

    public List<AdvertisementDto> getAdvertisements() {
        return advertisements;
    }

    public void setAdvertisements(List<AdvertisementDto> advertisements) {
        this.advertisements = advertisements;
    }

    public Integer getLoopTime() {
        return loopTime;
    }

    public void setLoopTime(Integer loopTime) {
        this.loopTime = loopTime;
    }
}
