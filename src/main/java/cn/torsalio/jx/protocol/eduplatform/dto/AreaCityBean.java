/*
 * Serializable wrapper that carries a list of AreaCity entries as one object under the field
 * areas.
 */
package cn.torsalio.jx.protocol.eduplatform.dto;

import java.io.Serializable;
import java.util.List;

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
