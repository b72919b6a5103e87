package com.evdevan.xun.networkv2.beans;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Answer of the cloud (Gson binds "code" of BaseResponseInfo): one behaviour task. type 0 is a
 * local task; optype 1 edits a task, 2 makes a new one. Tasks sort newest (createtime) first.
 */
public class TaskDetailInfo extends BaseResponseInfo implements Serializable, Comparable<TaskDetailInfo> {
    private String id;
    private int type;
    private int speed;
    private String tag;
    private String name;
    private String desc;
    private int hot;
    private String repeat;
    private String repeatts;
    private int repeatnum;
    private String createtime;
    private String finishtime;
    private String enddate;
    private String remindtime;
    private int speedself;
    private List<String> finishdate = new ArrayList<>();
    private RewardInfo reward;
    private String creator;
    private int optype;
    private String speed_dw;
    private String pg_name;
    private String pg_app;
    private int finishnum;
    private int sup_vs;

    public TaskDetailInfo(int code) {
        super(code);
    }

    public TaskDetailInfo(int code, String id, int type, int speed, String tag, String name, String desc, int hot,
                          String repeat, String repeatts, int repeatnum, String createtime, String finishtime,
                          String enddate, String remindtime, int speedself, String[] finishdate, RewardInfo reward,
                          String creator, int optype) {
        super(code);
        this.id = id;
        this.type = type;
        this.speed = speed;
        this.tag = tag;
        this.name = name;
        this.desc = desc;
        this.hot = hot;
        this.repeat = repeat;
        this.repeatts = repeatts;
        this.repeatnum = repeatnum;
        this.createtime = createtime;
        this.finishtime = finishtime;
        this.enddate = enddate;
        this.remindtime = remindtime;
        this.speedself = speedself;
        this.finishdate = new ArrayList<>(Arrays.asList(finishdate));
        this.reward = reward;
        this.creator = creator;
        this.optype = optype;
    }

    @Override
    public int compareTo(TaskDetailInfo o) {
        String a = createtime == null ? "" : createtime;
        String b = o.createtime == null ? "" : o.createtime;
        return b.compareTo(a);
    }

    public String getId() { return id; }
    public int getType() { return type; }
    public int getSpeed() { return speed; }
    public String getTag() { return tag; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getDesc() { return desc; }
    public void setDesc(String desc) { this.desc = desc; }
    public int getHot() { return hot; }
    public String getRepeat() { return repeat; }
    public void setRepeat(String repeat) { this.repeat = repeat; }
    public String getRepeatts() { return repeatts; }
    public void setRepeatts(String repeatts) { this.repeatts = repeatts; }
    public int getRepeatnum() { return repeatnum; }
    public void setRepeatnum(int repeatnum) { this.repeatnum = repeatnum; }
    public String getCreatetime() { return createtime; }
    public void setCreatetime(String createtime) { this.createtime = createtime; }
    public String getFinishtime() { return finishtime; }
    public String getEnddate() { return enddate; }
    public void setEnddate(String enddate) { this.enddate = enddate; }
    public String getRemindtime() { return remindtime; }
    public void setRemindtime(String remindtime) { this.remindtime = remindtime; }
    public int getSpeedself() { return speedself; }
    public List<String> getFinishdate() { return finishdate; }
    public RewardInfo getReward() { return reward; }
    public String getCreator() { return creator; }
    public int getOptype() { return optype; }
    public void setOptype(int optype) { this.optype = optype; }
    public String getSpeed_dw() { return speed_dw; }
    public String getPg_name() { return pg_name; }
    public String getPg_app() { return pg_app; }
    public int getFinishnum() { return finishnum; }
    public int getSup_vs() { return sup_vs; }
}
