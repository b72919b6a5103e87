/*
 * Mutable pair of a name and a count, plus a status that stays 0 until setStatus is called. Fields
 * are package-private, so same-package code can reach them directly.
 */
package com.welderex.wear;

public class NameCount {
    int status;
    String name;
    int count;

    public NameCount(String name, int count) {
        this.name = name;
        this.count = count;
    }

    public int getCount() {
        return count;
    }

    public String getName() {
        return name;
    }

    public int getStatus() {
        return status;
    }

    public void setCount(int value) {
        this.count = value;
    }

    public void setName(String value) {
        this.name = value;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
