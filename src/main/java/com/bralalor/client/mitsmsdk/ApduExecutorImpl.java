package com.bralalor.client.mitsmsdk;

import android.content.Context;

import com.google.gson.Gson;
import com.bralalor.client.mitsmsdk.internal.Response;
import com.bralalor.client.mitsmsdk.internal.e2eSender;
import com.tsmclient.smartcard.Coder;
import com.tsmclient.smartcard.terminal.external.CommandList;
import com.tsmclient.smartcard.terminal.external.IApduExecutor;
import com.tsmclient.smartcard.terminal.external.IChannel;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.utils.LogUtil;

import java.io.IOException;
import java.nio.charset.Charset;

/**
 * Runs a whole command list in one round trip: the list is sent as UTF-8 JSON under command 195,
 * and the reply bytes are parsed back from JSON into a ResponseList.
 */
public class ApduExecutorImpl implements IApduExecutor {
    Context context;
    BralalorApp mApp ;

    public ApduExecutorImpl( Context context){
        this.context = context;
        // The application context must be an BralalorApp, or this cast throws ClassCastException.
        mApp = (BralalorApp) context.getApplicationContext();
    }

    private Response sendCommand(int cmd, byte[] data) throws IOException {
        LogUtil.e("ApduExecutorImpl sendCommand");
        e2eSender sender = e2eSender.getInstance(context);
        // The sender is a shared singleton, so its previous response and flags are cleared before
        // each send.
        sender.initSender();
        return sender.sendCommand(cmd, data);
    }

    @Override
    public com.tsmclient.smartcard.terminal.external.ResponseList execute(IChannel channel, CommandList commandList) throws IOException, InterruptedException {
        Gson gson = new Gson();
        // The whole serialized list travels as one payload; e2eSender splits it when it exceeds
        // DATA_MAX_LENTH.
        byte[] data = gson.toJson(commandList).getBytes(Charset.forName("UTF-8"));
        LogUtil.e("***execute CommandList size:"+commandList.getList().size());
        for (int i=0;i<commandList.getList().size();i++){
            CommandList.Command command = commandList.getList().get(i);
            Coder.bytesToHexString(command.getApdu());
        }
        LogUtil.e("***execute CommandList content:"+commandList.getList().toString());
        Response response = sendCommand(195, data);
        String buf = new String(response.mData, Charset.forName("UTF-8"));

        Gson gsonNew = new Gson();

        com.tsmclient.smartcard.terminal.external.ResponseList responseList = gsonNew.fromJson(buf, com.tsmclient.smartcard.terminal.external.ResponseList.class);

        return responseList;
    }
}
