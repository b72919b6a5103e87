package com.tsmclient.smartcard.terminal;

import com.tsmclient.smartcard.terminal.response.ScResponse;

import java.io.IOException;

/** Stand-in for the Xiaomi TSM client SDK's IScTerminal (not served by any registry): a session with a card's applet on the secure element. */
public interface IScTerminal {
    void open() throws IOException, InterruptedException;

    ScResponse transmit(byte[] apdu) throws IOException, InterruptedException;

    void close();
}
