/** Stand-in for the Xiaomi TSM client SDK's IApduExecutor (not served by any registry): runs APDU commands on the secure element for the SDK. */
package com.tsmclient.smartcard.terminal.external;

import java.io.IOException;

public interface IApduExecutor {
    ResponseList execute(IChannel channel, CommandList commandList) throws IOException, InterruptedException;
}
