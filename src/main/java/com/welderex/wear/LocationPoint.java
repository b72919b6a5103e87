/*
 * Abstract named location sample holding coordinates, altitude, speed, bearing, accuracy, a time
 * span and a validity flag, with a distance helper that delegates to GeoMath.
 */
package com.welderex.wear;

public abstract class LocationPoint {
    public String mName;
    public long mStartTime = 0;
    public long mEndTime = 0;
    public double mLatitude = 0;
    public double mLongitude = 0;
    public double mAltitude = 0;
    public float mSpeed = 0;
    public float mBearing = 0;
    public float mAccuracy = 0;
    public boolean mPointIsValid = false;

    public LocationPoint(String mName) {
        this.mName = mName;
    }

    public final double distanceTo(LocationPoint mCoor1) {
        if (mCoor1 != null) {
            return GeoMath.distanceMeters(this.mLongitude, this.mLatitude, mCoor1.mLongitude, mCoor1.mLatitude);
        }
        // A null argument yields zero rather than an exception.
        return 0.0d;
    }
}
