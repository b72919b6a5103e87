/** Stand-in for the Baidu map SDK's MKOLSearchRecord (not served by any registry): a city whose offline map can be fetched. */
package com.baidu.mapapi.map.offline;

import java.util.ArrayList;

public class MKOLSearchRecord {
    public int cityID;
    public String cityName;
    /** Size of the city's offline map in bytes. */
    public long dataSize;
    /** 0 country, 1 province, 2 city. */
    public int cityType;
    public ArrayList<MKOLSearchRecord> childCities;
}
