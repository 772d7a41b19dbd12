/*
 * Wraps a list of AreaCity entries in one serializable holder, so the whole list travels as a
 * single object with a fixed serialVersionUID.
 */
package cn.torsalio.jx.openplatform.dto;

import java.io.Serializable;
import java.util.List;
import cn.torsalio.jx.protocol.eduplatform.dto.AreaCity;

public class AreaCityBean implements Serializable {

    private static final long serialVersionUID = 7678452625098543272L;
    private List<AreaCity> areas;

    public List<AreaCity> getAreas() {
        return areas;
    }

    public void setAreas(List<AreaCity> areas) {
        this.areas = areas;
    }
}
