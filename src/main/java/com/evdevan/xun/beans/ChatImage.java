package com.evdevan.xun.beans;

/**
 * One picture or video of a chat handed to the image viewer as JSON (Gson): its view type (incoming type,
 * or type + 100 when the user sent it) and the path of its file.
 */
public class ChatImage {
    private int type;
    private String path;

    public ChatImage(int type, String path) {
        this.type = type;
        this.path = path;
    }
}
