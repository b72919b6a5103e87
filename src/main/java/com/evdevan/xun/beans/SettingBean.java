package com.evdevan.xun.beans;

/** An entry of the settings grid: its name, icon (picture), red point and the icon shown with a red point (drawable, 0: none). */
public class SettingBean {
    private final String name;
    private final int picture;
    private boolean showRed;
    private final int drawable;

    public SettingBean(String name, int picture) {
        this(name, picture, false, 0);
    }

    public SettingBean(String name, int picture, boolean showRed) {
        this(name, picture, showRed, 0);
    }

    public SettingBean(String name, int picture, boolean showRed, int drawable) {
        this.name = name;
        this.picture = picture;
        this.showRed = showRed;
        this.drawable = drawable;
    }

    public String getName() {
        return name;
    }

    public int getPicture() {
        return picture;
    }

    public boolean isShowRed() {
        return showRed;
    }

    public void setShowRed(boolean showRed) {
        this.showRed = showRed;
    }

    public int getDrawable() {
        return drawable;
    }
}
