/*
 * Holds one university record: its name, its province and national rank, and a campus id string.
 * As with Demand, equality and hashing use only the inherited id, and toString lists every field
 * in multi-line style.
 */
package cn.torsalio.jx.tutor.domain;

import cn.torsalio.common.domain.BaseDomain;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

/**
 * <p>
 * 
 * 高校  
 * 
 * 
 * </p>
 */
public class University extends BaseDomain {

	/**
     * 大学名称
     */
    private String name;
    
    /**
     * 本省排名
     */
    private Integer provinceSort;
    
    /**
     * 全国排名
     */
    private Integer countrySort;
    
    /**
     * 校区id
     */
    private String campusId;

	public void setName(String name) {
		
		this.name = name;
	}
	
	public String getName() {
		
		return this.name;
	}

	/**
	 * Ranks are boxed Integers, so an unknown rank can stay null; nothing here checks that they
	 * are positive.
	 */
	public void setProvinceSort(Integer provinceSort) {
		
		this.provinceSort = provinceSort;
	}
	
	public Integer getProvinceSort() {
		
		return this.provinceSort;
	}

	public void setCountrySort(Integer countrySort) {
		
		this.countrySort = countrySort;
	}
	
	public Integer getCountrySort() {
		
		return this.countrySort;
	}

	public void setCampusId(String campusId) {
		
		this.campusId = campusId;
	}
	
	public String getCampusId() {
		
		return this.campusId;
	}

	@Override
	public String toString() {
		return new ToStringBuilder(this, ToStringStyle.MULTI_LINE_STYLE)
			.append("Id", getId())
			.append("Name", getName())
			.append("ProvinceSort", getProvinceSort())
			.append("CountrySort", getCountrySort())
			.append("CampusId", getCampusId())
		.toString();
	}

	/**
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		// Hashes the id alone so that instances equal under equals share a hash code.
		return new HashCodeBuilder()
			.append(getId())
		.toHashCode();
	}

	/**
	 * @see java.lang.Object#equals(Object)
	 */
	@Override
	public boolean equals(Object obj) {
		// Rejects null and other types before casting, so the cast below cannot fail.
		if (!(obj instanceof University)) return false;
		if (this == obj) return true;
		University rhs = (University) obj;
		return new EqualsBuilder()
			.append(this.getId(), rhs.getId())
			.isEquals();
	}

}
