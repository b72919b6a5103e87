/*
 * Holds six optional message fields (id, name, time, size, flag and retries), each paired with a
 * has-flag that its setter turns on. writeFields and getSerializedSize visit the same fields in
 * the same order under numbers 1 to 6 and skip any field whose has-flag is false. mergeFields
 * reads tags in a loop and routes each one to a single setter. parseFrom4 parses a byte array into
 * a fresh instance.
 */
package com.welderex.wear;

import com.xiaomi.push.b;
import com.xiaomi.push.c;

import java.io.IOException;

public final class PushMessageInfo extends ProtoMessage {
    /**
     * The has-flags start false, so a new instance writes no fields even though the values below
     * have defaults.
     */
    private boolean hasFlag = false;
    private boolean hasId = false;
    private boolean hasName = false;
    private boolean hasRetries = false;
    private boolean hasSize = false;
    private boolean hasTime = false;
    private String id = "";
    private boolean flag = false;
    private String name = "";
    private int retries = 0;
    private long size = 0;
    private long time = 0;
    /**
     * -1 means no size has been computed yet; getSerializedSize stores each result here.
     */
    private int cachedSize = -1;

    public static PushMessageInfo parseFrom4(byte[] bArr) throws com.xiaomi.push.d {
        // Creates a new instance on every call, so parsed values never mix into an existing
        // message.
        return (PushMessageInfo) new PushMessageInfo().parseFrom(bArr);
    }

    public boolean getFlag() {
        return this.flag;
    }

    public boolean hasFlagSet() {
        return this.hasFlag;
    }

    public boolean hasRetriesSet() {
        return this.hasRetries;
    }

    @Override
    public final int getCachedSize() {
        // Computes the size on the first request. Setters do not reset this cache, so a size
        // reflects later changes only after getSerializedSize runs again.
        if (this.cachedSize < 0) {
            getSerializedSize();
        }
        return this.cachedSize;
    }

    @Override
    public final void writeFields(c cVar) throws IOException {
        // Field numbers and order here must stay in step with getSerializedSize and with the tags
        // that mergeFields handles.
        if (hasId()) {
            cVar.x(1, getId());
        }
        if (hasName()) {
            cVar.x(2, getName());
        }
        if (hasTime()) {
            cVar.u(3, getTime());
        }
        if (hasSize()) {
            cVar.u(4, getSize());
        }
        if (hasFlagSet()) {
            cVar.y(5, getFlag());
        }
        if (hasRetriesSet()) {
            cVar.t(6, getRetries());
        }
    }

    @Override
    public final int getSerializedSize() {
        int i = 0;
        if (hasId()) {
            i = 0 + c.g(1, getId());
        }
        if (hasName()) {
            i += c.g(2, getName());
        }
        if (hasTime()) {
            i += c.d(3, getTime());
        }
        if (hasSize()) {
            i += c.d(4, getSize());
        }
        if (hasFlagSet()) {
            i += c.h(5, getFlag());
        }
        if (hasRetriesSet()) {
            i += c.c(6, getRetries());
        }
        this.cachedSize = i;
        return i;
    }

    public final long getTime() {
        return this.time;
    }

    public final PushMessageInfo setRetries(int i) {
        this.hasRetries = true;
        this.retries = i;
        return this;
    }

    public final PushMessageInfo setTime(long j) {
        this.hasTime = true;
        this.time = j;
        return this;
    }

    @Override
    public final PushMessageInfo mergeFields(b bVar) throws IOException {
        while (true) {
            int b2 = bVar.b();
            // Tag 0 ends the loop and returns this instance with the fields read so far.
            if (b2 == 0) {
                return this;
            }
            // Each known tag maps to one setter, so a repeated tag overwrites the earlier value
            // and sets its has-flag.
            if (b2 == 10) {
                setId(bVar.h());
            } else if (b2 == 18) {
                setName(bVar.h());
            } else if (b2 == 24) {
                setTime(bVar.d());
            } else if (b2 == 32) {
                setSize(bVar.d());
            } else if (b2 == 40) {
                setFlag(bVar.l());
            } else if (b2 != 48) {
                // Unrecognised tags go to parseUnknownField; a false result stops reading and
                // returns the message as parsed so far.
                if (!parseUnknownField(bVar, b2)) {
                    return this;
                }
            } else {
                setRetries(bVar.p());
            }
        }
    }

    public final PushMessageInfo setId(String str) {
        this.hasId = true;
        this.id = str;
        return this;
    }

    public final PushMessageInfo setFlag(boolean z) {
        this.hasFlag = true;
        this.flag = z;
        return this;
    }

    public final String getId() {
        return this.id;
    }

    public final boolean hasId() {
        return this.hasId;
    }

    public final long getSize() {
        return this.size;
    }

    public final PushMessageInfo setSize(long j) {
        this.hasSize = true;
        this.size = j;
        return this;
    }

    public final PushMessageInfo setName(String str) {
        this.hasName = true;
        this.name = str;
        return this;
    }

    public final String getName() {
        return this.name;
    }

    public final boolean hasName() {
        return this.hasName;
    }

    public final int getRetries() {
        return this.retries;
    }

    public final boolean hasTime() {
        return this.hasTime;
    }

    public final boolean hasSize() {
        return this.hasSize;
    }
}
