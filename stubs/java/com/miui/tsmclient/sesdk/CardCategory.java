/** Stand-in for the Xiaomi TSM client SDK's CardCategory (not served by any registry): kinds of cards on the secure element. */
package com.miui.tsmclient.sesdk;

public enum CardCategory {
    TRANSIT,
    DOOR
}
