/*
 * Provides stateless string helpers used across the app: file-name splitting, date and duration
 * formatting, MD5 hashing, character classification, a codec that turns a course list into a
 * Base64 string and back, and clean-up of HTML snippets whose image paths need a host prefix. Most
 * methods are independent of each other. The exception is the shared dateFormat field, whose
 * pattern each timestamp formatter rewrites just before formatting. The duration helpers are also
 * linked: setDuration writes a "time" marker into a URL that getDuration later reads back.
 */
package cn.torsalio.jiaxiao.utils;

import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.lang.Character.UnicodeBlock;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jx.protocol.video.dto.CourseDto;

/**
 * 字符串工具类
 *
 */
public class StringUtils {

    private static final String TAG = "StringUtils";

    /**
     * 去除文件的扩展名
     *
     * @param filename
     * @return
     */
    public static String getFileNameNoEx( String filename )
    {
        // Null or empty names come back unchanged, and with no dot lastIndexOf gives -1 so the
        // name is returned whole. Example: "a.b.mp3" gives "a.b", since only the last dot counts.
        if ( (filename != null) && (filename.length() > 0) )
        {
            int dot = filename.lastIndexOf( '.' );
            if ( (dot > -1) && (dot < (filename.length()) ) )
            {
                return filename.substring( 0, dot );
            }
        }
        return filename;
    }

    public static String getAbcByPosition(int position) {
        // Maps a zero-based index to a letter by offsetting from 'A': 0 gives "A", 2 gives "C".
        // There is no range check, so 26 yields the character after 'Z'.
        return (char) ('A' + position) + "";
    }

    /**
     * 获取扩展名
     *
     * @param filename
     * @return
     */
    public static String getExtensionName( String filename )
    {
        if ( (filename != null) && (filename.length() > 0) )
        {
            int dot = filename.lastIndexOf( '.' );
            // Unlike getFileNameNoEx, this also requires a character after the dot. So "a." and
            // names without a dot are returned whole rather than as an empty extension; "x.tar.gz"
            // gives "gz".
            if ( (dot > -1) && (dot < (filename.length() - 1) ) )
            {
                return filename.substring( dot + 1 );
            }
        }
        return filename;
    }

    /**
     * 日期格式化（yyyy-MM-dd HH:mm:ss）
     *
     * @param date
     * @return
     */
    public static String formatDateTime(Date date) {
        if (date == null) {
            return "";
        }
        // A new formatter is built on each call and uses the device's default time zone and
        // locale.
        SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return s.format(date);
    }

    public static String getQuestionTime(Date date) {
        if (date == null) {
            return "";
        }
        Calendar newCalendar = Calendar.getInstance();
        newCalendar.setTime(date);

        Date now = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(now);
        // Zeroes only the hour and minute of the current time to get the comparison point for
        // "today". after() is strict, so a time exactly equal to it falls through to the next
        // check.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);

        if (newCalendar.after(calendar)) {
            SimpleDateFormat s = new SimpleDateFormat("今天 HH:mm");
            return s.format(date);
        }

        // Moves the boundary back one day so the second check catches yesterday; anything older
        // gets month/day plus time.
        calendar.add(Calendar.DAY_OF_MONTH, -1);

        if (newCalendar.after(calendar)) {
            SimpleDateFormat s = new SimpleDateFormat("昨天 HH:mm");
            return s.format(date);
        }
        SimpleDateFormat s = new SimpleDateFormat("M月d日 HH:mm");
        return s.format(date);
    }

    /**
     * Follows exactly the same today/yesterday/older logic and patterns as getQuestionTime.
     */
    public static String getMessageTime(Date date) {
        if (date == null) {
            return "";
        }
        Calendar newCalendar = Calendar.getInstance();
        newCalendar.setTime(date);

        Date now = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(now);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);

        if (newCalendar.after(calendar)) {
            SimpleDateFormat s = new SimpleDateFormat("今天 HH:mm");
            return s.format(date);
        }

        calendar.add(Calendar.DAY_OF_MONTH, -1);

        if (newCalendar.after(calendar)) {
            SimpleDateFormat s = new SimpleDateFormat("昨天 HH:mm");
            return s.format(date);
        }
        SimpleDateFormat s = new SimpleDateFormat("M月d日 HH:mm");
        return s.format(date);
    }

    public static String getMessageTimeForTest(Date date) {
        if (date == null) {
            return "";
        }
        SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        return s.format(date);
    }

    /**
     * Uses the same today/yesterday boundaries as getQuestionTime, but older dates show month and
     * day without the time.
     */
    public static String getGroupTime(Date date) {
        if (date == null) {
            return "";
        }
        Calendar newCalendar = Calendar.getInstance();
        newCalendar.setTime(date);

        Date now = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(now);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);

        if (newCalendar.after(calendar)) {
            SimpleDateFormat s = new SimpleDateFormat("今天 HH:mm");
            return s.format(date);
        }

        calendar.add(Calendar.DAY_OF_MONTH, -1);

        if (newCalendar.after(calendar)) {
            SimpleDateFormat s = new SimpleDateFormat("昨天 HH:mm");
            return s.format(date);
        }
        SimpleDateFormat s = new SimpleDateFormat("M月d日");
        return s.format(date);
    }

    public static int getDuration(String msgContent) {
        try {
            // Reads the integer between the first "time" marker and the following dot. Example:
            // "rec123time15.amr" splits into "rec123" and "15.amr", then "15" parses to 15.
            // Without a marker, str[1] throws; that, or a non-numeric value, is caught and yields
            // 0.
            String[] str = msgContent.split("time");
            if(str != null && str.length > 0){
                String[] filter = str[1].split("\\.");
                if(filter != null && filter.length > 0){
                    if(TextUtils.isEmpty(filter[0])){
                        return 0;
                    }
                    return Integer.valueOf(filter[0]);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static String setDuration(String url,int duration) {
        // Splits on literal dots (escaped, because split takes a regex) and appends "time" plus
        // the duration to the piece before the last dot, just ahead of the extension. Example:
        // "a/b.amr" with 15 becomes "a/btime15.amr", which getDuration reads back as 15.
        String[] str = url.split("\\.");
        int length = str.length;
        str[length - 2] += "time" + String.valueOf(duration);
        String result = "";
        boolean isFirst = true;
        // Rejoins the pieces with dots, adding no separator before the first one.
        for(String s : str){
            if(isFirst){
                result += s;
                isFirst = false;
            }else{
                result += "." + s;
            }
        }
        LogUtils.log(TAG,result);
        return result;
    }

    /**
     * 计算字符串的MD5值
     *
     * @param str 需要计算的字符串
     * @return
     */
    public static String getMD5( String str )
    {
        // MD5 hash it
        MessageDigest digest = null;
        try
        {
            digest = java.security.MessageDigest.getInstance( "MD5" );

            // getBytes uses the platform default charset, so non-ASCII input is hashed in that
            // encoding.
            digest.update( str.getBytes() );
        }
        catch ( NoSuchAlgorithmException e )
        {
            // won't happen
        }

        byte messageDigest[] = digest.digest();
        // The digest bytes are read as a signed two's-complement number, and its absolute value is
        // printed in base 36. The result is therefore shorter than hex and carries no leading
        // zeros.
        BigInteger bi = new BigInteger( messageDigest );

        // Create base-36 string
        StringBuilder mHexString = new StringBuilder( bi.abs().toString( 36 ) );
        return mHexString.toString();
    }

    // 判断是否为数字
    public static boolean isDigital( String s )
    {
        if ( s == null || "".equals( s ) )
        {
            return false;
        }

        // Empty strings are rejected above because "*" would otherwise match them. Only ASCII 0-9
        // count, so signs, decimal points and full-width digits fail.
        return s.matches( "^[0-9]*$" );
    }

    // 判定是否为中文
    private final static boolean isChinese( char charAt )
    {
        UnicodeBlock ub = UnicodeBlock.of( charAt );

        // Accepts the CJK ideograph blocks plus general punctuation, CJK symbols/punctuation and
        // half/full-width forms, so full-width letters and digits also count as true.
        if ( ub == UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS || ub == UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
                || ub == UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A || ub == UnicodeBlock.GENERAL_PUNCTUATION
                || ub == UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION || ub == UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS )
        {
            return true;
        }

        return false;
    }

    // 验证全部是ASSIC码，并且是可以显示的
    public final static boolean isDisplayedAscii( String string )
    {
        char[] chars = string.toCharArray();
        for ( char char1 : chars )
        {
            // Printable ASCII is the inclusive range 0x20 (space) to 0x7E (tilde). An empty string
            // passes because the loop never runs.
            if ( (char1 > 0x7E) || (char1 < 0x20) )
            {
                return false;
            }
        }
        return true;

    }

    // 获取字符串中所有的汉字及标点
    public final static String getAllChineseCharacterWithPunctuation( String string )
    {
        StringBuilder sb = new StringBuilder();
        char[] chars = string.toCharArray();

        for ( int i = 0; i < chars.length; i++ )
        {
            // Keeps the matching characters in their original order; because isChinese accepts
            // punctuation blocks, that punctuation is retained.
            if ( isChinese( chars[i] ) )
            {
                sb.append( chars[i] );
            }
        }
        return sb.toString();
    }

    // 获取字符串中所有的汉字
    public final static String getAllChineseCharacter( String string )
    {
        // Matches one char at a time in U+4E00..U+9FA5. Unlike
        // getAllChineseCharacterWithPunctuation, it drops punctuation and compatibility
        // ideographs.
        Pattern p = Pattern.compile( "[\\u4E00-\\u9FA5]" );
        Matcher m = p.matcher( string );
        StringBuilder sb = new StringBuilder();

        while ( m.find() )
        {
            sb.append( m.group() );
        }
        return sb.toString();
    }

    /**
     * Shared by the timestamp formatters below. Each of them applies its own pattern right before
     * formatting, because the previous caller's pattern stays on the instance.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat();

    /**
     * @see 获得相对日期
     * @param date
     * @return
     */
    public static String getTimeRecentMessage(Date date) {
        if (date == null)
            return "";
        Calendar currentCalendar = Calendar.getInstance();
        int currentYear = currentCalendar.get(Calendar.YEAR);
        Calendar sendCalendar = Calendar.getInstance();
        sendCalendar.setTime(date);
        // A date on today's day shows only hours and minutes; any other day, in this year or
        // another, shows month and day with no year.
        if (currentYear == sendCalendar.get(Calendar.YEAR)) { // 当年
            int currentMonth = currentCalendar.get(Calendar.MONTH);
            int currentDay = currentCalendar.get(Calendar.DAY_OF_MONTH);
            int sendMonth = sendCalendar.get(Calendar.MONTH);
            int sendDay = sendCalendar.get(Calendar.DAY_OF_MONTH);
            if (currentMonth == sendMonth && currentDay == sendDay) { // 同一天
                dateFormat.applyPattern("HH:mm");
            } else {
                dateFormat.applyPattern("MM-dd");
            }
        } else {
            dateFormat.applyPattern("MM-dd");
        }
        try {
            return dateFormat.format(date);
        } catch (Exception ex) {
            return "";
        }
    }

    /**
     * @see 获取日期和时间
     * @param timestamp
     * @return
     */
    public static String getDateTimeLastUpdate(final long timestamp) {

        // Timestamps are epoch milliseconds, converted in the default time zone.
        dateFormat.applyPattern("MM-dd HH:mm:ss");
        return dateFormat.format(new Date(timestamp));
    }

    /**
     * @see 获取日期和时间
     * @param timestamp
     * @return
     */
    public static String getDateTimeAll(final long timestamp) {

        dateFormat.applyPattern("yyyy-MM-dd HH:mm:ss");
        return dateFormat.format(new Date(timestamp));
    }

    /**
     * @see 获取 日期
     * @param timestamp
     * @return
     */
    public static String getDateAll(final long timestamp) {

        dateFormat.applyPattern("yyyy-MM-dd");
        return dateFormat.format(new Date(timestamp));
    }

    /**
     * @see 获取 时间点
     * @param timestamp
     * @return
     */
    public static String getTimeAll(final long timestamp) {

        dateFormat.applyPattern("HH:mm:ss");
        return dateFormat.format(new Date(timestamp));
    }

    /**
     * @see 获得相对日期
     * @param date
     * @return
     */
    public static String getDateOrTimeByToday(final long date) {
        // Uses the same today check as getTimeRecentMessage, but other days include a two-digit
        // year through the "yy-MM-dd" pattern.
        Calendar currentCalendar = Calendar.getInstance();
        int currentYear = currentCalendar.get(Calendar.YEAR);
        Calendar selectCalendar = Calendar.getInstance();
        selectCalendar.setTime(new Date(date));

        if (currentYear == selectCalendar.get(Calendar.YEAR)) { // 当年
            int currentMonth = currentCalendar.get(Calendar.MONTH);
            int currentDay = currentCalendar.get(Calendar.DAY_OF_MONTH);
            int selectMonth = selectCalendar.get(Calendar.MONTH);
            int selectDay = selectCalendar.get(Calendar.DAY_OF_MONTH);
            if (currentMonth == selectMonth && currentDay == selectDay) { // 同一天
                dateFormat.applyPattern("HH:mm");
            } else {
                dateFormat.applyPattern("yy-MM-dd");
            }
        } else {
            dateFormat.applyPattern("yy-MM-dd");
        }
        try {
            return dateFormat.format(new Date(date));
        } catch (Exception ex) {
            return "";
        }
    }

    /**
     * @see 转义参数中的%和+
     * @param para
     * @return
     */
    public static String encodeUrlParam(String para) {
        // Order matters: percent signs are escaped first, otherwise the "%" in "%2B" would become
        // "%252B". Example: "a+b%" gives "a%2Bb%25".
        return para.replace("%", "%25").replace("+", "%2B");
    }

    public static String serializeCourses(List<CourseDto> courseList) throws IOException {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // Writes the list with Java serialization, so CourseDto and its fields must be
        // Serializable. Base64.DEFAULT output wraps lines, and deserializeCourses decodes with the
        // same flag.
        ObjectOutputStream objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
        objectOutputStream.writeObject(courseList);
        String content = new String(Base64.encode(byteArrayOutputStream.toByteArray(),Base64.DEFAULT));
        objectOutputStream.close();
        return content;
    }

    public static List<CourseDto> deserializeCourses(String content) throws StreamCorruptedException, IOException, ClassNotFoundException {
        List<CourseDto> courseList;
        // Reverses serializeCourses. The cast checks only that the object is a List; element types
        // are not checked here.
        byte[] bs = Base64.decode(content.getBytes(), Base64.DEFAULT);
        ByteArrayInputStream bais = new ByteArrayInputStream(bs);
        ObjectInputStream ois = new ObjectInputStream(bais);
        courseList = (List<CourseDto>)ois.readObject();
        ois.close();
        return courseList;
    }

    public static String formatDuration(int duration){
        // The duration is in seconds; zero or negative values show "00:00".
        if(duration <= 0){
            return "00:00";
        }
        String result;
        int minute = duration / 60;
        // Under an hour the result is MM:SS, e.g. 125 gives "02:05".
        if(minute < 60){
            int second = duration % 60;
            result = padTwoDigits(minute) + ":" + padTwoDigits(second);
        }else{
            // Otherwise the result is HH:MM:SS. Example: 3725 gives minute 62, hour 1, minute 2,
            // second 3725-3600-120=5, so "01:02:05". Anything above 99 hours is capped.
            int hour = minute / 60;
            if(hour > 99){
                return "99:59:59";
            }
            minute = minute % 60;
            int second = duration - hour * 3600 - minute * 60;
            result = padTwoDigits(hour) + ":" + padTwoDigits(minute) + ":" + padTwoDigits(second);
        }
        return result;
    }

    public static String padTwoDigits(int n) {
        // Only 0-9 get a leading zero; negatives and values of 10 or more are printed as they are,
        // e.g. -3 stays "-3".
        return (n >= 0 && n < 10) ? "0" + Integer.toString(n) : "" + n;
    }

    public static String fixImagePaths(String content){
        if(content == null){
            return "";
        }
        // This clean-up is shared with addHostToImagePaths. It drops a leading "<p>", collapses
        // double breaks in a single pass (so four in a row become two) and removes empty
        // paragraphs.
        if(content.startsWith("<p>")){
            content = content.replaceFirst("<p>", "");
        }
        if(content.contains("<br><br>")){
            content = content.replaceAll("<br><br>", "<br>");
        }
        if(content.contains("<p></p>")){
            content = content.replaceAll("<p></p>","");
        }
        // Paths are prefixed only if the static images prefix appears nowhere in the text, so
        // content that already has it is left as is. The following replacements then rewrite every
        // "'/", "' >" and " >" sequence across the whole text.
        return content.contains("/upimg") && !content.contains("http://static.example/images") ? content.replaceAll("/upimg","http://static.example/images/upimg").replaceAll("'/", "'").replaceAll("' >","'////>").replaceAll(" >","/>") : content;
    }


    public static String addHostToImagePaths(String content,String host){
        if(content == null){
            return "";
        }
        if(content.startsWith("<p>")){
            content = content.replaceFirst("<p>", "");
        }
        if(content.contains("<br><br>")){
            content = content.replaceAll("<br><br>", "<br>");
        }
        if(content.contains("<p></p>")){
            content = content.replaceAll("<p></p>","");
        }

        // Only the first marker found in this order is prefixed: /upimg, /img, /tikupic,
        // /upimages, Upload, /user. Any occurrence of host in the text skips all of them.
        if(content.contains("/upimg") && !content.contains(host)){
            content = content.replaceAll("/upimg",host + "/upimg").replaceAll("'/", "'").replaceAll("' >","'////>").replaceAll(" >","/>");
        }else if(content.contains("/img") && !content.contains(host)){
            content = content.replaceAll("/img",host + "/img").replaceAll("'/", "'").replaceAll("' >","'////>").replaceAll(" >","/>");
        }else if(content.contains("/tikupic") && !content.contains(host)){
            content = content.replaceAll("/tikupic",host + "/tikupic").replaceAll("'/", "'").replaceAll("' >","'////>").replaceAll(" >","/>");
        }else if(content.contains("/upimages") && !content.contains(host)){
            content = content.replaceAll("/upimages",host + "/upimages").replaceAll("'/", "'").replaceAll("' >","'////>").replaceAll(" >","/>");
        }else if(content.contains("Upload") && !content.contains(host)){
            // This branch matches "Upload" without a leading slash and inserts a slash after host.
            content = content.replaceAll("Upload",host + "/Upload").replaceAll("'/", "'").replaceAll("' >","'////>").replaceAll(" >","/>");
        }else if(content.contains("/user") && !content.contains(host)){
            content = content.replaceAll("/user",host + "/user").replaceAll("'/", "'").replaceAll("' >","'////>").replaceAll(" >","/>");
        }

        return content;
    }

    /**
     * Turns HTML that arrives escaped ("&lt;p&gt;") back into markup ("<p>"); null gives "".
     */
    public static String decodeHtml(String content) {
        if (content == null) {
            return "";
        }
        // "&amp;" is decoded last so that already-escaped text like "&amp;lt;" becomes "&lt;"
        // rather than "<".
        return content.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
                .replace("&#39;", "'").replace("&apos;", "'").replace("&amp;", "&");
    }
}
