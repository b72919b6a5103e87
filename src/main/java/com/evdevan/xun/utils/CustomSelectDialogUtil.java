package com.evdevan.xun.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.evdevan.xun.views.CustomerPickerView;
import com.evdevan.xun.views.PickerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Selection and input dialogs. Item positions are 1-based both ways: the preselected index passed
 * in and the position an AdapterItemClickListener receives (0 or less preselects nothing). A
 * multi-selection is given and returned as one "1"/"0" flag per item; the result joins the flags
 * with commas ("1,1,0,..."). The caller shows the returned dialog.
 */
public class CustomSelectDialogUtil {

    public interface CustomDialogListener {
        void onClick(View view, String text);
    }

    public interface AdapterItemClickListener {
        void onClick(View view, int position);
    }

    private static String[] items(List<String> list) {
        return list.toArray(new String[0]);
    }

    /** Adds the two buttons; a button runs its listener with text.get() and closes the dialog unless keepOpen. */
    private static AlertDialog create(AlertDialog.Builder builder,
                                      final CustomDialogListener cancel, String cancelText,
                                      final CustomDialogListener confirm, String confirmText,
                                      final TextSource text, final boolean confirmKeepsOpen) {
        if (cancelText != null) builder.setNegativeButton(cancelText, null);
        if (confirmText != null) builder.setPositiveButton(confirmText, null);
        final AlertDialog dialog = builder.create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                bind(dialog, DialogInterface.BUTTON_NEGATIVE, cancel, text, false);
                bind(dialog, DialogInterface.BUTTON_POSITIVE, confirm, text, confirmKeepsOpen);
            }
        });
        return dialog;
    }

    private static void bind(final AlertDialog dialog, int which, final CustomDialogListener listener,
                             final TextSource text, final boolean keepOpen) {
        Button button = dialog.getButton(which);
        if (button == null) return;
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onClick(v, text.get());
                if (!keepOpen) dialog.dismiss();
            }
        });
    }

    private interface TextSource {
        String get();
    }

    private static TextSource flags(final boolean[] checked) {
        return new TextSource() {
            @Override
            public String get() {
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < checked.length; i++) {
                    if (i > 0) sb.append(',');
                    sb.append(checked[i] ? '1' : '0');
                }
                return sb.toString();
            }
        };
    }

    /** Flags "1111100" or "1,1,1,1,1,0,0" -> one boolean per item. */
    private static boolean[] parseFlags(String selection, int size) {
        boolean[] checked = new boolean[size];
        String s = selection == null ? "" : selection.replace(",", "");
        for (int i = 0; i < size && i < s.length(); i++) {
            checked[i] = s.charAt(i) == '1';
        }
        return checked;
    }

    /** A list of choices; a tap reports the item's position and closes the dialog. */
    public static Dialog CustomItemSelectDialog(Context context, List<String> list,
                                                final AdapterItemClickListener listener, int selected) {
        return new AlertDialog.Builder(context)
                .setSingleChoiceItems(items(list), selected - 1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (listener != null) listener.onClick(null, which + 1);
                    }
                }).create();
    }

    public static Dialog CustomItemSelectDialogWithTitle(Context context, String title, List<String> list,
                                                         AdapterItemClickListener listener, int selected,
                                                         CustomDialogListener cancel, String cancelText) {
        return CustomItemSelectDialogWithTitle(context, title, null, list, listener, selected, cancel, cancelText,
                null, null, false);
    }

    public static Dialog CustomItemSelectDialogWithTitle(Context context, String title, String text, List<String> list,
                                                         AdapterItemClickListener listener, int selected,
                                                         CustomDialogListener cancel, String cancelText) {
        return CustomItemSelectDialogWithTitle(context, title, text, list, listener, selected, cancel, cancelText,
                null, null, false);
    }

    /**
     * With a confirm button and waitConfirm, a tap only selects the item (and reports it); confirm
     * closes the dialog. Otherwise a tap reports the item and closes it.
     */
    public static Dialog CustomItemSelectDialogWithTitle(Context context, String title, String text, List<String> list,
                                                         final AdapterItemClickListener listener, int selected,
                                                         CustomDialogListener cancel, String cancelText,
                                                         CustomDialogListener confirm, String confirmText,
                                                         final boolean waitConfirm) {
        final String[] names = items(list);
        final int[] current = {selected - 1};
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title);
        if (text != null) builder.setMessage(text);
        builder.setSingleChoiceItems(names, current[0], new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                current[0] = which;
                if (listener != null) listener.onClick(null, which + 1);
                if (!waitConfirm) dialog.dismiss();
            }
        });
        return create(builder, cancel, cancelText, confirm, confirmText, new TextSource() {
            @Override
            public String get() {
                return current[0] >= 0 && current[0] < names.length ? names[current[0]] : "";
            }
        }, false);
    }

    /** Several choices; confirm reports the comma-joined flags. */
    public static Dialog CustomItemMultSelectDialog(Context context, List<String> list, String title,
                                                    CustomDialogListener cancel, String cancelText,
                                                    CustomDialogListener confirm, String confirmText,
                                                    String selection) {
        return CustomItemMultSelectDialogSilence(context, list, title, selection, cancel, cancelText, confirm, confirmText);
    }

    public static Dialog CustomItemMultSelectDialogSilence(Context context, List<String> list, String title,
                                                           String selection,
                                                           CustomDialogListener cancel, String cancelText,
                                                           CustomDialogListener confirm, String confirmText) {
        final boolean[] checked = parseFlags(selection, list.size());
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title)
                .setMultiChoiceItems(items(list), checked, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        checked[which] = isChecked;
                    }
                });
        return create(builder, cancel, cancelText, confirm, confirmText, flags(checked), false);
    }

    /**
     * Days of the month 1..31; selection holds the chosen day numbers; confirm reports them joined
     * with commas (e.g. "1,15"), cancel reports "".
     */
    public static Dialog CustomSetSelectDaysFormMonth(Context context, String title, String[] selection,
                                                      CustomDialogListener cancel, CustomDialogListener confirm) {
        final String[] days = new String[31];
        final boolean[] checked = new boolean[31];
        for (int i = 0; i < 31; i++) days[i] = String.valueOf(i + 1);
        if (selection != null) {
            for (String s : selection) {
                try {
                    int d = Integer.parseInt(s.trim());
                    if (d >= 1 && d <= 31) checked[d - 1] = true;
                } catch (NumberFormatException ignored) {
                }
            }
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title)
                .setMultiChoiceItems(days, checked, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        checked[which] = isChecked;
                    }
                });
        return create(builder, cancel, context.getString(android.R.string.cancel),
                confirm, context.getString(android.R.string.ok), new TextSource() {
                    @Override
                    public String get() {
                        StringBuilder sb = new StringBuilder();
                        for (int i = 0; i < 31; i++) {
                            if (!checked[i]) continue;
                            if (sb.length() > 0) sb.append(',');
                            sb.append(i + 1);
                        }
                        return sb.toString();
                    }
                }, false);
    }

    /**
     * A text field holding text (at most maxLength characters; inputType 0 = plain text) under a
     * message. Confirm reports the text and leaves the dialog open: the caller dismisses it once
     * the text is accepted. Cancel reports the text and closes it.
     */
    public static Dialog CustomInputDialogWithParams(Context context, int maxLength, int inputType, String title,
                                                     String text, String message,
                                                     CustomDialogListener cancel, String cancelText,
                                                     CustomDialogListener confirm, String confirmText) {
        final EditText edit = new EditText(context);
        edit.setInputType(inputType == 0 ? InputType.TYPE_CLASS_TEXT : inputType);
        if (maxLength > 0) edit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        if (text != null) {
            edit.setText(text);
            edit.setSelection(edit.getText().length());
        }
        LinearLayout box = new LinearLayout(context);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        box.setPadding(pad, 0, pad, 0);
        box.addView(edit, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title).setMessage(message).setView(box);
        return create(builder, cancel, cancelText, confirm, confirmText, new TextSource() {
            @Override
            public String get() {
                return edit.getText().toString().trim();
            }
        }, true);
    }

    /**
     * A floor picker (-5 .. -1, 1 .. 60, starting at the floor of the given index): each choice
     * goes to onSelect; confirm runs onConfirm and closes the dialog.
     */
    public static Dialog CustomSelectInfoByFlig(Context context, int floorIndex,
                                                final PickerView.OnSelectListener onSelect,
                                                final View.OnClickListener onConfirm) {
        List<String> floors = new ArrayList<>();
        for (int f = -5; f <= 60; f++) {
            if (f != 0) floors.add(String.valueOf(f));
        }
        CustomerPickerView picker = new CustomerPickerView(context);
        picker.setData(floors);
        int start = floorIndex >= 0 && floorIndex < floors.size() ? floorIndex : floors.indexOf("1");
        picker.setSelected(start);
        if (onSelect != null) {
            onSelect.onSelect(floors.get(start));
            picker.setOnSelectListener(onSelect);
        }
        int height = (int) (200 * context.getResources().getDisplayMetrics().density);
        picker.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
        LinearLayout box = new LinearLayout(context);
        box.addView(picker);
        return new AlertDialog.Builder(context).setView(box)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (onConfirm != null) onConfirm.onClick(((AlertDialog) dialog).getButton(which));
                    }
                }).create();
    }
}
