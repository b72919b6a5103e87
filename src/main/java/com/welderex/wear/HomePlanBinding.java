package com.welderex.wear;

import android.view.View;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of layout_home_datacenter_content, the current book's plan card: selectBook opens the book choice, editPlan the plan editor; the texts come from the setters.
 */
public abstract class HomePlanBinding extends ViewDataBinding {
    public final View editPlan;
    public final View selectBook;
    protected String bookTitle;
    protected String dailyTarget;
    protected String dateText;
    protected String wordCount;
    protected String learningCount;
    protected String masteredCount;
    protected String todayReviewCount;

    protected HomePlanBinding(Object bindingComponent, View root, View editPlan, View selectBook) {
        super(bindingComponent, root, 0);
        this.editPlan = editPlan;
        this.selectBook = selectBook;
    }

    public abstract void setBookTitle(String bookTitle);

    public String getBookTitle() {
        return bookTitle;
    }

    public abstract void setDailyTarget(String dailyTarget);

    public String getDailyTarget() {
        return dailyTarget;
    }

    public abstract void setDateText(String dateText);

    public String getDateText() {
        return dateText;
    }

    public abstract void setWordCount(String wordCount);

    public String getWordCount() {
        return wordCount;
    }

    public abstract void setLearningCount(String learningCount);

    public String getLearningCount() {
        return learningCount;
    }

    public abstract void setMasteredCount(String masteredCount);

    public String getMasteredCount() {
        return masteredCount;
    }

    public abstract void setTodayReviewCount(String todayReviewCount);

    public String getTodayReviewCount() {
        return todayReviewCount;
    }
}
