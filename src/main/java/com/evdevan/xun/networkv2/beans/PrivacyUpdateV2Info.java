/*
 * Data holder for two lists of PrivacyUpdateDetailInfo, devices and deviuid. Each entry carries
 * eight string fields, including device type, eid, version, URLs and text content. toString nests
 * every entry's full text into the outer output.
 */
package com.evdevan.xun.networkv2.beans;

import java.util.ArrayList;

public class PrivacyUpdateV2Info {

    /**
     * Both lists share the same element type and stay null until set; the getters return the lists
     * themselves, not copies.
     */
    ArrayList<PrivacyUpdateDetailInfo> devices;
    ArrayList<PrivacyUpdateDetailInfo> deviuid;

    public ArrayList<PrivacyUpdateDetailInfo> getDevices() {
        return devices;
    }

    public ArrayList<PrivacyUpdateDetailInfo> getDeviuid() {
        return deviuid;
    }

    public void setDevices(ArrayList<PrivacyUpdateDetailInfo> devices) {
        this.devices = devices;
    }

    public void setDeviuid(ArrayList<PrivacyUpdateDetailInfo> deviuid) {
        this.deviuid = deviuid;
    }

    /**
     * ArrayList.toString calls each element's toString, so this output includes every field of
     * every entry; an unset list prints as null.
     */
    @Override
    public String toString() {
        return "PrivacyUpdateV2Info{" +
                "devices=" + devices +
                ", deviuid=" + deviuid +
                '}';
    }

    /**
     * Plain holder of eight string fields with no validation; any of them may be null.
     */
    public static class PrivacyUpdateDetailInfo{
        String deviceType;
        String file_url;
        String eid;
        String ver;
        String update_url;
        String update_content;
        String content;
        String prviate;

        public String getContent() {
            return content;
        }

        public String getDeviceType() {
            return deviceType;
        }

        public String getEid() {
            return eid;
        }

        public String getFile_url() {
            return file_url;
        }

        public String getPrviate() {
            return prviate;
        }

        public String getUpdate_content() {
            return update_content;
        }

        public String getUpdate_url() {
            return update_url;
        }

        public String getVer() {
            return ver;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setDeviceType(String deviceType) {
            this.deviceType = deviceType;
        }

        public void setEid(String eid) {
            this.eid = eid;
        }

        public void setFile_url(String file_url) {
            this.file_url = file_url;
        }

        public void setPrviate(String prviate) {
            this.prviate = prviate;
        }

        public void setUpdate_content(String update_content) {
            this.update_content = update_content;
        }

        public void setUpdate_url(String update_url) {
            this.update_url = update_url;
        }

        public void setVer(String ver) {
            this.ver = ver;
        }

        /**
         * Wraps each value in single quotes, so a null field prints as 'null' and cannot be told
         * apart from the literal string.
         */
        @Override
        public String toString() {
            return "PrivacyUpdateDetailInfo{" +
                    "deviceType='" + deviceType + '\'' +
                    ", file_url='" + file_url + '\'' +
                    ", eid='" + eid + '\'' +
                    ", ver='" + ver + '\'' +
                    ", update_url='" + update_url + '\'' +
                    ", update_content='" + update_content + '\'' +
                    ", content='" + content + '\'' +
                    ", prviate='" + prviate + '\'' +
                    '}';
        }
    }
}
