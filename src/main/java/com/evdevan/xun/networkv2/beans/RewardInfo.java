package com.evdevan.xun.networkv2.beans;

import java.util.ArrayList;

/**
 * The reward of a task: its importance and difficulty levels, the attributes it raises
 * ("STR,18" = attribute and points), the gold and the pet models it gives.
 */
public class RewardInfo implements java.io.Serializable {
    private int importlv;
    private int difflv;
    private String[] attr;
    private int gold;
    private ArrayList<PetModelInfo> model;

    public RewardInfo(int importlv, int difflv, String[] attr, int gold, ArrayList<PetModelInfo> model) {
        this.importlv = importlv;
        this.difflv = difflv;
        this.attr = attr;
        this.gold = gold;
        this.model = model;
    }

    public int getImporlv() {
        return importlv;
    }

    public void setImporlv(int importlv) {
        this.importlv = importlv;
    }

    public int getDifflv() {
        return difflv;
    }

    public void setDifflv(int difflv) {
        this.difflv = difflv;
    }

    public String[] getAttr() {
        return attr;
    }

    public void setAttr(String[] attr) {
        this.attr = attr;
    }

    public int getGold() {
        return gold;
    }

    public void setGold(int gold) {
        this.gold = gold;
    }

    public ArrayList<PetModelInfo> getModel() {
        return model;
    }
}
