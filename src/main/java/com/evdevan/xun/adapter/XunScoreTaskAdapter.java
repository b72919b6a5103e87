/*
 * Shows a list of CoinTaskInfo tasks as RecyclerView rows, each with an icon, name, description,
 * coin reward, a progress bar drawn into a bitmap, a progress count and a button that starts the
 * task's action. The task list is stored by reference and shared with the caller: updateProgress
 * and countCompletedTasks read and change the same objects that onBindViewHolder shows, and
 * binding itself writes back finishCount. Clicks are routed by task id to scrolling the given
 * ScrollView to the top, opening MainActivity or the app store screen, or opening a web page with
 * a token added.
 */
package com.evdevan.xun.adapter;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.welderex.wear.CoinTaskInfo;
import com.bralalor.client.R;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.WatchAppStore.activitys.WAppStoreActivity;
import com.evdevan.xun.activitys.MainActivity;
import com.evdevan.xun.utils.AppStoreUtils;
import com.evdevan.xun.utils.BaiDuStatCollect;
import com.evdevan.xun.utils.WebViewUtil;
import com.evdevan.xun.utils.XunScoreUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class XunScoreTaskAdapter extends RecyclerView.Adapter<XunScoreTaskAdapter.TaskViewHolder> {
    private Activity activity;
    private BralalorApp app;
    /**
     * Raw list whose elements are cast to CoinTaskInfo on each read; it is kept by reference, so
     * changes made here are visible to the caller and the other way round.
     */
    private List tasks;
    private ScrollView scrollView;
    public XunScoreTaskAdapter(BralalorApp app, Activity activity, List tasks, ScrollView sv){
        this.app = app;
        this.activity = activity;
        this.tasks = tasks;
        this.scrollView = sv;
    }

    /**
     * Draws a pill with a score_task_success background whose left part, in the ratio now/max, is
     * painted over in score_task_normal. Width and height come from the view's layout params, so
     * the layout must give the progress view fixed pixel sizes. A corner radius of half the width
     * rounds the ends. Example: w=200, now=3, max=5 gives a filled width of 120.
     */
    private Bitmap drawProgressBitmap(View v, int now, int max){
        int w = v.getLayoutParams().width;
        int h = v.getLayoutParams().height;
        int radius = w/2;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(activity.getResources().getColor(R.color.score_task_success));
        Rect rect0 = new Rect(0,0,w,h);
        RectF rect_f0 = new RectF(rect0);
        canvas.drawRoundRect(rect_f0,radius,radius,paint);
        // Multiplying before dividing keeps integer truncation from losing the fraction: 200*3/5
        // is 120, whereas computing 3/5 first would give 0.
        int xW = w * now / max;

        paint.setColor(activity.getResources().getColor(R.color.score_task_normal));
        Rect rect1 = new Rect(0,0,xW,h);
        RectF rectF1 = new RectF(rect1);
        canvas.drawRoundRect(rectF1,radius,radius,paint);

        canvas.save();
        canvas.restore();
        return bitmap;
    }


    @NonNull
    @Override
    public TaskViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(activity);
        View view = layoutInflater.inflate(R.layout.item_xunscore_task, parent, false);
        return new TaskViewHolder(view);
    }

    /**
     * Adds one to finishCount of each task whose id matches. Then, for every task in the list, it
     * sets taskStatus to 1 once finishCount reaches totalCount. Only the data changes; no notify
     * call is made here.
     */
    public void updateProgress(String taskId){
        Iterator it = tasks.iterator();
        while (it.hasNext()){
            CoinTaskInfo taskInfo = (CoinTaskInfo)it.next();
            // taskId must not be null, since equals is called on it.
            if(taskId.equals(taskInfo.taskId)){
                taskInfo.finishCount += 1;
            }
            if(taskInfo.finishCount >= taskInfo.totalCount){
                taskInfo.taskStatus = 1;
            }
        }
    }

    /**
     * Counts tasks with taskStatus 1, leaving out the task with id 100000 even when it is done.
     */
    public int countCompletedTasks(){
        int count = 0;
        Iterator it = tasks.iterator();
        while (it.hasNext()){
            CoinTaskInfo taskInfo = (CoinTaskInfo)it.next();
            if(taskInfo.taskStatus == 1 && !"100000".equals(taskInfo.taskId)){
                count += 1;
            }
        }
        return count;
    }

    @Override
    public void onBindViewHolder(@NonNull TaskViewHolder holder, int position) {
        CoinTaskInfo task = (CoinTaskInfo)tasks.get(position);
        Glide.with(activity).load(task.icon).into(holder.icon);
        holder.nameText.setText(task.taskName);
        holder.descText.setText(task.taskDesc);
        holder.goalText.setText("+" + task.coinNum);
        // The 100000 task shows no coin reward. Both branches set visibility because rows are
        // recycled and may still carry the state of an earlier task.
        if("100000".equals(task.taskId)){
            holder.goalText.setVisibility(View.GONE);
            holder.goalIcon.setVisibility(View.GONE);
        }else{
            holder.goalText.setVisibility(View.VISIBLE);
            holder.goalIcon.setVisibility(View.VISIBLE);
        }
        // A completed task is shown as full. The text reads total/total, and finishCount is set to
        // totalCount so that the bar below is drawn full.
        if(task.taskStatus == 1){
            holder.progressButton.setBackgroundResource(R.drawable.shape_xunscore_task_success);
            holder.progressButton.setText(R.string.xunscore_task_success);
            holder.progressButton.setTextColor(activity.getResources().getColor(R.color.white));
            holder.progressButton.setClickable(false);
            holder.progressText.setText(task.totalCount+"/"+task.totalCount);
            task.finishCount = task.totalCount;
        }else{
            // A negative finishCount means the count has not been loaded yet. It is read from
            // XunScoreUtils once and kept on the task, then clamped so the count never exceeds
            // totalCount; for example, 7 of 5 shows as 5/5.
            if(task.finishCount < 0){
                task.finishCount = XunScoreUtils.getXunTaskExecuteNum(app, task.taskId);
            }
            if(task.finishCount > task.totalCount){
                task.finishCount = task.totalCount;
            }
            holder.progressButton.setBackgroundResource(R.drawable.shape_xunscore_task_normal);
            holder.progressButton.setText(R.string.xunscore_task_normal);
            holder.progressButton.setTextColor(activity.getResources().getColor(R.color.white));
            holder.progressButton.setClickable(true);
            holder.progressText.setText(task.finishCount+"/"+task.totalCount);
        }

        // Rows with progress get a partly filled bar and a coloured finished count. Rows with none
        // get an empty bar and one fixed text colour.
        if(task.finishCount > 0){
            holder.progressView.setBackground(new BitmapDrawable(activity.getResources(), drawProgressBitmap(holder.progressView, task.finishCount, task.totalCount)));
            SpannableString spannableString = new SpannableString(holder.progressText.getText());
            // Only the finished count is coloured: "3/5" colours "3", and "12/20" colours "12".
            spannableString.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.score_task_normal)), 0, String.valueOf(task.finishCount).length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            // The layout's own colours have to be restored here because a recycled row may still
            // carry the fixed colour set in the else branch.
            holder.progressText.setTextColor(holder.progressTextColors);
            holder.progressText.setText(spannableString);
        }else{
            holder.progressView.setBackground(new BitmapDrawable(activity.getResources(), drawProgressBitmap(holder.progressView, 0, task.totalCount)));
            holder.progressText.setTextColor(activity.getResources().getColor(R.color.score_task_success));
        }

        // The listener captures this row's task and reads its current status at click time.
        holder.progressButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = -1;
                // Completed tasks stop here, so no stats event is sent for them.
                if(task.taskStatus == 1){
                    return;
                }
                Map<String,String> statParams = new HashMap<>();
                statParams.put("任务类型", task.taskName);
                // Every click on an unfinished task sends stats event 76, with the task name as a
                // parameter.
                BaiDuStatCollect.onBaiDuStatHandlerById(activity, 76,statParams);
                // map the task id to the action taken below
                switch (task.taskId){
                    case "103":
                        index = 0;
                        break;
                    case "104":
                        index = 1;
                        break;
                    case "100000":
                        index = 2;
                        break;
                    case "100001":
                        index = 3;
                        break;
                    case "100003":
                        index = 4;
                        break;
                    case "100009":
                        index = 5;
                        break;
                    case "1000010":
                        index = 6;
                        break;
                    case "1000011":
                        index = 7;
                        break;
                    case "1000015":
                        index = 8;
                        break;
                    case "1000017":
                        index = 9;
                        break;
                    default:
                        index = -1;
                        break;
                }
                Intent i ;
                // Ids 103 and 104 do nothing. Unknown ids fall through to default and open
                // MainActivity with the id as the type extra, as ids 100001 and 100003 do.
                switch (index){
                    case 0:
                    case 1:
                        break;
                    case 2:
                        scrollView.smoothScrollTo(0,0);
                        break;
                    case 3:
                    case 4:
                        i = new Intent(activity, MainActivity.class);
                        i.putExtra("type",task.taskId);
                        activity.startActivity(i);
                        break;
                    case 5:
                        // The execution count is stored through XunScoreUtils and a second stats
                        // event, id 9, is sent before the store screen opens.
                        XunScoreUtils.updateXunTaskExecuteNum(app, task.taskId, task.taskName);
                        BaiDuStatCollect.onBaiDuStatHandlerById(activity, 9);
                        i = new Intent(activity, WAppStoreActivity.class);
                        activity.startActivity(i);
                        break;
                    case 6:
                    case 7:
                        // As with id 100009, the count is stored before MainActivity opens with
                        // the task id as its type extra.
                        XunScoreUtils.updateXunTaskExecuteNum(app, task.taskId, task.taskName);
                        i = new Intent(activity, MainActivity.class);
                        i.putExtra("type",task.taskId);
                        activity.startActivity(i);
                        break;
                    case 8:
                    case 9:
                        // task.hrefUrl is changed in place, and this check stops the token being added
                        // again on repeated clicks.
                        if(!task.hrefUrl.contains("?token=")){
                            task.hrefUrl += "?token=" + AppStoreUtils.getContentToken(app);
                        }
                        WebViewUtil.onNextPage(activity,task.hrefUrl, true);
                        break;
                    default:
                        i = new Intent(activity, MainActivity.class);
                        i.putExtra("type",task.taskId);
                        activity.startActivity(i);
                        break;

                }
            }
        });
    }

    /**
     * Looks up each row's views once per holder, so that binding does not search the view tree
     * again.
     */
    static class TaskViewHolder extends RecyclerView.ViewHolder {
        View rootView;
        ImageView icon;
        TextView nameText;
        TextView descText;
        TextView goalText;
        ImageView goalIcon;
        Button progressButton;
        View progressView;
        TextView progressText;
        ColorStateList progressTextColors;

        TaskViewHolder(View itemView){
            super(itemView);
            this.rootView = itemView;
            this.icon = (ImageView)itemView.findViewById(R.id.iv_task_icon);
            this.nameText = (TextView)itemView.findViewById(R.id.tv_task_name);
            this.descText = (TextView)itemView.findViewById(R.id.tv_task_desc);
            this.goalText = (TextView)itemView.findViewById(R.id.tv_task_goal);
            this.goalIcon = (ImageView)itemView.findViewById(R.id.iv_task_goal);
            this.progressButton = (Button)itemView.findViewById(R.id.btn_task_progress);
            this.progressView = itemView.findViewById(R.id.view_task_progress);
            this.progressText = (TextView)itemView.findViewById(R.id.tv_task_progress);
            // Saved before any bind changes the colour, so that onBindViewHolder can put back the
            // layout's own colour list.
            this.progressTextColors = this.progressText.getTextColors();
        }
    }

    @Override
    public int getItemCount() {
        return this.tasks.size();
    }
}
