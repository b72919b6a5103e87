/** Stand-in for the Xiaomi TSM client SDK's ResponseList (not served by any registry): the secure element's answers to a CommandList. */
package com.tsmclient.smartcard.terminal.external;

import java.util.ArrayList;
import java.util.List;

public class ResponseList {
    private final List<byte[]> list = new ArrayList<>();

    public List<byte[]> getList() {
        return list;
    }
}
