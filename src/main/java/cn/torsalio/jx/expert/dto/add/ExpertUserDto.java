/*
 * Holds one expert entry in the /expertnew expert list. It adds tags, a title and a free status to
 * the fields inherited from UserCommonNewDto.
 */
package cn.torsalio.jx.expert.dto.add;

import java.io.Serializable;

public class ExpertUserDto extends UserCommonNewDto implements Serializable {

    //标签
    private String tags;

    //用户头衔
    private String userAppell;

    /**
     * Starts at 0 rather than null, so getFreeStatus returns 0 until it is set.
     * setFreeStatus(null) can still make it null.
     */
    private Integer freeStatus = 0;

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public Integer getFreeStatus() {
        return freeStatus;
    }

    public void setFreeStatus(Integer freeStatus) {
        this.freeStatus = freeStatus;
    }

    public String getUserAppell() {
        return userAppell;
    }

    public void setUserAppell(String userAppell) {
        this.userAppell = userAppell;
    }
}
