package com.evdevan.xun.beans;

import java.util.ArrayList;

/** A watch with all the members of its family. */
public class WatchAllMemberData {
    public WatchData mWatch;
    public ArrayList<GeneralMember> mGeneralMemberList = new ArrayList<>();
}
