package com.evdevan.xun.netdisk.request.bean;

import java.util.ArrayList;

/**
 * Reply of the file metas query: errno 0 on success, list the metas asked for.
 */
public class FileMetasResponse {

    private int errno;
    private ArrayList<FileMetas> list;

    public int getErrno() {
        return errno;
    }

    public ArrayList<FileMetas> getList() {
        return list;
    }
}
