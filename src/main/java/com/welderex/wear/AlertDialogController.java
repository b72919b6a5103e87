/*
 * Builds and runs the content of an alert dialog window. Callers store title, message, buttons,
 * custom views and list items through the setters, then call setupDialog once. setupDialog
 * installs the styled layout and fills the title, message, custom and button panels in that order,
 * hiding any panel that has nothing to show. A button click sends that button's stored Message and
 * then posts a dismiss message to a handler that holds the dialog only weakly. List selections
 * come back through the DialogMenu callback and go to the item listener, and key events are
 * forwarded to the message scroll view.
 */
package com.welderex.wear;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.xiaomi.passport.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class AlertDialogController implements DialogMenu.Callback {
    private final Window window;
    private Context context;
    private DialogInterface dialog;
    private Handler handler;
    private final int layoutResId;
    private CharSequence message, title;
    private TextView messageView, titleView;
    private ScrollView scrollView;
    private View customView, titleCustomView;
    private Button positiveButton, negativeButton, neutralButton;
    private CharSequence positiveText, negativeText, neutralText;
    private Message positiveMessage, negativeMessage, neutralMessage;
    // 列表项
    private ArrayList items;
    /**
     * Receives list selections, with the selected menu item's id as the which argument; it is set
     * together with the items by setItems.
     */
    private DialogInterface.OnClickListener itemClickListener;
    /**
     * Root of the installed layout (parentPanel). It is null until setupDialog runs, and every
     * setup method looks its panels up from it.
     */
    private ViewGroup dialogPanel;

    public AlertDialogController(Context context, DialogInterface dialog, Window window) {
        this.context = context;
        this.dialog = dialog;
        this.window = window;
        // The handler is built with no Looper argument, so it binds to the calling thread's
        // Looper; the controller must be created on a thread that has one, normally the UI thread.
        handler = new WeakDialogHandler(dialog);
        // Reads the layout id from the theme's alertDialogStyle, falling back to
        // passport_alert_dialog; the TypedArray is recycled as soon as the id is read.
        TypedArray a = context.obtainStyledAttributes(null, R.styleable.Passport_AlertDialog,
                android.R.attr.alertDialogStyle, 0);
        layoutResId = a.getResourceId(R.styleable.Passport_AlertDialog_passport_layout,
                R.layout.passport_alert_dialog);
        a.recycle();
    }

    /**
     * Dispatches button and dismiss messages. Holding the dialog through a WeakReference means
     * queued messages do not keep it reachable; once it is collected, get() yields null and a
     * button listener receives a null dialog.
     */
    private static final class WeakDialogHandler extends Handler {

        private WeakReference dialogRef;

        public WeakDialogHandler(DialogInterface dialog) {
            dialogRef = new WeakReference(dialog);
        }

        @Override
        public void handleMessage(Message msg) {
            // For clicks, what is one of the DialogInterface button constants (-1, -2, -3) and obj
            // is the listener. For a dismiss, what is 1 and obj is the dialog itself. Other values
            // are ignored.
            switch (msg.what) {
                case DialogInterface.BUTTON_POSITIVE:
                case DialogInterface.BUTTON_NEGATIVE:
                case DialogInterface.BUTTON_NEUTRAL:
                    ((DialogInterface.OnClickListener) msg.obj).onClick((DialogInterface) dialogRef
                            .get(), msg.what);
                    break;
                case 1:
                    ((DialogInterface) msg.obj).dismiss();
                    break;
            }
        }
    }

    @Override
    public boolean onMenuItemSelected(DialogMenu menu, MenuItem item) {
        if (itemClickListener != null) {
            itemClickListener.onClick(dialog, item.getItemId());
        }
        return true;
    }

    /**
     * Looks up button1, button2 and button3. Each button that is present gets the shared click
     * listener and is shown only if its text is non-empty, so null or "" hides it. If no button is
     * shown, the whole panel is hidden. A button missing from the layout is skipped and stays null
     * for getButton.
     */
    private void setupButtons(ViewGroup panel) {
        positiveButton = (Button) panel
                .findViewById(android.R.id.button1);
        boolean hasActive = false;
        if (positiveButton != null) {
            positiveButton.setOnClickListener(buttonClickListener);
            if (!TextUtils.isEmpty(positiveText)) {
                positiveButton.setText(positiveText);
                positiveButton.setVisibility(View.VISIBLE);
                hasActive = true;
            } else {
                positiveButton.setVisibility(View.GONE);
            }
        }
        negativeButton = (Button) panel
                .findViewById(android.R.id.button2);
        if (negativeButton != null) {
            negativeButton.setOnClickListener(buttonClickListener);
            if (!TextUtils.isEmpty(negativeText)) {
                negativeButton.setText(negativeText);
                negativeButton.setVisibility(View.VISIBLE);
                hasActive = true;
            } else {
                negativeButton.setVisibility(View.GONE);
            }
        }
        neutralButton = (Button) panel
                .findViewById(android.R.id.button3);
        if (neutralButton != null) {
            neutralButton.setOnClickListener(buttonClickListener);
            if (!TextUtils.isEmpty(neutralText)) {
                neutralButton.setText(neutralText);
                neutralButton.setVisibility(View.VISIBLE);
                hasActive = true;
            } else {
                neutralButton.setVisibility(View.GONE);
            }
        }
        if (!hasActive) {
            panel.setVisibility(View.GONE);
        }
    }

    /**
     * Only null counts as no message here, so an empty string still keeps the content panel
     * visible. With a null message the message view is taken out of the scroll view and the
     * content panel is hidden, but messageView stays set, so a later setMessage writes to the
     * detached view.
     */
    private void setupMessage(ViewGroup contentPanel) {
        scrollView = (ScrollView) dialogPanel
                .findViewById(R.id.scrollView);
        // Keeps the scroll view out of focus traversal; key scrolling still works because
        // onKeyDown and onKeyUp pass events to it directly.
        scrollView.setFocusable(false);
        messageView = (TextView) dialogPanel
                .findViewById(R.id.message);
        if (messageView == null)
            return;
        if (message != null) {
            messageView.setText(message);
        } else {
            messageView.setVisibility(View.GONE);
            scrollView.removeView(messageView);
            contentPanel.setVisibility(View.GONE);
        }
    }

    /**
     * Places the custom view into android.R.id.custom, filling it. For a ViewGroup, a zero top,
     * start or end padding is replaced by the dimension default, the bottom padding is kept, and
     * the panel's own padding is cleared; for example, paddings start 0, top 12, end 0 become
     * default, 12, default. A plain View is added unchanged. Without a custom view the panel is
     * hidden.
     */
    private void setupCustomPanel(FrameLayout customPanel) {
        if (customView != null) {
            FrameLayout custom = (FrameLayout) dialogPanel.findViewById(android.R.id.custom);
            custom.addView(customView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            ViewGroup viewGroup;
            if (customView instanceof ViewGroup) {
                viewGroup = (ViewGroup) customView;
                int defaultVerticalPadding = context.getResources()
                        .getDimensionPixelSize(R.dimen.passport_dialog_custom_vertical_padding);
                int paddingTop = viewGroup.getPaddingTop() != 0 ? viewGroup.getPaddingTop()
                        : defaultVerticalPadding;
                int defaultHorizontalPadding = context.getResources()
                        .getDimensionPixelSize(R.dimen.passport_dialog_custom_horizontal_padding);
                int paddingStart = viewGroup.getPaddingStart() != 0 ? viewGroup.getPaddingStart()
                        : defaultHorizontalPadding;
                int paddingEnd = viewGroup.getPaddingEnd() != 0 ? viewGroup.getPaddingEnd()
                        : defaultHorizontalPadding;
                int paddingBottom = viewGroup.getPaddingBottom();
                viewGroup.setPaddingRelative(paddingStart, paddingTop, paddingEnd, paddingBottom);
                customPanel.setPaddingRelative(0, 0, 0, 0);
            }
        } else {
            dialogPanel.findViewById(R.id.customPanel)
                    .setVisibility(View.GONE);
        }
    }
    /**
     * Chooses the title source in priority order: a custom title view, then non-empty title text,
     * otherwise the top panel is hidden. The custom view is inserted first at full width, gets the
     * default top, start and end padding wherever its own is zero, and has its bottom padding
     * forced to 0. The template alertTitle view is then removed. titleView is set only in the text
     * case.
     */
    private void setupTitle(ViewGroup topPanel) {
        if (this.titleCustomView != null) {
            LinearLayout.LayoutParams customTitleParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            topPanel.addView(this.titleCustomView, 0, customTitleParams);
            int defaultVerticalPadding = context.getResources()
                    .getDimensionPixelSize(R.dimen.passport_dialog_title_vertical_padding);
            int paddingTop = this.titleCustomView.getPaddingTop() != 0
                    ? this.titleCustomView.getPaddingTop() : defaultVerticalPadding;
            int defaultHorizontalPadding = context.getResources()
                    .getDimensionPixelSize(R.dimen.passport_dialog_title_horizontal_padding);
            int paddingStart = titleCustomView.getPaddingStart() != 0
                    ? titleCustomView.getPaddingStart() : defaultHorizontalPadding;
            int paddingEnd = titleCustomView.getPaddingEnd() != 0
                    ? titleCustomView.getPaddingEnd() : defaultHorizontalPadding;
            int paddingBottom = 0;
            titleCustomView.setPaddingRelative(paddingStart, paddingTop, paddingEnd, paddingBottom);
            View title_template = dialogPanel.findViewById(R.id.alertTitle);
            topPanel.removeView(title_template);
        } else if (!TextUtils.isEmpty(title)) {
            titleView = (TextView) topPanel.findViewById(R.id.alertTitle);
            titleView.setText(title);
        } else {
            topPanel.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the panels from top to bottom. dialogPanel must already be set by setupDialog, because
     * each lookup goes through it.
     */
    private void setupPanels() {
        ViewGroup topPanel = (ViewGroup) dialogPanel
                .findViewById(R.id.topPanel);
        setupTitle(topPanel);
        ViewGroup contentPanel = (ViewGroup) dialogPanel.findViewById(R.id.contentPanel);
        setupMessage(contentPanel);
        FrameLayout customPanel = (FrameLayout) dialogPanel.findViewById(R.id.customPanel);
        setupCustomPanel(customPanel);
        ViewGroup buttonPanel = (ViewGroup) dialogPanel.findViewById(R.id.buttonPanel);
        setupButtons(buttonPanel);
    }

    /**
     * Depth-first search that returns true as soon as the view or any descendant reports
     * onCheckIsTextEditor. Children are visited from last to first.
     */
    static boolean containsTextEditor(View v) {
        if (v.onCheckIsTextEditor()) {
            return true;
        }
        if (v instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) v;
            int i = vg.getChildCount();
            while (i > 0) {
                i--;
                View child = vg.getChildAt(i);
                if (containsTextEditor(child)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * When DeviceType.isTablet is false, the window is pinned to the bottom edge at full width and
     * sized to its content. On tablets the window keeps its default gravity and size.
     */
    private void installContentView() {
        window.setContentView(layoutResId);
        if (!DeviceType.isTablet) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private boolean validateItems(DialogMenu menu) {
        if (items.size() > 0) {
            DialogItemChecker.check(items.get(0));
            throw null;
        }
        return true;
    }

    private boolean isDismissAllowed(DialogMenu menu) {
        // 这里没有具体逻辑，直接返回 true
        return true;
    }

    private MenuStateCallback dialogCallback = new MenuStateCallback() {};

    /**
     * One listener serves all three buttons, and the clicked view picks which stored Message to
     * send. Message.obtain copies the stored template because a sent message is recycled after it
     * is handled, which keeps the template usable for later clicks. The dismiss is queued even
     * when the button has no message.
     */
    private View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Message m = null;
            if (v == positiveButton && positiveMessage != null) {
                m = Message.obtain(positiveMessage);
            } else if (v == negativeButton && negativeMessage != null) {
                m = Message.obtain(negativeMessage);
            } else if (v == neutralButton && neutralMessage != null) {
                m = Message.obtain(neutralMessage);
            }

            if (m != null) {
                m.sendToTarget();
            }
            // Post a message so we dismiss after the above handlers are executed
            handler.obtainMessage(1, dialog)
                    .sendToTarget();
        }
    };

    // 菜单相关
    private DialogMenu currentMenu;
    private int checkedItem = -1;
    /**
     * Creates a menu with this controller as its callback, so selections arrive at
     * onMenuItemSelected.
     */
    DialogMenu createMenu() {
        DialogMenu menu = new DialogMenu(context);
        menu.setCallback(this);
        return menu;
    }
    private void setCurrentMenu(DialogMenu menu) {
        if (menu == currentMenu) {
            return;
        }
        currentMenu = menu;
    }

    /**
     * Builds a fresh menu on each run and keeps it as the current menu only when both checks on it
     * pass; otherwise the current menu is cleared.
     */
    private final Runnable showRunnable = new Runnable() {
        @Override
        public void run() {
            DialogMenu menu = createMenu();
            if (validateItems(menu) && isDismissAllowed(menu)) {
                setCurrentMenu(menu);
            } else {
                setCurrentMenu(null);
            }
        }
    };

    /**
     * The text is stored for setupTitle. After setup, it reaches the screen only if the text title
     * branch ran, because titleView is null when the title was empty or a custom title view was
     * used.
     */
    public void setTitle(CharSequence title) {
        this.title = title;
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    /**
     * Must be set before setupDialog, which reads it for both the input-method flag and the custom
     * panel; a later call does not change the shown layout.
     */
    public void setCustomView(View view) {
        customView = view;
    }

    /**
     * Returns the button that setupButtons found for a DialogInterface button constant. It returns
     * null before setupDialog, when the layout lacks that button, or for any other value.
     */
    public Button getButton(int whichButton) {
        switch (whichButton) {
            case DialogInterface.BUTTON_POSITIVE:
                return positiveButton;
            case DialogInterface.BUTTON_NEGATIVE:
                return negativeButton;
            case DialogInterface.BUTTON_NEUTRAL:
                return neutralButton;
            default:
                return null;
        }
    }

    /**
     * Must run once, before the dialog is shown. requestFeature has to come before setContentView
     * or the window throws, and dialogPanel exists only after the layout is installed. Title,
     * message, custom views and button texts are read here, so set them first.
     */
    public void setupDialog() {
        window.requestFeature(Window.FEATURE_NO_TITLE);
        final View customView = this.customView;
        // Without a text editor in the custom view, keep the input method from showing
        if (customView == null || !containsTextEditor(customView)) {
            window.setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM,
                    WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        }
        installContentView();
        dialogPanel = (ViewGroup) window.findViewById(R.id.parentPanel);
        setupPanels();
    }

    /**
     * Lets the scroll view handle the key, for example scrolling a long message with arrow keys.
     * Returns false before setup or when the scroll view does not consume the event; keyCode is
     * unused because the event carries it.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return scrollView != null && scrollView
                .executeKeyEvent(event);
    }

    /**
     * Forwards the key release to the scroll view, the same way onKeyDown forwards the press.
     */
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return scrollView != null && scrollView
                .executeKeyEvent(event);
    }

    /**
     * Stores the list and its listener; the listener is called from onMenuItemSelected with the
     * chosen item id.
     */
    public void setItems(ArrayList items, DialogInterface.OnClickListener listener) {
        this.items = items;
        itemClickListener = listener;
    }

    /**
     * With no Message but a listener, builds one on this controller's handler with what =
     * whichButton and obj = listener; WeakDialogHandler turns it into listener.onClick(dialog,
     * whichButton). A Message the caller supplies is used as is and keeps its own target. Text is
     * applied only by setupDialog, while the Message is read at click time. An unknown whichButton
     * throws IllegalStateException, and a repeat call replaces both values.
     */
    public void setButton(int whichButton, CharSequence text,
     DialogInterface.OnClickListener listener, Message msg) {
        if (msg == null && listener != null) {
            msg = handler.obtainMessage(whichButton, listener);
        }

        switch (whichButton) {
            case DialogInterface.BUTTON_POSITIVE:
                positiveText = text;
                positiveMessage = msg;
                break;

            case DialogInterface.BUTTON_NEGATIVE:
                negativeText = text;
                negativeMessage = msg;
                break;

            case DialogInterface.BUTTON_NEUTRAL:
                neutralText = text;
                neutralMessage = msg;
                break;

            default:
                throw new IllegalStateException("Button does not exist");
        }
    }

    /**
     * Takes priority over the text title in setupTitle and must be set before setupDialog.
     */
    public void setTitleCustomView(View view) {
        titleCustomView = view;
    }

    /**
     * Stores the text and, after setup, also writes it into the message view; see setupMessage for
     * the null-message case.
     */
    public void setMessage(CharSequence message) {
        this.message = message;
        if (messageView != null) {
            messageView.setText(message);
        }
    }
}
