/*
 * Mutable holder for indoor floor state: the active floor's name and index, a POI id, and arrays
 * of floor names and floor indexes.
 */
package com.welderex.wear;

import java.util.Arrays;

public class MapIndoorInfo {
    //当前楼层名
    public String activeFloorName;
    //唯一id
    public String poiId;
    //对应楼层名数组
    public String[] floorNames;
    //当前楼层下标
    public int activeFloorIndex;
    //楼层下标数组
    public int[] floorIndexes;

    @Override
    public String toString() {
        // The labels poiid, floor_names and floor_indexs differ from the field names, and a null
        // array prints as null.
        return "MapIndoorInfo{" +
                "activeFloorName='" + activeFloorName + '\'' +
                ", poiid='" + poiId + '\'' +
                ", floor_names=" + Arrays.toString(floorNames) +
                ", activeFloorIndex=" + activeFloorIndex +
                ", floor_indexs=" + Arrays.toString(floorIndexes) +
                '}';
    }
}
