/*
 * Request body for addShare and addOpenPlatformShare. Pictures and voices travel as lists of
 * strings, and shareJson is a String field, so it is serialized as a JSON string, not as a nested
 * object.
 */
package jx.protocol.backned.dto.protocol.classcircle;

import java.io.Serializable;
import java.util.List;

public class AddShareRequestDto implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Boxed, so leaving it unset leaves it null rather than zero.
     */
    private Integer shareType;
    private String content;
    /**
     * The setter stores the passed list without copying it, so later changes by the caller show up
     * here.
     */
    private List<String> pics;
    private List<String> voices;
    private String shareJson;

    public Integer getShareType() {
        return shareType;
    }

    public void setShareType(Integer shareType) {
        this.shareType = shareType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<String> getPics() {
        return pics;
    }

    public void setPics(List<String> pics) {
        this.pics = pics;
    }

    public List<String> getVoices() {
        return voices;
    }

    public void setVoices(List<String> voices) {
        this.voices = voices;
    }

    public String getShareJson() {
        return shareJson;
    }

    public void setShareJson(String shareJson) {
        this.shareJson = shareJson;
    }
}
