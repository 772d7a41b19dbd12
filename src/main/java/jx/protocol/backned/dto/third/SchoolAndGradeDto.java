/*
 * Describes a school with its grades: xxmc and schoolId as strings, plus a list of
 * GradeDTOListBean entries, each holding a Long gradeId and njmc. The nested type is static, so it
 * can be built and serialized without a SchoolAndGradeDto instance, whereas a non-static inner
 * class would also serialize its enclosing object.
 */
package jx.protocol.backned.dto.third;

import java.io.Serializable;
import java.util.List;

public class SchoolAndGradeDto implements Serializable {

    private static final long serialVersionUID = 1L;

    private String xxmc;
    /**
     * The list is kept by reference, so edits through the returned list change this object.
     */
    private List<GradeDTOListBean> gradeDTOList;
    private String schoolId;

    /**
     * A grade of the school: its id and name (njmc).
     */
    public static class GradeDTOListBean implements Serializable {

        private static final long serialVersionUID = 1L;

        private Long gradeId;
        private String njmc;

        public Long getGradeId() {
            return gradeId;
        }

        public void setGradeId(Long gradeId) {
            this.gradeId = gradeId;
        }

        public String getNjmc() {
            return njmc;
        }

        public void setNjmc(String njmc) {
            this.njmc = njmc;
        }
    }

    public String getXxmc() {
        return xxmc;
    }

    public void setXxmc(String xxmc) {
        this.xxmc = xxmc;
    }

    public List<GradeDTOListBean> getGradeDTOList() {
        return gradeDTOList;
    }

    public void setGradeDTOList(List<GradeDTOListBean> gradeDTOList) {
        this.gradeDTOList = gradeDTOList;
    }

    public String getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }
}
