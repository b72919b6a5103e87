package com.evdevan.xun.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import com.evdevan.xun.networkv2.beans.PrivacyUpdateV2Info;
import com.welderex.wear.DialogClickListener;
import com.welderex.wear.DialogClickListener2;

/**
 * The app's prompt dialogs: a title, a message and up to two buttons, each button with its text and
 * what it does (the dialog closes after a button).
 */
public class DialogUtil {

    /** Answers whether the check item is now checked. */
    public interface OnSelectorDialogLister {
        Boolean onClick(View v);
    }

    private static DialogInterface.OnClickListener click(final DialogClickListener2 listener) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    listener.onClick(((AlertDialog) dialog).getButton(which));
                }
            }
        };
    }

    private static DialogClickListener2 asListener2(final DialogClickListener listener) {
        return listener == null ? null : new DialogClickListener2() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
            }
        };
    }

    private static AlertDialog.Builder builder(Context context, String title, CharSequence message,
                                               DialogClickListener2 left, String leftText,
                                               DialogClickListener2 right, String rightText) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title).setMessage(message);
        if (leftText != null) {
            builder.setNegativeButton(leftText, click(left));
        }
        if (rightText != null) {
            builder.setPositiveButton(rightText, click(right));
        }
        return builder;
    }

    /** A prompt with two buttons; the caller shows it. */
    public static Dialog CustomNormalDialog(Context context, String title, String message,
                                            DialogClickListener2 left, String leftText,
                                            DialogClickListener2 right, String rightText) {
        return builder(context, title, message, left, leftText, right, rightText).create();
    }

    /** A prompt with one button; the caller shows it. */
    public static Dialog CustomNormalDialog(Context context, String title, String message,
                                            DialogClickListener left, String leftText,
                                            DialogClickListener right, String rightText) {
        return builder(context, title, message, asListener2(left), leftText, asListener2(right), rightText).create();
    }

    public static Dialog CustomNormalDialog(Context context, String title, String message,
                                            DialogClickListener2 button, String buttonText) {
        return builder(context, title, message, null, null, button, buttonText).create();
    }

    public static Dialog CustomNormalDialog(Context context, String title, String message,
                                            DialogClickListener button, String buttonText) {
        return builder(context, title, message, null, null, asListener2(button), buttonText).create();
    }

    /**
     * A prompt shown at once, also from a context that is no activity (then as a window above the
     * app). A button without text is left out.
     */
    public static Dialog ShowCustomSystemDialog(Context context, String title, String message,
                                                DialogClickListener2 left, String leftText,
                                                DialogClickListener2 right, String rightText) {
        AlertDialog dialog = builder(context, title, message, left, leftText, right, rightText).create();
        if (!(context instanceof Activity)) {
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        }
        dialog.show();
        return dialog;
    }

    /** The changed privacy terms of the devices, one line each; the caller shows it. */
    public static Dialog CustomUpdateInfoDialog(Activity activity, String title, PrivacyUpdateV2Info info,
                                                DialogClickListener2 left, String leftText,
                                                DialogClickListener2 right, String rightText) {
        StringBuilder message = new StringBuilder();
        for (PrivacyUpdateV2Info.PrivacyUpdateDetailInfo item : info.getDeviuid()) {
            message.append(item.getUpdate_content()).append('\n');
        }
        for (PrivacyUpdateV2Info.PrivacyUpdateDetailInfo item : info.getDevices()) {
            message.append(item.getUpdate_content()).append('\n');
        }
        return builder(activity, title, message.toString().trim(), left, leftText, right, rightText).create();
    }

    /** A prompt with a check item (checkText) whose state the selector answers when it is tapped. */
    public static Dialog CustomCheckDialog(Context context, String title, String message, String checkText,
                                           DialogClickListener left, String leftText,
                                           DialogClickListener right, String rightText,
                                           final OnSelectorDialogLister selector) {
        final CheckBox check = new CheckBox(context);
        check.setText(checkText);
        check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                check.setChecked(Boolean.TRUE.equals(selector.onClick(v)));
            }
        });
        return builder(context, title, message, asListener2(left), leftText, asListener2(right), rightText)
                .setView(check).create();
    }

    /** Told that the marked part of a dialog's message was tapped. */
    public interface OnCustomDialogSpanClickListenr {
        void ClickableSpan();
    }

    /** A button of an input dialog: the text in the field when it was pressed. */
    public interface InputCallback {
        void onInput(View view, String text);
    }

    /** The row tapped in a list dialog, counted from 1. */
    public interface ItemSelectListener {
        void onItemSelected(View view, int position);
    }

    public interface OnItemSelectListener {
        void onItemSelected(View view, int position);
    }

    private static DialogClickListener2 asListener2(final View.OnClickListener listener) {
        return listener == null ? null : new DialogClickListener2() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
            }
        };
    }

    /** A two-button alert; the caller shows it. */
    public static Dialog CustomALertDialog(Context context, String title, String message,
                                           DialogClickListener left, String leftText,
                                           DialogClickListener right, String rightText) {
        return builder(context, title, message, asListener2(left), leftText, asListener2(right), rightText).create();
    }

    public static Dialog CustomALertDialog(Context context, String title, String message,
                                           DialogClickListener2 left, String leftText,
                                           DialogClickListener2 right, String rightText) {
        return builder(context, title, message, left, leftText, right, rightText).create();
    }

    /** A prompt with one button. */
    public static Dialog CustomNormalDialog2(Context context, String title, String message,
                                             DialogClickListener2 button, String buttonText) {
        return builder(context, title, message, null, null, button, buttonText).create();
    }

    /** A prompt with a read-only notice and one button that acknowledges it. */
    public static Dialog CustomUserKnowledgeDialog(Context context, String title, String message,
                                                   DialogClickListener2 button) {
        return builder(context, title, message, null, null, button, context.getString(android.R.string.ok)).create();
    }

    /**
     * A prompt whose message has the part [span[0], span[1]) marked: with clickable, in the accent
     * colour and tappable (the tap goes to spanListener); else plain text.
     */
    public static Dialog CustomNormalDialogWithSpan(Context context, String title, String message,
                                                    DialogClickListener2 left, String leftText,
                                                    DialogClickListener2 right, String rightText,
                                                    int[] span, final OnCustomDialogSpanClickListenr spanListener,
                                                    boolean clickable) {
        return spanDialog(context, title, message, left, leftText, right, rightText, clickable ? span : null, new Runnable() {
            @Override
            public void run() {
                if (spanListener != null) spanListener.ClickableSpan();
            }
        }, clickable, 0xff3f7fff);
    }

    public static Dialog CustomNormalDialogWithSpan(Context context, String title, String message,
                                                    DialogClickListener2 left, String leftText,
                                                    DialogClickListener2 right, String rightText,
                                                    int[] span, final DialogClickListener2 spanListener,
                                                    boolean clickable) {
        return spanDialog(context, title, message, left, leftText, right, rightText, clickable ? span : null, new Runnable() {
            @Override
            public void run() {
                if (spanListener != null) spanListener.onClick(null);
            }
        }, clickable, 0xff3f7fff);
    }

    public static Dialog CustomNormalDialogWithSpan(Context context, String title, String message,
                                                    DialogClickListener left, String leftText,
                                                    DialogClickListener right, String rightText,
                                                    int[] span, final DialogClickListener spanListener,
                                                    boolean clickable) {
        return spanDialog(context, title, message, asListener2(left), leftText, asListener2(right), rightText,
                clickable ? span : null,
                new Runnable() {
                    @Override
                    public void run() {
                        if (spanListener != null) spanListener.onClick(null);
                    }
                }, clickable, 0xff3f7fff);
    }

    /** The marked part [span[0], span[1]) of the message is shown in color. */
    public static Dialog CustomNormalDialogWithSpanColor(Context context, String title, String message,
                                                         DialogClickListener2 left, String leftText,
                                                         DialogClickListener2 right, String rightText,
                                                         int[] span, int color) {
        return spanDialog(context, title, message, left, leftText, right, rightText, span, null, false, color);
    }

    private static Dialog spanDialog(Context context, String title, String message,
                                     DialogClickListener2 left, String leftText,
                                     DialogClickListener2 right, String rightText,
                                     int[] span, final Runnable onSpan, boolean clickable, int color) {
        SpannableString text = new SpannableString(message == null ? "" : message);
        boolean marked = span != null && span.length >= 2 && span[0] >= 0 && span[0] < span[1]
                && span[1] <= text.length();
        if (marked) {
            text.setSpan(new ForegroundColorSpan(color), span[0], span[1], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (clickable && onSpan != null) {
                text.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        onSpan.run();
                    }
                }, span[0], span[1], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        final AlertDialog dialog = builder(context, title, text, left, leftText, right, rightText).create();
        if (marked && clickable && onSpan != null) {
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface d) {
                    TextView tv = dialog.findViewById(android.R.id.message);
                    if (tv != null) tv.setMovementMethod(LinkMovementMethod.getInstance());
                }
            });
        }
        return dialog;
    }

    /** Offers the link to the apps that can share text. */
    public static void shareDialog(Activity activity, String url) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, url);
        activity.startActivity(Intent.createChooser(send, null));
    }

    /** Shows the choice between a voice call and a video call to the watch. */
    public static Dialog makeCallDialog(Activity activity, final View.OnClickListener voiceCall,
                                        final View.OnClickListener videoCall) {
        final String[] items = {activity.getString(com.bralalor.client.R.string.voice_call),
                activity.getString(com.bralalor.client.R.string.video_call)};
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        View.OnClickListener l = which == 0 ? voiceCall : videoCall;
                        if (l != null) l.onClick(null);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        dialog.show();
        return dialog;
    }

    /** A titled list; a tap reports the row (from 1) and closes it. selected (from 1) is checked, 0 or less none. */
    public static Dialog createListDialog(Context context, String title, List<String> items,
                                          final ItemSelectListener listener, int selected,
                                          final InputCallback cancel, String cancelText) {
        return new AlertDialog.Builder(context).setTitle(title)
                .setSingleChoiceItems(items.toArray(new String[0]), selected - 1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (listener != null) listener.onItemSelected(null, which + 1);
                    }
                })
                .setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (cancel != null) cancel.onInput(((AlertDialog) dialog).getButton(which), null);
                    }
                }).create();
    }

    /** A list of values; a tap reports the row (from 1) and closes it. */
    public static Dialog createSelectDialog(Context context, List<?> items, final OnItemSelectListener listener) {
        String[] names = new String[items.size()];
        for (int i = 0; i < names.length; i++) names[i] = String.valueOf(items.get(i));
        return new AlertDialog.Builder(context)
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) listener.onItemSelected(null, which + 1);
                    }
                }).create();
    }

    public static Dialog createInputDialog(Context context, String title, InputCallback left, String leftText,
                                           InputCallback right, String rightText) {
        return createInputDialog(context, 0, 0, title, null, null, null, left, leftText, right, rightText);
    }

    public static Dialog createInputDialog(Context context, String title, CharSequence message, InputCallback left,
                                           String text, InputCallback middle, String leftText,
                                           InputCallback right, String rightText) {
        return createInputDialog(context, 0, 0, title, message, text, null, left, leftText, right, rightText);
    }

    /**
     * text shown under message with icon beside it: a tap on the text calls textClick, on the icon
     * iconClick (either closes the dialog); each button reports the text, then the dialog closes.
     */
    public static Dialog createInputDialog(Context context, String title, CharSequence message,
                                           final InputCallback textClick, final String text,
                                           final InputCallback left, String leftText,
                                           final InputCallback right, String rightText,
                                           Drawable icon, final InputCallback iconClick) {
        LinearLayout row = new LinearLayout(context);
        final TextView field = new TextView(context);
        field.setText(text);
        row.addView(field, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        ImageButton iconButton = new ImageButton(context);
        iconButton.setImageDrawable(icon);
        row.addView(iconButton);
        final AlertDialog dialog = new AlertDialog.Builder(context).setTitle(title).setMessage(message).setView(row)
                .setNegativeButton(leftText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (left != null) left.onInput(((AlertDialog) d).getButton(which), text);
                    }
                }).setPositiveButton(rightText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (right != null) right.onInput(((AlertDialog) d).getButton(which), text);
                    }
                }).create();
        field.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (textClick != null) textClick.onInput(v, text);
            }
        });
        iconButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (iconClick != null) iconClick.onInput(v, text);
            }
        });
        return dialog;
    }

    /**
     * A text field (at most maxLength characters when above 0; inputType 0 = plain text) holding
     * text, with hint, under message. Each button reports the field's text, then the dialog closes.
     */
    public static Dialog createInputDialog(Context context, int maxLength, int inputType, String title,
                                           CharSequence message, String text, String hint,
                                           final InputCallback left, String leftText,
                                           final InputCallback right, String rightText) {
        final EditText edit = new EditText(context);
        edit.setInputType(inputType == 0 ? InputType.TYPE_CLASS_TEXT : inputType);
        if (maxLength > 0) edit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        if (text != null) edit.setText(text);
        if (hint != null) edit.setHint(hint);
        AlertDialog.Builder b = new AlertDialog.Builder(context).setTitle(title).setMessage(message).setView(edit);
        if (leftText != null) b.setNegativeButton(leftText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (left != null) left.onInput(((AlertDialog) dialog).getButton(which), edit.getText().toString());
            }
        });
        if (rightText != null) b.setPositiveButton(rightText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (right != null) right.onInput(((AlertDialog) dialog).getButton(which), edit.getText().toString());
            }
        });
        return b.create();
    }

    /** A two-button prompt with a check item (the lister answers whether it is checked after a tap). */
    public static Dialog CustomSelectorDialog(Activity activity, String title, String message,
                                              DialogClickListener2 left, String leftText,
                                              DialogClickListener2 right, String rightText,
                                              final OnSelectorDialogLister selector) {
        final CheckBox check = new CheckBox(activity);
        check.setText(title);
        check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                check.setChecked(selector != null && Boolean.TRUE.equals(selector.onClick(v)));
            }
        });
        return builder(activity, title, message, left, leftText, right, rightText).setView(check).create();
    }

    /** A two-button prompt whose title may span lines, with a check item as CustomSelectorDialog. */
    public static Dialog CustomSupportTitleDialog(Activity activity, String title, String message,
                                                  DialogClickListener2 button, String buttonText,
                                                  OnSelectorDialogLister selector) {
        return CustomSelectorDialog(activity, title, message, null, null, button, buttonText, selector);
    }

    /** As ShowCustomSystemDialog (shown at once, over other apps from a non-activity context); gravity places it. */
    public static Dialog ShowCustomSingleTopSystemDialog(Context context, String title, String message, int gravity,
                                                        DialogClickListener2 left, String leftText,
                                                        DialogClickListener2 right, String rightText) {
        AlertDialog dialog = builder(context, title, message, left, leftText, right, rightText).create();
        if (!(context instanceof Activity)) {
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        }
        dialog.getWindow().setGravity(gravity);
        dialog.show();
        return dialog;
    }

    /** Offers a local picture to the apps that take one (the app's FileProvider gives them access). */
    public static void shareLocalFileToPlat(Activity activity, String title, String text, String filePath) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("image/*");
        send.putExtra(Intent.EXTRA_STREAM, ImageUtil.getUriFromFile(activity, new java.io.File(filePath)));
        send.putExtra(Intent.EXTRA_SUBJECT, title);
        send.putExtra(Intent.EXTRA_TEXT, text);
        send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(send, title));
    }
}
