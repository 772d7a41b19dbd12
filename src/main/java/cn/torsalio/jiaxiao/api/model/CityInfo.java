/*
 * Pairs a city name with its numeric area id, both through plain accessors.
 */
package cn.torsalio.jiaxiao.api.model;

public class CityInfo {
	private String cityName;
	private long areaId;

	public String getCityName() {
		return cityName;
	}
	public void setCityName(String cityName) {
		this.cityName = cityName;
	}
	public long getAreaId() {
		return areaId;
	}
	public void setAreaId(long areaId) {
		this.areaId = areaId;
	}

	
}
