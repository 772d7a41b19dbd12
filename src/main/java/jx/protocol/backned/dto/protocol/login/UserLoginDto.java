/*
 * Request body for LoginService.login, holding only a boxed login type that stays null until set.
 */
package jx.protocol.backned.dto.protocol.login;

import java.io.Serializable;

public class UserLoginDto implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer loginType;

    public Integer getLoginType() {
        return loginType;
    }

    public void setLoginType(Integer loginType) {
        this.loginType = loginType;
    }
}
