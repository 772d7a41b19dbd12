/*
 * Pairs an app name with an app URL as two plain strings. Neither is checked or required, and both
 * read null until set.
 */
package jx.protocol.backned.dto.third;

import java.io.Serializable;

public class AppInfoDto implements Serializable {

    private static final long serialVersionUID = 1L;

    private String appName;
    private String appUrl;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppUrl() {
        return appUrl;
    }

    public void setAppUrl(String appUrl) {
        this.appUrl = appUrl;
    }
}
