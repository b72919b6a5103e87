/** Stand-in for the Tencent ad discovery SDK's Ad (not served by any registry): one ad answered by the ad server (none here). */
package com.tencent.qqpim.discovery;

public class Ad {
}
