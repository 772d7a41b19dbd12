/*
 * Maps message and session type strings to integer codes with two static lookups, each comparing
 * against fixed literals in order and returning a default when nothing matches.
 */
package cn.torsalio.jiaxiao;

public class AppConstants {

    public static int getMessageContentType(String type) {
        // Unmatched types fall back to 1, the same code as "img"; a null type throws
        // NullPointerException from equals.
        int result = 1;
        if (type.equals("txt")) {
            result = 0;
        } else if (type.equals("img")) {
            result = 1;
        } else if (type.equals("voice")) {
            result = 2;
        } else if (type.equals("findTutor")) {
            result = 4;
        } else if (type.equals("event")) {
            result = 5;
        }
        return result;
    }

    public static int getSessionType(String sessionType) {
        // Unknown session types yield -1, so callers can tell them apart from every mapped code.
        int result = -1;
        if (sessionType.equals("chat")) {
            result = 2;
        } else if (sessionType.equals("gchat")) {
            result = 1;
        } else if (sessionType.equals("system")) {
            result = 3;
        } else if (sessionType.equals("op")) {
            result = 5;
        } else if (sessionType.equals("opChat")) {
            result = 7;
        } else if (sessionType.equals("opPublish")) {
            result = 8;
        } else if (sessionType.equals("shenhe")) {
            result = 9;
        }
        return result;
    }
}
