package com.bralalor.client.mitsmsdk;

import android.content.Context;

import com.bralalor.client.mitsmsdk.internal.Response;
import com.bralalor.client.mitsmsdk.internal.e2eSender;
import com.miui.tsmclient.util.LogUtils;
import com.tsmclient.smartcard.Coder;
import com.tsmclient.smartcard.terminal.external.IChannel;
import com.evdevan.xun.utils.LogUtil;

import java.io.IOException;
import java.net.Socket;

/**
 * Each channel operation is one e2eSender command: 192 opens, 194 transceives an APDU, and 193
 * closes.
 */
public class ChannelImpl implements IChannel {
    public static final int PORT = 11600;

    private Socket mSocket;

    private Context mContext;

    public ChannelImpl(Context context) {
        this.mContext = context;
    }

    private Response sendCommand(int cmd, byte[] data) throws IOException {
        // Open and close pass null data; the sender then puts an empty data string in the message.
        if (data != null){
            LogUtil.e("sendCommand : " + Integer.toHexString(cmd).toUpperCase() +" | "+ Coder.bytesToHexString(data));
        }
        e2eSender sender = e2eSender.getInstance(mContext);
        sender.initSender();
        Response response = sender.sendCommand(cmd, data);
        return response;
    }

    @Override
    public void close() throws IOException {
        LogUtils.v("ChannelImpl close()");
        try {
            this.sendCommand(193, null);
        } catch (IOException e) {
            LogUtils.e("ChannelImpl close error occurred", e);
            // The exception is logged and rethrown, so the caller still sees the failure.
            throw e;
        }
    }

    @Override
    public void open() throws IOException, InterruptedException {
        try {
            this.sendCommand(192, null);
        } catch (IOException e) {
            LogUtils.e("ChannelImpl open error occurred", e);
            throw e;
        }
    }

    @Override
    public byte[] transceive(byte[] apdu_send) throws IOException {
        if (apdu_send != null){
            LogUtil.e("transceive : " + Coder.bytesToHexString(apdu_send));
        }
        Response resp = this.sendCommand(194, apdu_send);
        LogUtils.i("FitSend:" + Coder.bytesToHexString(apdu_send) + "\nFitRec :" + Coder.bytesToHexString(resp.mData));
        // Returns the reply payload bytes exactly as the sender decoded them from hex.
        return resp.mData;
    }
}
