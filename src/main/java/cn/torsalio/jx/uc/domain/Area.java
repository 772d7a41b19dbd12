/*
 * Serializable holder of three RegionPoint levels: province, city and district. Each is set and
 * read on its own, and nothing links them, so a district may be set while its city or province
 * stays null.
 */
package cn.torsalio.jx.uc.domain;

import java.io.Serializable;

/**
 * 地区信息:包含省市区
 */
public class Area implements Serializable {
    private RegionPoint province;
    private RegionPoint city;
    private RegionPoint district;

    public RegionPoint getProvince() {
        return province;
    }

    public void setProvince(RegionPoint province) {
        this.province = province;
    }

    public RegionPoint getCity() {
        return city;
    }

    public void setCity(RegionPoint city) {
        this.city = city;
    }

    public RegionPoint getDistrict() {
        return district;
    }

    public void setDistrict(RegionPoint district) {
        this.district = district;
    }
}
