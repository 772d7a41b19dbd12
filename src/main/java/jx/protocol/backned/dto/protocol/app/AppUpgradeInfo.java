/*
 * Holds the details of an app upgrade as a serializable bean with plain accessors and a toString
 * for logging. These details are a download URL, version strings, package size and name, and an
 * upgrade flag. Every value is a string except isUpgrade.
 */
package jx.protocol.backned.dto.protocol.app;

import java.io.Serializable;

public class AppUpgradeInfo implements Serializable {
    private String updateUrl;
    private String currentVersion;
    private String versionType;
    private String versionDescription;
    /**
     * Kept as a String, so nothing here compares or parses versions; callers must do that
     * themselves.
     */
    private String versionCode;
    /**
     * The size is carried as text, with no formatting or checks.
     */
    private String apkSize;
    private String apkName;
    /**
     * A primitive int, so it reads 0 when never set or absent from incoming data; it has no null
     * state.
     */
    private int isUpgrade;

    public String getApkSize() {
        return apkSize;
    }

    public void setApkSize(String apkSize) {
        this.apkSize = apkSize;
    }

    public String getApkName() {
        return apkName;
    }

    public void setApkName(String apkName) {
        this.apkName = apkName;
    }

    public String getUpdateUrl() {
        return updateUrl;
    }

    public void setUpdateUrl(String updateUrl) {
        this.updateUrl = updateUrl;
    }

    public String getCurrentVersion() {
        return currentVersion;
    }

    public void setCurrentVersion(String currentVersion) {
        this.currentVersion = currentVersion;
    }

    public String getVersionType() {
        return versionType;
    }

    public void setVersionType(String versionType) {
        this.versionType = versionType;
    }

    public String getVersionDescription() {
        return versionDescription;
    }

    public void setVersionDescription(String versionDescription) {
        this.versionDescription = versionDescription;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public int getIsUpgrade() {
        return isUpgrade;
    }

    public void setIsUpgrade(int isUpgrade) {
        this.isUpgrade = isUpgrade;
    }

    @Override
    public String toString() {
        // Lists every field; string fields are quoted and isUpgrade is not, and a null string
        // prints as 'null' inside the quotes.
        return "AppUpgradeInfo{" +
                "updateUrl='" + updateUrl + '\'' +
                ", currentVersion='" + currentVersion + '\'' +
                ", versionType='" + versionType + '\'' +
                ", versionDescription='" + versionDescription + '\'' +
                ", versionCode='" + versionCode + '\'' +
                ", apkSize='" + apkSize + '\'' +
                ", apkName='" + apkName + '\'' +
                ", isUpgrade=" + isUpgrade +
                '}';
    }
}
