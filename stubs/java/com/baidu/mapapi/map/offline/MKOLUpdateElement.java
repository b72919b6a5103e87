/** Stand-in for the Baidu map SDK's MKOLUpdateElement (not served by any registry): the local state of one city's offline map. */
package com.baidu.mapapi.map.offline;

public class MKOLUpdateElement {
    public int cityID;
    public String cityName;
    /** Downloaded percent. */
    public int ratio;
    public int status;
    /** Whether a newer version is on the server. */
    public boolean update;
    public long serversize;
}
