/*
 * Models a cloud response with an integer return code in RC and a payload in PL. The payload's
 * MineList groups app snapshots into three arrays: installed, waiting to install and having an
 * update. Accessors store and return the arrays as given, with no checks, so any list that was
 * never set is null.
 */
package com.evdevan.xun.WatchAppStore.netrequest.beans;

public class WAppMineList {

    int RC;
    MineList PL;

    public MineList getPL() {
        return PL;
    }

    public int getRC() {
        return RC;
    }

    public void setPL(MineList mineList) {
        this.PL = mineList;
    }

    public void setRC(int returnCode) {
        this.RC = returnCode;
    }

    /**
     * MineList is a non-static inner class, so each instance belongs to an enclosing WAppMineList;
     * code outside the outer class must create it as outer.new MineList().
     */
    public class MineList{
        WAppInfoSnapShot[] installlist;
        WAppInfoSnapShot[] toinstalllist;
        WAppInfoSnapShot[] updatelist;

        public WAppInfoSnapShot[] getInstalllist() {
            return installlist;
        }

        public WAppInfoSnapShot[] getToinstalllist() {
            return toinstalllist;
        }

        public WAppInfoSnapShot[] getUpdatelist() {
            return updatelist;
        }

        public void setInstalllist(WAppInfoSnapShot[] installlist) {
            this.installlist = installlist;
        }

        public void setToinstalllist(WAppInfoSnapShot[] toinstalllist) {
            this.toinstalllist = toinstalllist;
        }

        public void setUpdatelist(WAppInfoSnapShot[] updatelist) {
            this.updatelist = updatelist;
        }
    }

}
