/*
 * Carries a list of timetable views and a list of class views together so they can be passed as
 * one Serializable object.
 */
package jx.protocol.thirdplatform.dto.homework;

import java.io.Serializable;
import java.util.List;

public class TimetableVoAndClassVo implements Serializable {

    //课表Vo
    private List<EasTimetableVo> easTimetableVoList;

    /**
     * classVOList is independent of easTimetableVoList: nothing here pairs entries by index or
     * keeps the lengths equal.
     */
    private List<ClassVO> classVOList;

    public List<EasTimetableVo> getEasTimetableVoList() {
        return easTimetableVoList;
    }

    public void setEasTimetableVoList(List<EasTimetableVo> easTimetableVoList) {
        this.easTimetableVoList = easTimetableVoList;
    }

    public List<ClassVO> getClassVOList() {
        return classVOList;
    }

    public void setClassVOList(List<ClassVO> classVOList) {
        this.classVOList = classVOList;
    }
}
