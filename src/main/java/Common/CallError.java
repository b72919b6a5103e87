/*
 * Wraps a natively held error record whose location, reason, legacy flag and formatted log text
 * are read and written by static native methods, each passed the handle from getHandle(). The
 * constructor creates the native record through setup1 and gives its pointer to the NativeObject
 * superclass, and destroy frees it through release.
 */
package Common;

import com.welderex.wear.NativeObject;

public final class CallError extends NativeObject {

    private static native String getLegecyLocation(long nativePointer);

    private static native String getLegecyReason(long nativePointer);

    private static native boolean isLegecy(long nativePointer);

    private static native String logInfo(long nativePointer, int level);

    protected static native void release(long nativePointer);

    private static native void setLegecyLocation(long nativePointer, String location);

    private static native void setLegecyReason(long nativePointer, String reason);

    private static native long setup1();

    /**
     * setup1 runs before the superclass constructor receives the pointer it returns.
     */
    public CallError() throws Exception {
        super(setup1());
    }

    @Override
    protected void destroy(long nativePointer) {
        release(getHandle());
    }

    public String getLocation() {
        return getLegecyLocation(getHandle());
    }

    public String getReason() {
        return getLegecyReason(getHandle());
    }

    public boolean isLegacy() {
        return isLegecy(getHandle());
    }

    /**
     * The level is passed unchanged to native code, which decides what each value means.
     */
    public String getLogInfo(int level) {
        return logInfo(getHandle(), level);
    }

    public void setLocation(String location) {
        setLegecyLocation(getHandle(), location);
    }

    public void setReason(String reason) {
        setLegecyReason(getHandle(), reason);
    }
}
