/** Stand-in for the Tencent ad discovery SDK's extra report data (not served by any registry; obfuscated name v): the URLs to report to. */
package com.tencent.qqpim.discovery.internal.protocol;

import java.util.ArrayList;

public class v {
    public ArrayList<String> a;
}
