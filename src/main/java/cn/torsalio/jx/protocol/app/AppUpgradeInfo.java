/*
 * Data holder for the result of a version check: eight fields with getters and setters, plus a
 * toString that prints all of them. It is the payload inside ResponseT that
 * IAppService.checkNewVersion delivers to its callback.
 */
package cn.torsalio.jx.protocol.app;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so serialization uses a value computed from the class
 * structure.
 */
public class AppUpgradeInfo implements Serializable {

    /**
     * Every field except isUpgrade is a String, so sizes and version codes arrive as text and any
     * numeric comparison needs parsing by the caller.
     */
    private String updateUrl;
    private String currentVersion;
    private String versionType;
    private String versionDescription;
    private String versionCode;
    private String apkSize;
    private String apkName;
    /**
     * Primitive int, so it reads as 0 when never set and cannot be null.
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

    /**
     * Quotes each String field but not isUpgrade; a null field prints as the text null inside
     * quotes, for example updateUrl='null', while an unset isUpgrade appears bare as isUpgrade=0.
     */
    @Override
    public String toString() {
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
