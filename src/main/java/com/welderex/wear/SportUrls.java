/*
 * Endpoint URLs for sport data, details, reports and report lists, each built from the
 * ServerConfig base URL plus a fixed path and computed once when the class loads.
 */
package com.welderex.wear;

public abstract class SportUrls {

    public static final String SPORT_DATA_URL = ServerConfig.getInstance().getBaseUrl() + "/V2/hcxl/sportData";
    public static final String SPORT_DETAIL_URL = ServerConfig.getInstance().getBaseUrl() + "/V2/hcxl/sportDetail";
    public static final String SPORT_REPORT_URL = ServerConfig.getInstance().getBaseUrl() + "/V2/hcxl/sportReport";
    public static final String REPORT_LIST_URL = ServerConfig.getInstance().getBaseUrl() + "/V2/hcxl/reportList";
}
