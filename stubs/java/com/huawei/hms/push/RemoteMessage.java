/** Stand-in for the HMS push kit's RemoteMessage (not served by any registry): one pushed data message. */
package com.huawei.hms.push;

public class RemoteMessage {
}
