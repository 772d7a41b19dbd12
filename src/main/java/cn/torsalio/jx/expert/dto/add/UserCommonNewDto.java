/*
 * Serializable bean carrying a user's id, icon and name, each nullable; setters store values
 * unchanged.
 */
package cn.torsalio.jx.expert.dto.add;

import java.io.Serializable;

public class UserCommonNewDto implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Boxed Long, so compare ids with equals, since == on Long matches only cached small values.
     */
    private Long userId;
    private String userIcon;
    private String userName;

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public void setUserIcon(String userIcon) {
        this.userIcon = userIcon;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
