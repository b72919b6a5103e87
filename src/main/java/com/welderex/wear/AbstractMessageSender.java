/*
 * Base for socket clients: both send overloads pass straight to the abstract sendBytes and
 * sendText. setListener keeps the callback in a protected field that subclasses share, as is
 * sessionId.
 */
package com.welderex.wear;

import java.io.IOException;

public abstract class AbstractMessageSender implements SocketClient
{
    protected String sessionId = null;
    protected ProtocolCallback listener = null;

    @Override
    public void setListener(ProtocolCallback listener) {
        this.listener = listener;
    }

    @Override
    public void send(byte[] data) throws IOException {sendBytes(data);}

    @Override
    public void send(String message) throws IOException {sendText(message);}

    protected abstract void sendText(String message) throws IOException;
    protected abstract void sendBytes(byte[] data) throws IOException;
}
