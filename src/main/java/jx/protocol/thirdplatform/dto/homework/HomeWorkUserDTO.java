/*
 * Bundles three related views, an AppUserVo, an EasSchoolmessageVo and a TimetableVoAndClassVo, so
 * one Serializable object can carry a user together with school and timetable/class data.
 */
package jx.protocol.thirdplatform.dto.homework;

import java.io.Serializable;

public class HomeWorkUserDTO implements Serializable {

    private AppUserVo appUserVo;

    private EasSchoolmessageVo easSchoolmessageVo;

    /**
     * TimetableVoAndClassVo, defined in this package, implements Serializable itself and wraps the
     * timetable and class lists.
     */
    private TimetableVoAndClassVo timetableVoAndClassVo;

    public AppUserVo getAppUserVo() {
        return appUserVo;
    }

    public void setAppUserVo(AppUserVo appUserVo) {
        this.appUserVo = appUserVo;
    }

    public EasSchoolmessageVo getEasSchoolmessageVo() {
        return easSchoolmessageVo;
    }

    public void setEasSchoolmessageVo(EasSchoolmessageVo easSchoolmessageVo) {
        this.easSchoolmessageVo = easSchoolmessageVo;
    }


    public TimetableVoAndClassVo getTimetableVoAndClassVo() {
        return timetableVoAndClassVo;
    }

    public void setTimetableVoAndClassVo(TimetableVoAndClassVo timetableVoAndClassVo) {
        this.timetableVoAndClassVo = timetableVoAndClassVo;
    }
}
