/*
 * Holds the shared tag string "Job"; the field is public and not final.
 */
package com.welderex.wear;

public abstract class JobConstants {

    public static String TAG = "Job";
}
