/*
 * Search query that adds a keyword to the area id inherited from QueryArea; the keyword stays null
 * until set.
 */
package jx.protocol.eduplatform.dto.query;

import java.io.Serializable;

public class QuerySearchUser extends QueryArea implements Serializable {

    private static final long serialVersionUID = -7233853600857386560L;

    /**
     * 关键字
     */
    private String keyword;

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
