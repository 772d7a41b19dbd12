/*
 * Serializable bean that bundles an AppUserVo, an EasSchoolmessageVo and a TimetableVoAndClassVo
 * so they can be passed as one value; it stores each by reference and does nothing else with them.
 */
package cn.torsalio.jx.protocol.thirdplatform.homework;

import java.io.Serializable;
import jx.protocol.thirdplatform.dto.homework.AppUserVo;
import jx.protocol.thirdplatform.dto.homework.EasSchoolmessageVo;
import jx.protocol.thirdplatform.dto.homework.TimetableVoAndClassVo;

public class HomeWorkUserDTO implements Serializable {
	/**
	 * Any of the three may be null if its setter was never called; the class does not check that
	 * all are present.
	 */
	private AppUserVo appUserVo;
	private EasSchoolmessageVo easSchoolmessageVo;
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
