/*
 * Serializable bean describing one model item: type, rate, tag, id, two URLs, an isOn flag, price
 * and task id. A static helper maps a type string to a localized label.
 */
package com.evdevan.xun.networkv2.beans;

import android.content.Context;

import com.bralalor.client.R;

import java.io.Serializable;

public class PetModelInfo implements Serializable {
    /**
     * A fixed serialVersionUID keeps previously serialized instances readable while the class
     * changes; altering the number makes them fail to deserialize.
     */
    private static final long serialVersionUID = 5414682258494268859L;
    String type;
    int    rate;
    String tag;
    String id;
    String srcurl;
    String miniurl;
    int isOn;
    int price;
    String taskId;

    /**
     * Maps "hat", "dress", "pants" and "scenes" to labels type_0 to type_3; "pants" gives type_2.
     * Any other string falls back to type_0, and a null type throws a NullPointerException in the
     * string switch.
     */
    public static String analyPetModelType(Context con, String type){
        // The default is preloaded so unmatched types still get a label; "hat" then reloads the
        // same string.
        String typeName = con.getString(R.string.watch_behavior_model_type_0);
        switch (type){
            case "hat":         typeName = con.getString(R.string.watch_behavior_model_type_0);break;
            case "dress":       typeName = con.getString(R.string.watch_behavior_model_type_1);break;
            case "pants":       typeName = con.getString(R.string.watch_behavior_model_type_2);break;
            case "scenes":      typeName = con.getString(R.string.watch_behavior_model_type_3);break;
        }
        return typeName;
    }

    public String getId() {
        return id;
    }
    public int getIsOn() {
        return isOn;
    }
    public String getMiniurl() {
        return miniurl;
    }
    public int getPrice() {
        return price;
    }
    public int getRate() {
        return rate;
    }
    public String getSrcurl() {
        return srcurl;
    }
    public String getTag() {
        return tag;
    }
    public String getTaskId() {
        return taskId;
    }
    public String getType() {
        return type;
    }
    public void setId(String id) {
        this.id = id;
    }
    public void setIsOn(int isOn) {
        this.isOn = isOn;
    }
    public void setMiniurl(String miniurl) {
        this.miniurl = miniurl;
    }
    public void setPrice(int price) {
        this.price = price;
    }
    public void setRate(int rate) {
        this.rate = rate;
    }
    public void setSrcurl(String srcurl) {
        this.srcurl = srcurl;
    }
    public void setTag(String tag) {
        this.tag = tag;
    }
    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }
    public void setType(String type) {
        this.type = type;
    }
    /**
     * Leaves every string null and every int 0.
     */
    public PetModelInfo() {
        super();
    }
    /**
     * Assigns all nine fields in declaration order, so arguments must follow that order; type, tag
     * and id are easy to swap because all three are strings.
     */
    public PetModelInfo(String type, int rate, String tag, String id,
                        String srcurl, String miniurl, int isOn, int price,
                        String taskId) {
        super();
        this.type = type;
        this.rate = rate;
        this.tag = tag;
        this.id = id;
        this.srcurl = srcurl;
        this.miniurl = miniurl;
        this.isOn = isOn;
        this.price = price;
        this.taskId = taskId;
    }
}
