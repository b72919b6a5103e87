/** Stand-in for the Tencent ad discovery SDK's report entry (not served by any registry; obfuscated name d): an ad and its extra report data. */
package com.tencent.qqpim.discovery.internal.model;

import com.tencent.qqpim.discovery.internal.protocol.v;

public class d {
    public Info b;

    public static class Info {
        /** Report id. */
        public int a;
        /** Extra report data. */
        public v h;
    }
}
