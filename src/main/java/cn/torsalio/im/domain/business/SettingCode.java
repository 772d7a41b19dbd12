/*
 * Numbers user settings and turns a raw int back into its constant.
 */
package cn.torsalio.im.domain.business;

import java.io.Serializable;

public enum SettingCode implements Serializable {
    TEACHER_NOTICE_SWITCH(1000),

    ERROR_SETTING_CODE(0);


    private int code;
    public int getCode() {
        return code;
    }

    private SettingCode(int code) {
        this.code = code;
    }

    /**
     * Only 1000 maps to TEACHER_NOTICE_SWITCH; any other value, 0 included, yields
     * ERROR_SETTING_CODE, so the result is never null.
     */
    public static SettingCode getSettingCode(int setCode) {
        SettingCode sc;
        switch (setCode) {
            case 1000:
                sc = TEACHER_NOTICE_SWITCH;
                break;

            default:
                sc = ERROR_SETTING_CODE;


        }
        return sc;
    }
}
