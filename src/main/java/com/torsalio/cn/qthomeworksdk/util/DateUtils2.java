/*
 * Formats epoch milliseconds with the default time zone and locale; for example, 0 gives
 * 1970-01-01 00:00 only where the zone is UTC.
 */
package com.torsalio.cn.qthomeworksdk.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间格式化
 */
public class DateUtils2 {

    /**
     * 毫秒时间戳转为 "yyyy-MM-dd HH:mm"
     */
    public static String getMillisecondFormatTime(long millis) {
        // A new SimpleDateFormat on each call means no formatter state is shared between threads.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(millis));
    }
}
