/*
 * Serializable reply with a numeric code, a message and a nested DataBean holding a token string.
 * Both levels are plain getter and setter pairs.
 */
package jx.protocol.homeworkbean;

import java.io.Serializable;

public class AuthenticationBean implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Boxed Integer, so a reply without a code leaves it null rather than zero.
     */
    private Integer code;
    private String message;
    private DataBean data;

    public Integer getCode() {
        return code;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Static nested, so it can be created without an outer instance, as JSON readers need.
     */
    public static class DataBean implements Serializable {

        private static final long serialVersionUID = 1L;

        private String token;

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }
    }
}
