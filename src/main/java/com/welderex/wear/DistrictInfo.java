/*
 * Holds a name and an adcode; toAdcodeString is static and formats only the adcode passed to it,
 * for example "mAdcode='110000'".
 */
package com.welderex.wear;

class DistrictInfo {
    private String name;
    private String adcode;

    public DistrictInfo(String name, String adcode) {
        this.name = name;
        this.adcode = adcode;
    }

    public final String getAdcode() {
        return adcode;   
    }

    public static String toAdcodeString(String adcode) {
        return "mAdcode='" + adcode + "'";
    }

    
}
