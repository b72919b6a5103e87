/*
 * Shows a full-screen popup month picker in which a ViewFlipper slides a three-card ViewPager in
 * and out. The constructor picks history or real-time mode from the host activity's class name,
 * then wires the buttons, the pager, touches and the flipper's in-animation. Swipes and arrow taps
 * go through onPageSelected, which works out a slide direction and tells the newly shown card to
 * step one month. A tapped day arrives in onDayUpdated and is range-checked there. An accepted day
 * is stored in the shared TraceDataStore.selectedDate and in this object's pending fields, and the
 * host listener only receives it when the closing animation ends.
 */
package com.evdevan.calendar;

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

import com.welderex.wear.CloudCallback;
import com.welderex.wear.TraceDataStore;
import com.welderex.wear.ToastUtil2;
import com.bralalor.client.R;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.activitys.HistoryTraceActivity;
import com.evdevan.xun.activitys.HistoryTraceBaiduActivity;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.utils.CloudBridgeUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import net.minidev.json.JSONObject;

public class calendarView extends PopupWindow
        implements View.OnClickListener, CalendarCard.CalendarListener, CloudCallback {

    private ViewPager pager;                       // Month pager
    private ViewFlipper flipper;                   // Slide-in/out wrapper
    /**
     * Reloaded from the adapter before each use, so it holds whatever array the adapter currently
     * returns.
     */
    private CalendarCard[] displayedCards;         // Currently shown cards
    private ImageButton prevButton;                // Previous month
    private ImageButton nextButton;                // Next month
    private Context context;
    private View contentView;                      // Root view
    private TextView monthTitle;                   // Current month title
    private WatchData watchData;
    private BralalorApp app;

    private CalendarCard[] cards;                  // Next/Current/Previous cards
    private CalendarViewAdapter adapter;           // ViewPager adapter
    private DateSelectListener listener;           // Callback to host

    /**
     * Starts at 2 to match the page setupPager selects first; updateSlideDirection keeps it and
     * TraceDataStore.currentPage in step with accepted page moves.
     */
    private int currentPage = 2;                   // Current pager position
    private SildeDirection slideDirection = SildeDirection.NO_SILDE;
    /**
     * Raised by onDayUpdated only for an in-range pick and cleared once the closing animation
     * delivers it, so a close without a valid pick notifies nobody.
     */
    private boolean pendingUpdate = false;
    /**
     * Item offset from the card callback, passed on as the third onDateChosen argument.
     */
    private int pendingIndex = 0;
    /**
     * Stays false for the two history-trace screens and the heart-rate screen and becomes true for
     * every other host; only when it is false is the stored date reset to today.
     */
    private boolean isHistoryMode = false;
    private CalendarCustomDate selectedDate;
    private int selectedIndex;
    private String[] dayLabels = new String[92];

    public calendarView(Context context, DateSelectListener listener) {
        super(context);
        this.context = context;

        // Detect host screen to choose history or real-time mode
        String className = context.getClass().getName();
        // The casts hold only because the class name matched exactly; watchData and app are filled
        // only in these two branches and stay null for every other host.
        if (className.equals("com.evdevan.xun.activitys.HistoryTraceActivity")) {
            watchData = ((HistoryTraceActivity) this.context).getWatchData();
            app = (BralalorApp) ((HistoryTraceActivity) this.context).getApplication();
        } else if (className.equals("com.evdevan.xun.activitys.HistoryTraceBaiduActivity")) {
            watchData = ((HistoryTraceBaiduActivity) this.context).getWatchData();
            app = (BralalorApp) ((HistoryTraceBaiduActivity) this.context).getApplication();
        } else if (className.equals("com.evdevan.xun.HeartRate.HeartRateMainActivity")) {
            isHistoryMode = false;
        } else if (className.equals("com.evdevan.xun.activitys.DetailBillActivity")) {
            isHistoryMode = true;
        } else {
            isHistoryMode = true;
        }

        // Inflate root view
        contentView = ((LayoutInflater) context.getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE))
                        .inflate(R.layout.calendar_view_layout2, null);

        flipper = (ViewFlipper) contentView.findViewById(R.id.flipper);
        pager   = (ViewPager)   contentView.findViewById(R.id.vp_calendar);
        prevButton = (ImageButton) contentView.findViewById(R.id.btnPreMonth);
        nextButton = (ImageButton) contentView.findViewById(R.id.btnNextMonth);
        monthTitle = (TextView) contentView.findViewById(R.id.tvCurrentMonth);

        // Initialize "today" when in real-time mode
        if (!isHistoryMode) {
            // Runs before the cards are created, so TraceDataStore.selectedDate already holds
            // today when they are constructed.
            setToday();
        }

        // Prepare three calendar cards (prev / current / next)
        cards = new CalendarCard[3];
        // Three cards give pages 0 to 2; page 2 is selected first, and moving left means stepping
        // to the previous month.
        for (int i = 0; i < 3; i++) {
            cards[i] = new CalendarCard(context, this);
        }

        adapter = new CalendarViewAdapter<>(cards);
        setupPager();

        // In history mode, adjust initial pager position based on the stored date's month
        if (isHistoryMode) {
            // Month numbers are made 1-based to compare with selectedDate.getMonth(), and
            // Calendar.add handles the year change: in January the three values are 1, 12 and 11.
            Calendar cal = Calendar.getInstance();
            int currentMonth = cal.get(Calendar.MONTH) + 1;
            cal.add(Calendar.MONTH, -1);
            int prevMonth = cal.get(Calendar.MONTH) + 1;
            cal.add(Calendar.MONTH, -1);
            int prevPrevMonth = cal.get(Calendar.MONTH) + 1;

            if (TraceDataStore.selectedDate.getMonth() == currentMonth) {
                pager.setCurrentItem(2);
            } else if (TraceDataStore.selectedDate.getMonth() == prevMonth) {
                pager.setCurrentItem(1);
            } else if (TraceDataStore.selectedDate.getMonth() == prevPrevMonth) {
                // Stepping through page 1 makes onPageSelected run for page 1 and then page 0, so
                // each of those cards gets its own previousMonth call. A stored month outside
                // these three leaves the pager on page 2.
                pager.setCurrentItem(1);
                pager.setCurrentItem(0);
            }
        }

        this.listener = listener;

        // Wire up month navigation buttons
        prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ViewPager clamps the requested item to its page range, so tapping past either
                // end changes nothing.
                pager.setCurrentItem(pager.getCurrentItem() - 1);
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pager.setCurrentItem(pager.getCurrentItem() + 1);
            }
        });

        // Tap outside the picker area closes it
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the vertical span is tested: a finger lifted above or below the flipper
                // closes the picker, while one beside it does not. Returning true consumes every
                // touch that reaches the root view.
                int h = flipper.getTop();
                int bottom = flipper.getBottom();
                int y = (int) event.getY();
                int x = (int) event.getX();

                if (event.getAction() == MotionEvent.ACTION_UP && (y < h || y > bottom)) {
                    closeCalendar();
                }
                return true;
            }
        });

        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        // Colour 0 is fully transparent, so only the inflated layout shows.
        setBackgroundDrawable(new ColorDrawable(0));

        // After slide-in completes, commit selected date if changed and dismiss
        flipper.getInAnimation().setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // showCalendar leaves the flipper on the child after 1 and closeCalendar steps
                // back, so an in-animation ending on child 1 marks a finished close; only then is
                // a pending pick delivered.
                int index = flipper.getDisplayedChild();
                if (flipper.getDisplayedChild() == 1) {
                    if (pendingUpdate) {
                        calendarView.this.listener.onDateChosen(selectedDate, selectedIndex, pendingIndex);
                        pendingUpdate = false;
                    }
                    // The Handler binds to the looper of the thread delivering this callback, so
                    // dismiss runs 10 ms after the animation callback has returned.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dismiss();
                        }
                    }, 10);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * Apply slide animation and flip pages for the selected card.
     */
    private void applySlideAnimation(int moveToItem) {
        // Reads the direction updateSlideDirection just set, so it must run after it. The modulo
        // maps a page to a card, which with three cards is the page itself: page 1 steps cards[1].
        displayedCards = (CalendarCard[]) adapter.getViews();
        if (slideDirection == SildeDirection.RIGHT) {
            displayedCards[moveToItem % displayedCards.length].nextMonth();
        } else if (slideDirection == SildeDirection.LEFT) {
            displayedCards[moveToItem % displayedCards.length].previousMonth();
        }
        // Reset silde state
        slideDirection = SildeDirection.NO_SILDE;
    }

    /**
     * Slide direction enum:
     * RIGHT = switching to next month; LEFT = switching to previous month.
     */
    enum SildeDirection {
        RIGHT,
        LEFT,
        NO_SILDE
    }

    /**
     * Return the calendar object for the date right after the given date string.
     */
    public static CalendarCustomDate nextDay(String dateString) {
        // Parses with a two-digit-year pattern and adds a day through the lenient Calendar, then
        // reformats with a four-digit year. A 31 January input gives day 32, which rolls over to 1
        // February.
        Calendar calendar = Calendar.getInstance();
        Date date = null;
        try {
            date = new SimpleDateFormat("yy-MM-dd").parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        calendar.setTime(date);
        calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) + 1);

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String nextDay = sdf.format(calendar.getTime());
        return new CalendarCustomDate(nextDay);
    }

    /**
     * Return the calendar object for the previous day before the given date string.
     */
    public static CalendarCustomDate previousDay(String dateString) {
        // Same flow as nextDay, minus one day: day 1 becomes day 0, which rolls back to the last
        // day of the previous month, so 1 March gives 28 or 29 February.
        Calendar calendar = Calendar.getInstance();
        Date date = null;
        try {
            date = new SimpleDateFormat("yy-MM-dd").parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        calendar.setTime(date);
        calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) - 1);

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String nextDay = sdf.format(calendar.getTime());
        return new CalendarCustomDate(nextDay);
    }

    /**
     * Initialize TraceDataStore with today's YMD.
     */
    private void setToday() {
        // Time.month is 0-based, hence the +1, which stores the 1-based month this class compares
        // against.
        Time t = new Time();
        t.setToNow();
        TraceDataStore.selectedDate.setDay(t.monthDay);
        TraceDataStore.selectedDate.setYear(t.year);
        TraceDataStore.selectedDate.setMonth(t.month + 1);
    }

    /**
     * Compute animation direction by pager page change.
     */
    private void updateSlideDirection(int nextPosition) {
        // A move counts as RIGHT only when starting from page 0 or 1 and as LEFT only when
        // starting from page 1 or 2; otherwise currentPage is left alone. From 2 to 1: 1 < 2 and 2
        // > 0, so LEFT and currentPage becomes 1.
        int oldPager = currentPage;
        if (nextPosition > oldPager && oldPager < 2) {
            slideDirection = SildeDirection.RIGHT;
            currentPage = nextPosition;
        } else if (nextPosition < oldPager && oldPager > 0) {
            slideDirection = SildeDirection.LEFT;
            currentPage = nextPosition;
        } else {
            slideDirection = SildeDirection.NO_SILDE;
        }

        // Written on every call, so TraceDataStore.currentPage always mirrors the last page
        // accepted here.
        TraceDataStore.currentPage = currentPage;
    }

    /**
     * Attach adapter and handle page changes (month swipe).
     */
    private void setupPager() {
        pager.setAdapter(adapter);
        // Selected before the listener is attached, so this first selection steps no card and
        // matches currentPage's start value.
        pager.setCurrentItem(2);
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (position > 3) {
                    return;
                }
                // The direction must be set before applySlideAnimation reads it.
                updateSlideDirection(position);
                applySlideAnimation(position);
                // Page 0 and page 2 each swap only one arrow to its _1 drawable, and the middle
                // page puts both back to _0.
                if (currentPage == 0) {
                    prevButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.left_small_arrow_1));
                } else if (currentPage == 2) {
                    nextButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.right_small_arrow_1));
                } else {
                    prevButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.left_small_arrow_0));
                    nextButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.right_small_arrow_0));
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }

    /**
     * Refresh the three cards.
     */
    public void refreshCards() {
        // Indexes 0 to 2 directly, so the adapter must return at least three cards.
        displayedCards = (CalendarCard[]) adapter.getViews();
        displayedCards[0].refresh();
        displayedCards[1].refresh();
        displayedCards[2].refresh();
    }

    /**
     * Callback from CalendarCard when month title should update.
     */
    @Override
    public void onDateChanged(CalendarCustomDate date) {
        // Title is the year and month numbers, each followed by the Chinese year or month
        // character.
        monthTitle.setText(date.year + "年" + date.month + "月");
    }

    /**
     * Pick a day. If it lies between the first day of the month two months
     * back and now, accept it; then close the calendar.
     */
    @Override
    public void onDayUpdated(CalendarCustomDate date, int index, int itmeOffset) {
        // The deprecated Date constructor takes the year minus 1900 and a 0-based month, so the
        // card's 1-based month is lowered by one; the result is local midnight of the picked day.
        Date pickedDate = new Date(date.getYear() - 1900, date.getMonth() - 1, date.getDay());

        Calendar now = Calendar.getInstance();
        Calendar pickedCal = Calendar.getInstance();
        Calendar firstDayOfLast11Months = Calendar.getInstance();
        pickedCal.setTime(pickedDate);

        // Finds the first day of the month two months back. In May, MONTH is 4, the else branch
        // makes it 3, and Date(year, 2, 1) is 1 March. In January, MONTH 0 becomes 11 and the year
        // drops by one, so Date(year, 10, 1) is 1 November of the year before.
        int year = now.get(Calendar.YEAR);
        int month = now.get(Calendar.MONTH);

        if (month + 1 <= 2) {
            month += 11;
            year -= 1;
        } else {
            month -= 1;
        }

        firstDayOfLast11Months.setTime(new Date(year - 1900, month - 1, 1));
        long pickedMillis = pickedCal.getTimeInMillis();
        long firstMillis = firstDayOfLast11Months.getTimeInMillis();
        long nowMillis = now.getTimeInMillis();

        // Both bounds are inclusive and the upper one is the current instant, so today qualifies
        // but a future day does not. Out-of-range picks still close the picker without notifying
        // the host.
        if (pickedMillis >= firstMillis && pickedMillis <= nowMillis) {
            TraceDataStore.selectedDate = date;
            selectedDate = date;
            selectedIndex = index;
            pendingUpdate = true;
            pendingIndex = itmeOffset;
        }

        closeCalendar();
    }

    /**
     * Dismiss root.
     */
    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * Cloud callback; handles CID 50042 responses.
     */
    @Override
    public void doCallBack(JSONObject request, JSONObject response) {
        // Only a result code of 1 with CID 50042 and a non-empty PL is used; its values go into
        // TraceDataStore and all three cards redraw. Codes -200, -201 and -202 show the network
        // error toast, and any other code is ignored.
        int rc = CloudBridgeUtil.getCloudMsgRC(response);
        if (1 == rc) {
            int cid = (Integer) response.get("CID");
            if (cid == 50042) {
                JSONObject pl = (JSONObject) response.get("PL");
                if (pl.size() > 0) {
                    TraceDataStore.loadDailyValues(pl);
                    refreshCards();
                }
            }
        } else if (rc == -200 || rc == -201 || rc == -202) {
            ToastUtil2.showToast(
                context,
                context.getResources().getText(R.string.network_err).toString(),
                Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onClick(View v) {
        // Performs the same one-page step as the button listeners set in the constructor, chosen
        // by the clicked view's id.
        switch (v.getId()) {
            case R.id.btnPreMonth:
                pager.setCurrentItem(pager.getCurrentItem() - 1);
                break;
            case R.id.btnNextMonth:
                pager.setCurrentItem(pager.getCurrentItem() + 1);
                break;
        }
    }

    /**
     * Select next day of the current stored date.
     */
    public void selectNextDay() {
        // Unlike a tapped day, this skips both the range check and the closing animation. The new
        // date is stored and the host is told at once with index and offset 0, and any pending
        // pick is discarded.
        CalendarCustomDate nextDay = calendarView.nextDay(TraceDataStore.selectedDate.toString());
        TraceDataStore.selectedDate = nextDay;
        selectedDate = nextDay;
        selectedIndex = 0;
        pendingUpdate = false;
        pendingIndex = 0;
        listener.onDateChosen(nextDay, 0, 0);
    }

    /**
     * Select previous day of the current stored date.
     */
    public void selectPreviousDay() {
        // Same flow as selectNextDay, one day back.
        CalendarCustomDate previousDay =
                calendarView.previousDay(TraceDataStore.selectedDate.toString());
        TraceDataStore.selectedDate = previousDay;
        selectedDate = previousDay;
        selectedIndex = 0;
        pendingUpdate = false;
        pendingIndex = 0;
        listener.onDateChosen(previousDay, 0, 0);
    }

    public void openCalendar() {
        showCalendar();
    }

    public void closeCalendar() {
        // Steps the flipper back one child; the in-animation listener treats landing on child 1 as
        // the end of a close.
        flipper.showPrevious();
    }

    public void showCalendar() {
        // Jumping to child 1 first means closeCalendar's showPrevious returns to child 1 whichever
        // child showNext lands on.
        flipper.setDisplayedChild(1);
        flipper.showNext();
    }

}
