/*
 * Holds an upgrade offer. The server fills version, url, description and the force flag, and the
 * client adds where the download lives and how it should be opened. All fields are plain bean
 * properties, and toString prints all six for logs.
 */
package com.yg.wz.multibase.model;

import com.v.service.lib.base.entity.BaseEntity;

/**
 * Upgrade offer from /app/version. localFilePath and downoption are set only by the client.
 */
public class UpgradeInfo extends BaseEntity {
    /**
     * The offered version as text; comparing it with the installed version is left to the caller.
     */
    private String version;
    private String upgradeUrl;
    /**
     * May contain <br/>.
     */
    private String upgradeDesc;
    /**
     * 1 means forced.
     */
    private int forceUpgrade;
    /**
     * Null until the client records a downloaded file.
     */
    private String localFilePath;
    /**
     * "3" means open the url in the browser.
     */
    private String downoption;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getUpgradeUrl() {
        return upgradeUrl;
    }

    public void setUpgradeUrl(String upgradeUrl) {
        this.upgradeUrl = upgradeUrl;
    }

    public String getUpgradeDesc() {
        return upgradeDesc;
    }

    public void setUpgradeDesc(String upgradeDesc) {
        this.upgradeDesc = upgradeDesc;
    }

    /**
     * An int, so an absent value reads as 0, which is not the forced value 1.
     */
    public int getForceUpgrade() {
        return forceUpgrade;
    }

    public void setForceUpgrade(int forceUpgrade) {
        this.forceUpgrade = forceUpgrade;
    }

    public String getLocalFilePath() {
        return localFilePath;
    }

    public void setLocalFilePath(String localFilePath) {
        this.localFilePath = localFilePath;
    }

    public String getDownoption() {
        return downoption;
    }

    public void setDownoption(String downoption) {
        this.downoption = downoption;
    }

    @Override
    public String toString() {
        // Includes the client-only fields, so a log shows whether a file was already downloaded.
        return "UpgradeInfo{" +
                "version='" + version + '\'' +
                ", upgradeUrl='" + upgradeUrl + '\'' +
                ", upgradeDesc='" + upgradeDesc + '\'' +
                ", forceUpgrade=" + forceUpgrade +
                ", localFilePath='" + localFilePath + '\'' +
                ", downoption='" + downoption + '\'' +
                '}';
    }
}
