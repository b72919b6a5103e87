package com.evdevan.xun.ScheduleCard.beans;

/**
 * One cell of the schedule card grid: mItemType 1 a text row, 2 a lesson, 3 a selectable class
 * name, 4 the remove button, 5 the add button; "N/A" as name is an empty lesson.
 */
public class ScheduleCardItemBean {
    private int mItemType;
    private String mScheduleName;
    private String mScheduleDesc;
    private boolean editMode;
    private boolean editOperate;
    private boolean select;

    public ScheduleCardItemBean(int itemType, String scheduleName, String scheduleDesc) {
        this.mItemType = itemType;
        this.mScheduleName = scheduleName;
        this.mScheduleDesc = scheduleDesc;
    }

    public int getmItemType() {
        return mItemType;
    }

    public String getmScheduleName() {
        return mScheduleName;
    }

    public void setmScheduleName(String scheduleName) {
        this.mScheduleName = scheduleName;
    }

    public String getmScheduleDesc() {
        return mScheduleDesc;
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public boolean isEditOperate() {
        return editOperate;
    }

    public void setEditOperate(boolean editOperate) {
        this.editOperate = editOperate;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
