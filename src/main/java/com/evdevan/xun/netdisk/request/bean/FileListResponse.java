package com.evdevan.xun.netdisk.request.bean;

import java.util.List;

/**
 * Reply of the file list: errno 0 on success, list the files.
 */
public class FileListResponse {

    private int errno;
    private List<FileInfo> list;

    public int getErrno() {
        return errno;
    }

    public List<FileInfo> getList() {
        return list;
    }
}
