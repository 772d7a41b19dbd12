/*
 * Lookup table for attachment file types, one row per extension, sorted alphabetically with no
 * extension listed twice.
 */
package cn.torsalio.jiaxiao.download.utils;

/**
 * File types of downloaded attachments: each entry is a lower-case extension, dot included, and
 * the MIME type an app is opened with for it.
 */
public class Constants {

    /**
     * Row index 0 holds the extension and index 1 the MIME type; .htm and .html share one type, as
     * do .jpeg and .jpg. The keys include the dot and are lower case, so a name such as
     * "Photo.JPG" finds image/jpeg only after its suffix is lower-cased to ".jpg".
     */
    public static final String[][] MIME_TYPES = {
            {".3gp", "video/3gpp"},
            {".apk", "application/vnd.android.package-archive"},
            {".avi", "video/x-msvideo"},
            {".bmp", "image/bmp"},
            {".doc", "application/msword"},
            {".docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document"},
            {".gif", "image/gif"},
            {".htm", "text/html"},
            {".html", "text/html"},
            {".jpeg", "image/jpeg"},
            {".jpg", "image/jpeg"},
            {".m4a", "audio/mp4"},
            {".mp3", "audio/mpeg"},
            {".mp4", "video/mp4"},
            {".pdf", "application/pdf"},
            {".png", "image/png"},
            {".ppt", "application/vnd.ms-powerpoint"},
            {".pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation"},
            {".rar", "application/x-rar-compressed"},
            {".txt", "text/plain"},
            {".wav", "audio/x-wav"},
            {".wps", "application/vnd.ms-works"},
            {".xls", "application/vnd.ms-excel"},
            {".xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"},
            {".xml", "text/xml"},
            {".zip", "application/zip"},
    };
}
