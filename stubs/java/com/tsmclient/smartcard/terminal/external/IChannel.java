package com.tsmclient.smartcard.terminal.external;

import java.io.IOException;

/** Stand-in for the Xiaomi TSM client SDK's IChannel (not served by any registry): a logical channel to the secure element. */
public interface IChannel {
    void open() throws IOException, InterruptedException;

    /** Sends one APDU and returns the secure element's answer. */
    byte[] transceive(byte[] apdu) throws IOException;

    void close() throws IOException;
}
