package com.tsmclient.smartcard.terminal;

import com.tsmclient.smartcard.terminal.response.ScResponse;

import java.io.IOException;

/** Stand-in for the Xiaomi TSM client SDK's IScTerminal (not served by any registry): a session with a card's applet on the secure element. */
public interface IScTerminal {
    void open() throws IOException, InterruptedException;

    ScResponse transmit(byte[] apdu) throws IOException, InterruptedException;

    void close();

    /** The chip's production data (CPLC, GlobalPlatform GET DATA 9F7F) as hex, null when the element refuses it. */
    default String getCPLC() throws IOException, InterruptedException {
        open();
        try {
            byte[] r = transmit(new byte[]{(byte) 0x80, (byte) 0xCA, (byte) 0x9F, 0x7F, 0x00}).toBytes();
            if (r == null || r.length < 2 || r[r.length - 2] != (byte) 0x90 || r[r.length - 1] != 0) {
                return null;
            }
            StringBuilder hex = new StringBuilder();
            for (int i = 0; i < r.length - 2; i++) {
                hex.append(String.format("%02X", r[i]));
            }
            return hex.toString();
        } finally {
            close();
        }
    }

    /** The secure element's id: its IC serial number as the CPLC holds it (bytes 15-18 after the 9F7F tag and length), hex. */
    default String getSeid() throws IOException, InterruptedException {
        String cplc = getCPLC();
        return cplc == null || cplc.length() < 38 ? null : cplc.substring(30, 38);
    }
}
