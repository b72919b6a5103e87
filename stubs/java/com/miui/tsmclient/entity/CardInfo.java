package com.miui.tsmclient.entity;

import com.miui.tsmclient.sesdk.MiPayService;
import com.tsmclient.smartcard.terminal.IScTerminal;
import com.tsmclient.smartcard.terminal.external.CommandList;
import com.tsmclient.smartcard.terminal.external.IApduExecutor;
import com.tsmclient.smartcard.terminal.external.ResponseList;
import com.tsmclient.smartcard.terminal.response.ScResponse;

import java.io.IOException;

/**
 * Stand-in for the Xiaomi TSM client SDK's CardInfo (not served by any registry): a kind of card (cardType such as
 * "WHT", "BMC_MOT") whose applet is reached through the APDU executor the app gave MiPayService.
 */
public class CardInfo {
    public final String mCardType;

    public CardInfo(String cardType) {
        this.mCardType = cardType;
    }

    /** A terminal sending each APDU through the app's executor; open() fails while no executor is set. */
    public IScTerminal getTerminal() {
        return new IScTerminal() {
            private IApduExecutor executor;

            @Override
            public void open() throws IOException {
                executor = MiPayService.getApduExecutor();
                if (executor == null) {
                    throw new IOException("no APDU executor set");
                }
            }

            @Override
            public ScResponse transmit(byte[] apdu) throws IOException, InterruptedException {
                if (executor == null) {
                    throw new IOException("terminal not open");
                }
                CommandList commands = new CommandList();
                commands.getList().add(new CommandList.Command(apdu));
                ResponseList responses = executor.execute(null, commands);
                if (responses == null || responses.getList().isEmpty()) {
                    throw new IOException("no response from the secure element");
                }
                return new ScResponse(responses.getList().get(0));
            }

            @Override
            public void close() {
                executor = null;
            }
        };
    }
}
