/*
 * Wraps one VersionInfo, which holds the version code, the install flag, a description and the
 * download url. Nothing here compares versions or acts on the flag; callers read the fields and
 * decide. The versionInfo field is a plain reference that stays null when unset, so check it
 * before reading the inner values.
 */
package com.kk.trip.modle.response;

import java.io.Serializable;

/**
 * Version-check reply: the newest version under versionInfo.
 */
public class ResVersion implements Serializable {

    private VersionInfo versionInfo;

    public VersionInfo getVersionInfo() {
        return versionInfo;
    }

    public void setVersionInfo(VersionInfo versionInfo) {
        this.versionInfo = versionInfo;
    }

    /**
     * version is a version code sent as text; install 0 means the update may be skipped.
     */
    public static class VersionInfo implements Serializable {

        /**
         * Held as text, so parse it before comparing it as a number; compared as text, "10" sorts
         * before "9".
         */
        private String version;
        /**
         * Being a primitive int, it reads 0 when never set, which is the same value that lets the
         * update be skipped.
         */
        private int install;
        private String description;
        private String url;

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public int getInstall() {
            return install;
        }

        public void setInstall(int install) {
            this.install = install;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
