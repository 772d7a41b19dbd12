/*
 * Holds the expert detail payload that /expert/expertDetail returns. It adds advisory age, tags
 * and intro text to the fields inherited from ExpertCommonDto.
 */
package cn.torsalio.jx.expert.dto;

import java.io.Serializable;

public class ExpertDto extends ExpertCommonDto implements Serializable {

    /**
     * Keep this value fixed while the fields stay compatible; changing it makes earlier serialized
     * instances fail to deserialize.
     */
    private static final long serialVersionUID = -1538647059804798598L;

    //擅长年龄
    private Integer advisoryAge;

    //标签
    private String tags;

    //用户简介
    private String userIntro;

    public Integer getAdvisoryAge() {
        return advisoryAge;
    }

    public void setAdvisoryAge(Integer advisoryAge) {
        this.advisoryAge = advisoryAge;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public String getUserIntro() {
        return userIntro;
    }

    public void setUserIntro(String userIntro) {
        this.userIntro = userIntro;
    }
}
