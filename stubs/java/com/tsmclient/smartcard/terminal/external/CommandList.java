/** Stand-in for the Xiaomi TSM client SDK's CommandList (not served by any registry): APDU commands sent in one go. */
package com.tsmclient.smartcard.terminal.external;

import java.util.ArrayList;
import java.util.List;

public class CommandList {
    private final List<Command> list = new ArrayList<>();

    public List<Command> getList() {
        return list;
    }

    public static class Command {
        private final byte[] apdu;

        public Command(byte[] apdu) {
            this.apdu = apdu;
        }

        public byte[] getApdu() {
            return apdu;
        }

        @Override
        public String toString() {
            return com.tsmclient.smartcard.Coder.bytesToHexString(apdu);
        }
    }
}
