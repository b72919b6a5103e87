/*
 * Shows a two-card variant of the month picker popup for steps data, with the same flipper and
 * pager mechanics. The constructor reads the application and focus watch from the hosting
 * Activity, writes today into CalendarDay.minDate, builds two cards and starts the pager on page
 * 1. Page changes set a slide direction, step the newly shown card one month and restyle the
 * arrows, and the page is mirrored into CalendarDay.firstState. A tapped day is stored in
 * CalendarDay.minDate without a range check and reaches StepsDateSelectListener only when the
 * closing in-animation ends. Cloud replies refill CalendarDay's daily values and redraw the cards.
 */
package com.evdevan.calendar;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.viewpager.widget.ViewPager;

import com.welderex.wear.CalendarDay;
import com.welderex.wear.CloudCallback;
import com.welderex.wear.ToastUtil2;
import com.bralalor.client.R;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.utils.CloudBridgeUtil;

import net.minidev.json.JSONObject;

public class calendarViewForSteps extends PopupWindow
        implements View.OnClickListener, CalendarCardForSteps.OnCalendarListener, CloudCallback {

    enum SildeDirection {
        RIGHT,
        LEFT,
        NO_SILDE
    }

    private ViewPager pager;
    private View contentView;
    private ViewFlipper flipper;
    private ImageButton prevButton;
    private ImageButton nextButton;
    private TextView monthTitle;
    private WatchData watch;
    private BralalorApp app;
    private CalendarViewAdapter adapter;
    /**
     * Starts at 2 although setupPager selects page 1 before any listener exists, so the first
     * swipe is judged from 2. A move to page 0 counts as LEFT, and a later move from 0 to 1 counts
     * as RIGHT.
     */
    private int currentPage = 2;
    private SildeDirection slideDirection = SildeDirection.NO_SILDE;
    private Context context;
    private StepsDateSelectListener listener;
    private CalendarCustomDate selectedDate;
    private int selectedIndex;
    /**
     * Raised by onDateSelected and cleared after the closing animation delivers the pick.
     */
    private boolean pendingUpdate = false;
    private CalendarCardForSteps[] displayedCards;
    private String[] dayLabels = new String[92];

    public calendarViewForSteps(Context context, StepsDateSelectListener listener) {
        super(context);
        this.context = context;
        // The cast requires an Activity context, and getCurUser() must not return null while the
        // picker is being built.
        this.app = (BralalorApp) ((Activity) context).getApplication();
        this.watch = this.app.getCurUser().getFocusWatch();

        this.contentView = ((LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.calendar_view_layout, null);

        this.flipper = (ViewFlipper) this.contentView.findViewById(R.id.flipper);
        this.pager = (ViewPager) this.contentView.findViewById(R.id.vp_calendar);
        this.prevButton = (ImageButton) this.contentView.findViewById(R.id.btnPreMonth);
        this.nextButton = (ImageButton) this.contentView.findViewById(R.id.btnNextMonth);
        this.monthTitle = (TextView) this.contentView.findViewById(R.id.tvCurrentMonth);

        // Runs on every construction, whatever the host, and writes today into the shared
        // CalendarDay.minDate before the cards exist.
        this.setToday();

        // Two cards give pages 0 and 1, and position % 2 in applySlideAnimation maps each page to
        // its own card.
        CalendarCardForSteps[] calendarCardForSteps = new CalendarCardForSteps[2];
        for (int i = 0; i < 2; i++) {
            calendarCardForSteps[i] = new CalendarCardForSteps(context, this);
        }

        this.adapter = new CalendarViewAdapter<CalendarCardForSteps>(calendarCardForSteps);
        this.setupPager();
        this.listener = listener;

        // ViewPager clamps the requested item, so tapping past page 0 or page 1 changes nothing.
        this.prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calendarViewForSteps.this.pager.setCurrentItem(
                        calendarViewForSteps.this.pager.getCurrentItem() - 1);
            }
        });

        this.nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calendarViewForSteps.this.pager.setCurrentItem(
                        calendarViewForSteps.this.pager.getCurrentItem() + 1);
            }
        });

        // A finger lifted above or below the flipper closes the picker, while its horizontal
        // position is not checked. Returning true consumes every touch.
        this.contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int flipperTop = calendarViewForSteps.this.flipper.getTop();
                int flipperBottom = calendarViewForSteps.this.flipper.getBottom();
                int touchY = (int) event.getY();
                int touchX = (int) event.getX();

                if (event.getAction() == MotionEvent.ACTION_UP
                        && (touchY < flipperTop || touchY > flipperBottom)) {
                    calendarViewForSteps.this.closeCalendar();
                }
                return true;
            }
        });

        this.setContentView(this.contentView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        this.setBackgroundDrawable(new ColorDrawable(0));

        this.flipper.getInAnimation().setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // An in-animation ending on child 1 means closeCalendar has stepped back from the
                // child showCalendar moved to. Only then is a pending pick delivered, and the
                // popup is dismissed 10 ms later through a Handler on the calling thread's looper.
                calendarViewForSteps.this.flipper.getDisplayedChild();
                if (calendarViewForSteps.this.flipper.getDisplayedChild() == 1) {
                    if (calendarViewForSteps.this.pendingUpdate) {
                        calendarViewForSteps.this.listener.onStepsDateChosen(
                                calendarViewForSteps.this.selectedDate,
                                calendarViewForSteps.this.selectedIndex);
                        calendarViewForSteps.this.pendingUpdate = false;
                    }
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            calendarViewForSteps.this.dismiss();
                        }
                    }, 10L);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    private void setToday() {
        Time time = new Time();
        time.setToNow();
        // Time.month is 0-based, so 1 is added to store a 1-based month.
        CalendarDay.minDate.setDay(time.monthDay);
        CalendarDay.minDate.setYear(time.year);
        CalendarDay.minDate.setMonth(time.month + 1);
    }

    /**
     * RIGHT needs a higher page and a start below 2, and LEFT needs a lower page and a start above
     * 0. Under NO_SILDE currentPage stays put, and CalendarDay.firstState mirrors it on every
     * call.
     */
    private void updateSlideDirection(int targetPage) {
        int currentPageTmp = this.currentPage;
        if (targetPage > currentPageTmp && currentPageTmp < 2) {
            this.slideDirection = SildeDirection.RIGHT;
            this.currentPage = targetPage;
        } else if (targetPage < currentPageTmp && currentPageTmp > 0) {
            this.slideDirection = SildeDirection.LEFT;
            this.currentPage = targetPage;
        } else {
            this.slideDirection = SildeDirection.NO_SILDE;
        }
        CalendarDay.firstState = this.currentPage;
    }

    private void setupPager() {
        this.pager.setAdapter(this.adapter);
        // Selected before the listener is attached, so no onPageSelected runs for it and
        // currentPage keeps its initial 2.
        this.pager.setCurrentItem(1);
        this.pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageSelected(int position) {
                if (position > 2) {
                    return;
                }
                // The direction must be computed before applySlideAnimation reads it.
                calendarViewForSteps.this.updateSlideDirection(position);
                calendarViewForSteps.this.applySlideAnimation(position);

                // Each branch sets both arrows: page 0 uses left _1 and right _0, page 1 uses left
                // _0 and right _1, and any other value, such as the untouched initial 2, uses _0
                // for both.
                if (calendarViewForSteps.this.currentPage == 0) {
                    calendarViewForSteps.this.prevButton.setBackgroundDrawable(
                            calendarViewForSteps.this.context.getResources()
                                    .getDrawable(R.drawable.left_small_arrow_1));
                    calendarViewForSteps.this.nextButton.setBackgroundDrawable(
                            calendarViewForSteps.this.context.getResources()
                                    .getDrawable(R.drawable.right_small_arrow_0));
                } else if (calendarViewForSteps.this.currentPage == 1) {
                    calendarViewForSteps.this.prevButton.setBackgroundDrawable(
                            calendarViewForSteps.this.context.getResources()
                                    .getDrawable(R.drawable.left_small_arrow_0));
                    calendarViewForSteps.this.nextButton.setBackgroundDrawable(
                            calendarViewForSteps.this.context.getResources()
                                    .getDrawable(R.drawable.right_small_arrow_1));
                } else {
                    calendarViewForSteps.this.prevButton.setBackgroundDrawable(
                            calendarViewForSteps.this.context.getResources()
                                    .getDrawable(R.drawable.left_small_arrow_0));
                    calendarViewForSteps.this.nextButton.setBackgroundDrawable(
                            calendarViewForSteps.this.context.getResources()
                                    .getDrawable(R.drawable.right_small_arrow_0));
                }
            }
        });
    }

    private void applySlideAnimation(int position) {
        // A RIGHT move to page 1 calls nextMonth on card 1 % 2 = 1. The direction is then reset,
        // so a repeat call steps nothing.
        this.displayedCards = (CalendarCardForSteps[]) this.adapter.getViews();
        if (this.slideDirection == SildeDirection.RIGHT) {
            CalendarCardForSteps card = this.displayedCards[position % this.displayedCards.length];
            card.nextMonth();
        } else if (this.slideDirection == SildeDirection.LEFT) {
            CalendarCardForSteps card = this.displayedCards[position % this.displayedCards.length];
            card.prevMonth();
        }
        this.slideDirection = SildeDirection.NO_SILDE;
    }

    @Override
    public void onDateChanged(CalendarCustomDate calendarCustomDate) {
        // Title is the year and month numbers, each followed by the Chinese year or month
        // character.
        this.monthTitle.setText(calendarCustomDate.year + "年" + calendarCustomDate.month + "月");
    }

    @Override
    public void onDateSelected(CalendarCustomDate calendarCustomDate, int position) {
        // Any tapped date is accepted: it is stored globally, marked pending and delivered when
        // the close animation ends.
        CalendarDay.minDate = calendarCustomDate;
        this.selectedDate = calendarCustomDate;
        this.selectedIndex = position;
        this.pendingUpdate = true;
        this.closeCalendar();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void doCallBack(JSONObject request, JSONObject response) {
        // Only a result code of 1 with CID 50042 and a non-empty PL is used, loading CalendarDay
        // and redrawing the cards. Codes -200, -201 and -202 show the network error toast, and
        // others are ignored.
        int rc = CloudBridgeUtil.getCloudMsgRC(response);
        if (1 == rc) {
            int cid = (Integer) response.get("CID");
            if (cid == 50042) {
                JSONObject payload = (JSONObject) response.get("PL");
                if (payload.size() > 0) {
                    CalendarDay.loadDailyValues(payload);
                    this.refreshCards();
                }
            }
        } else if (rc == -200
                || rc == -201
                || rc == -202) {
            ToastUtil2.showToast(this.context,
                    this.context.getResources().getText(R.string.network_err).toString(),
                    Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onClick(View v) {
        // Performs the same one-page step as the button listeners, chosen by the clicked view's
        // id.
        switch (v.getId()) {
            case R.id.btnNextMonth:
                this.pager.setCurrentItem(this.pager.getCurrentItem() + 1);
                break;
            case R.id.btnPreMonth:
                this.pager.setCurrentItem(this.pager.getCurrentItem() - 1);
                break;
        }
    }

    public void openCalendar() {
        this.showCalendar();
    }

    public void closeCalendar() {
        this.flipper.showPrevious();
    }

    public void showCalendar() {
        // Jumping to child 1 first means closeCalendar's showPrevious returns to child 1, the
        // state the animation listener treats as closed.
        this.flipper.setDisplayedChild(1);
        this.flipper.showNext();
    }

    public void refreshCards() {
        this.displayedCards = (CalendarCardForSteps[]) this.adapter.getViews();
        // Refreshes every card the adapter returns, however many there are.
        for (CalendarCardForSteps card : this.displayedCards) {
            card.refresh();
        }
    }

    /**
     * Indexes 0 and 1 directly, so it needs at least two cards; with the two built here it
     * refreshes the same cards as refreshCards.
     */
    public void refreshTwoCards() {
        this.displayedCards = (CalendarCardForSteps[]) this.adapter.getViews();
        this.displayedCards[0].refresh();
        this.displayedCards[1].refresh();
    }

    /**
     * Implemented by the host to receive a confirmed pick, the date plus the card's position
     * index, called when the closing animation ends.
     */
    public interface StepsDateSelectListener {
        void onStepsDateChosen(CalendarCustomDate date, int index);
    }
}
