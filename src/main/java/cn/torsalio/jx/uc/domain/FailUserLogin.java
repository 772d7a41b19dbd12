/*
 * Extends UserLogin with one extra loginNumber string.
 */
package cn.torsalio.jx.uc.domain;

public class FailUserLogin extends UserLogin {
    private String loginNumber;


    public String getLoginNumber() {
        return loginNumber;
    }

    public void setLoginNumber(String loginNumber) {
        this.loginNumber = loginNumber;
    }

    @Override
    public String toString() {
        // Prints only loginNumber; nothing inherited from UserLogin appears in the text.
        return "FailUserLogin{" +
                "loginNumber='" + loginNumber + '\'' +
                '}';
    }
}
