package com.bralalor.client.mitsmsdk.internal;

import com.miui.tsmclient.util.LogUtils;
import com.tsmclient.smartcard.Coder;
import com.tsmclient.smartcard.exception.NfcEeIOException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

/**
 * Socket framing sends one command byte, a two-byte length and the payload. The reply is one
 * status byte, a two-byte length and the payload.
 */
public class Sender {
    public static String sHost = "172.20.10.2";


    public static Response sendCommand(Socket sock, int command, byte[] data) throws IOException {
        if (sock == null || sock.isClosed()) {
            LogUtils.e("ChannelImpl sendCommand failed: socket has not been open");
            throw new IOException("socket has not been open");
        }

        int len = data == null ? 0 : data.length;
        LogUtils.i("sendCommand cmd:" + Integer.toHexString(command) + ", length:" + len);

        // send command
        OutputStream out = sock.getOutputStream();
        out.write(command);
        // The length field is 16 bits, so the payload length must fit in a short.
        out.write(Coder.shortToByte((short) len));
        if (data != null) {
            out.write(data);
        }

        out.flush();

        // read response
        Response response = new Response();
        InputStream in = sock.getInputStream();
        // read() returns a single unsigned byte, or -1 when the stream has ended.
        response.mStatus = in.read();
        byte[] hl = new byte[2];
        // Both length bytes must arrive in this one read; a short read is rejected.
        int read_len = in.read(hl);
        if (read_len != 2) {
            throw new IOException("dataLength illegal");
        }

        int dataLength = Coder.bytesToInt(hl);
        LogUtils.i("sendCommand response status:" + Integer.toHexString(response.mStatus)
                + ", length:" + dataLength);

        byte[] rdata = new byte[dataLength];
        // The payload must also arrive in a single read; fewer bytes are reported as a closed
        // socket.
        read_len = in.read(rdata);
        if (read_len != dataLength) {
            throw new IOException("socket has been closed");
        }
        response.mData = rdata;

        // The status is checked only after the payload is consumed, which keeps the stream aligned
        // for the next command.
        if (!response.isSuccess()) {
            LogUtils.e("sendCommand result:" + response.mStatus);
            throw new NfcEeIOException("socket result is not ok", response.mStatus);
        }
        return response;
    }
}
