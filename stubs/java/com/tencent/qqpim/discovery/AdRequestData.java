/** Stand-in for the Tencent ad discovery SDK's AdRequestData (not served by any registry): one ad slot asked for. */
package com.tencent.qqpim.discovery;

import java.util.ArrayList;

public class AdRequestData {
    public int positionId;
    public int advNum;
    public ArrayList<Integer> positionFormatTypes;
    public int pos_width;
    public int pos_height;
}
