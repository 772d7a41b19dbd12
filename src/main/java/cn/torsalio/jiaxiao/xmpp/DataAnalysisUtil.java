/*
 * Reads typed fields out of a string-keyed map of message data, with one getter per key that
 * returns a default when the key is absent. Every getter goes through getValue, which also treats
 * a missing map as empty, so an instance made with the no-argument constructor returns only
 * defaults. Values are cast to the type each getter expects, so a stored value of another type
 * throws ClassCastException rather than falling back. Defaults depend on the field: an empty
 * string for text, null for dates, 0 for counts and flags, and -1 for most ids and types.
 */
package cn.torsalio.jiaxiao.xmpp;

import com.alibaba.fastjson.JSONObject;

import java.util.Date;
import java.util.Map;

public class DataAnalysisUtil {

     /**
      * Holds the caller's map by reference, since the constructor stores it without copying, so
      * reads see any later changes the caller makes to it.
      */
     private Map<String, Object> dataMap;

     /**
      * Leaves dataMap null, so getValue returns null for every key and each getter yields its
      * default.
      */
     public DataAnalysisUtil() {
     }

     public DataAnalysisUtil(Map<String, Object> dataMap) {
         this.dataMap = dataMap;
     }

     /**
      * Returns null when the key is absent, but any value that is not a fastjson JSONObject, such
      * as a plain HashMap, throws ClassCastException.
      */
     public JSONObject getSender() {
         return (JSONObject) getValue("sender");
     }

     public JSONObject getReceiver() {
         return (JSONObject) getValue("receiver");
     }

     /**
      * Reads the "chatType" key, not "contentType"; a null value becomes "" and a non-String value
      * throws ClassCastException.
      */
     public String getContentType() {
         Object contentType = getValue("chatType");
         contentType = contentType != null ? (String) contentType : "";
         return (String) contentType;
     }

     /**
      * The relation id is taken from the "session" key, with the same String cast and empty-string
      * default.
      */
     public String getRelationId() {
         Object contentType = getValue("session");
         contentType = contentType != null ? (String) contentType : "";
         return (String) contentType;
     }

     /**
      * The value must be a boxed Long of epoch milliseconds; an Integer throws ClassCastException
      * even though it is numeric, unlike getShareId, which accepts any Number.
      */
     public Date getSendTime(){
         Object sendTime = getValue("sendTime");
         return sendTime != null ? new Date((Long)sendTime) : null;
     }

     /**
      * Casts to Integer, so a Long duration throws instead of being narrowed.
      */
     public int getDuration(){
         Object duration = getValue("duration");
         return duration != null ? (Integer) duration : 0;
     }

     /**
      * Uses the same "userName" key as getUserName, but this method stringifies any type while
      * getUserName requires a String.
      */
     public String getSenderName(){
         Object senderName = getValue("userName");
         return senderName != null ? String.valueOf(senderName) : "";
     }

     /**
      * Message text is read from the "txt" key.
      */
     public String getContent(){
         Object senderName = getValue("txt");
         return senderName != null ? String.valueOf(senderName) : "";
     }

     public int getSenderType(){
         Object senderType = getValue("senderType");
         return senderType != null ? (Integer)senderType : 0;
     }

     public String getSendAvatar(){
         Object sendAvatar = getValue("sendAvatar");
         return sendAvatar != null ? String.valueOf(sendAvatar) : "";
     }

    /**
     * -1 marks a missing group id, which keeps it apart from a real id of 0.
     */
    public int getGroupId() {
        Object groupId = getValue("groupId");
        return groupId != null ? (Integer)groupId : -1;
    }

    public String getGroupName(){
        Object groupName = getValue("groupName");
        return groupName != null ? String.valueOf(groupName) : "";
    }

    public int getTalkId() {
        Object talkId = getValue("talkId");
        return talkId != null ? (Integer)talkId : -1;
    }

    public String getTalkName(){
        Object talkName = getValue("talkName");
        return talkName != null ? String.valueOf(talkName) : "";
    }

    public String getSubject(){
        Object subject = getValue("subject");
        return subject != null ? String.valueOf(subject) : "";
    }

    public String getImages(){
        Object images = getValue("images");
        return images != null ? String.valueOf(images) : "";
    }

    public String getVoices(){
        Object voices = getValue("voices");
        return voices != null ? String.valueOf(voices) : "";
    }

    public String getContentId(){
        Object contentId = getValue("contentId");
        return contentId != null ? String.valueOf(contentId) : "";
    }

    public Date getCreateTime(){
        Object createTime = getValue("createTime");
        return createTime != null ? new Date((Long)createTime) : null;
    }

    public Date getUpdateTime(){
        Object updateTime = getValue("updateTime");
        return updateTime != null ? new Date((Long)updateTime) : null;
    }

    public int getReceiverId() {
        Object receiverId = getValue("receiverId");
        return receiverId != null ? (Integer)receiverId : -1;
    }

    public int getClassId() {
        Object classId = getValue("classId");
        return classId != null ? (Integer)classId : -1;
    }

    public int getParentId() {
        Object parentId = getValue("parentId");
        return parentId != null ? (Integer)parentId : -1;
    }

    public int getStudentId() {
        Object studentId = getValue("studentId");
        return studentId != null ? (Integer)studentId : -1;
    }

    public Date getApplyTime(){
        Object applyTime = getValue("applyTime");
        return applyTime != null ? new Date((Long)applyTime) : null;
    }

    public int getApplyId() {
        Object applyId = getValue("applyId");
        return applyId != null ? (Integer)applyId : -1;
    }

    public Date getTime() {
        Object time = getValue("time");
        return time != null ? new Date((Long)time) : null;
    }

    /**
     * Returns a Number, so a present value keeps its own boxed type, while the default -1 is
     * autoboxed to Integer; callers should use intValue or longValue rather than cast.
     */
    public Number getUserId() {
        Object userId = getValue("userId");
        userId = userId != null ? (Number)userId : -1;
        return (Number)userId;
    }

    public String getTitle() {
        Object title = getValue("title");
        return title == null ? "" : String.valueOf(title);
    }

    public String getContentUrl() {
        Object conentUrl = getValue("contentUrl");
        return conentUrl == null ? "" : String.valueOf(conentUrl);
    }

    public String getCoverUrl() {
        Object coverUrl = getValue("coverUrl");
        return coverUrl == null ? "" : String.valueOf(coverUrl);
    }

     /**
      * Reads "converUrl", a different key from the "coverUrl" read by getCoverUrl, so each method
      * sees only its own spelling.
      */
     public String getConverUrl() {
         Object coverUrl = getValue("converUrl");
         return coverUrl == null ? "" : String.valueOf(coverUrl);
     }

     /**
      * Reads "senderAvatar", which is separate from the "sendAvatar" key used by getSendAvatar.
      */
     public String getSenderAvatar() {
         Object sendAvatar = getValue("senderAvatar");
         return sendAvatar != null ? String.valueOf(sendAvatar) : "";
     }

     /**
      * The counter comes from the "msgNums" key and defaults to 0, not -1.
      */
     public int getMomentMessageCounter() {
         Object messageCounter = getValue("msgNums");
         return messageCounter != null ? (Integer)messageCounter : 0;
     }

     public String getUserName() {
         Object username = getValue("userName");
         username = username != null ? (String) username : "";
         return (String) username;
     }

     public String getUserIcon() {
         Object userIcon = getValue("userIcon");
         userIcon = userIcon != null ? (String) userIcon : "";
         return (String) userIcon;
     }

     /**
      * Accepts any Number and widens it through longValue, so an Integer 42 becomes 42L, and
      * returns -1 when the key is absent.
      */
     public long getShareId() {
         Object shareId = getValue("shareId");
         return shareId != null ? ((Number) shareId).longValue() : -1;
     }

     public String getShareContent() {
         Object shareContent = getValue("shareContent");
         shareContent = shareContent != null ? (String)shareContent : "";
         return (String) shareContent;
     }

     public String getShareContentJson() {
         Object shareContentJson = getValue("shareContentJson");
         shareContentJson = shareContentJson != null ? (String)shareContentJson : "";
         return (String) shareContentJson;
     }

     public int getShareType() {
         Object shareType = getValue("shareType");
         return shareType != null ? (Integer)shareType : -1;
     }

     public String getSharePics() {
         Object sharePics = getValue("sharePics");
         sharePics = sharePics != null ? (String)sharePics : "";
         return (String) sharePics;
     }

    public int getOperationType() {
        Object operationType = getValue("operationType");
        return null != operationType ? (Integer) operationType : -1;
    }

    /**
     * Uses the same Number widening as getShareId, so both Integer and Long timestamps work, and
     * returns -1 when the key is absent.
     */
    public long getOperationTime() {
        Object operationTime = getValue("operationTime");
        return null != operationTime ? ((Number) operationTime).longValue() : -1;
    }

    /**
     * An absent flag reads as 0; a present value must be an Integer.
     */
    public int getIsInterPlatformGroup(){
        Object isInterPlatformType = getValue("isInterPlatformGroup");
        return null == isInterPlatformType ? 0 :(Integer) isInterPlatformType;
    }

     /**
      * Acts as the single lookup point for every getter. A null map and a missing key both give
      * null, and a key mapped explicitly to null cannot be told apart from an absent one.
      */
     private Object getValue(String key) {
         if (dataMap != null) {
             return dataMap.get(key);
         }
         return null;
     }
 }
