package com.evdevan.xun.communityTopics.beans;

import java.util.ArrayList;

/**
 * A folder of gallery pictures; useCamera tells whether its grid starts with a camera cell.
 */
public class Folder {

    private String name;
    private ArrayList<Image> images;
    private boolean useCamera;

    public Folder(String name, ArrayList<Image> images) {
        this.name = name;
        this.images = images;
    }

    public String getName() {
        return name;
    }

    public ArrayList<Image> getImages() {
        return images;
    }

    public boolean isUseCamera() {
        return useCamera;
    }

    public void setUseCamera(boolean useCamera) {
        this.useCamera = useCamera;
    }
}
