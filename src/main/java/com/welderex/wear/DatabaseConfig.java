package com.welderex.wear;

/**
 * Name and version of the app's local database and the tables its stores name.
 */
public class DatabaseConfig {
    public static final String DB_NAME = "watch_data.db";
    public static final int DB_VERSION = 1;

    public static final String TABLE_USER_RELATION = "user_relation";
    public static final String GROUP_MEMBER_TABLE = "group_member";
    public static final String GROUP_TABLE_NAME = "group_chat";
    public static final String OFFLINE_MAP_TABLE = "offline_map";
}
