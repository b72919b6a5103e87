/** Stand-in for the Xiaomi TSM client SDK's IChannel (not served by any registry): a logical channel to the secure element. */
package com.tsmclient.smartcard.terminal.external;

public interface IChannel {
}
