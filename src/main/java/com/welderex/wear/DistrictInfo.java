package com.welderex.wear;

/**
 * Only the adcode is readable; name is stored but never returned.
 */
class DistrictInfo {
    private String name;
    private String adcode;

    public DistrictInfo(String s1, String s2) {
        name = s1;
        adcode = s2;
    }

    public final String getAdcode() {
        return adcode;   
    }

    /**
     * Static, so it formats only its argument: "abc" gives mAdcode='abc'.
     */
    public static String toAdcodeString(String s1) {
        return "mAdcode='" + s1 + "'";
    }

    
}
