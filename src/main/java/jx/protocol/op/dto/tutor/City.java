/*
 * Holds one city with its id, name and list of Area entries; the list is stored and returned by
 * reference, so every holder of it sees the same changes.
 */
package jx.protocol.op.dto.tutor;

import cn.torsalio.jx.tutor.dto.Area;

import java.io.Serializable;
import java.util.List;

public class City implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<Area> areas;
    private Long id;
    private String name;

    public List<Area> getAreas() {
        return areas;
    }

    public void setAreas(List<Area> areas) {
        this.areas = areas;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
