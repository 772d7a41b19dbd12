/*
 * Carries the two lists a tourist sees at start-up, school-age levels and registration sources, as
 * one serializable object. The two-argument constructor stores both list references as given,
 * while the no-argument one leaves both null until the setters run.
 */
package cn.torsalio.jx.protocol.uc.business;

import java.io.Serializable;
import java.util.List;

public class TouristInitInfoDTO implements Serializable {
	private static final long serialVersionUID = -1787044446323185483L;

    public TouristInitInfoDTO() {

    }

    public TouristInitInfoDTO(List<SchoolAgeDTO> schoolAgeList, List<RegisterResourceDTO> resourceList) {
        this.schoolAgeList = schoolAgeList;
        this.resourceList = resourceList;
    }

    /** 学段信息 */
	private List<SchoolAgeDTO> schoolAgeList;
    /** 注册来源 */
	private List<RegisterResourceDTO> resourceList;

    public List<SchoolAgeDTO> getSchoolAgeList() {
        return schoolAgeList;
    }

    public void setSchoolAgeList(List<SchoolAgeDTO> schoolAgeList) {
        this.schoolAgeList = schoolAgeList;
    }

    public List<RegisterResourceDTO> getResourceList() {
        return resourceList;
    }

    public void setResourceList(List<RegisterResourceDTO> resourceList) {
        this.resourceList = resourceList;
    }
}
