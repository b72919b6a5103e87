package com.evdevan.xun.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * A row of boxes (RECT) or underlines (UNDERLINE), one per digit of a password of
 * passwordLength; with cipher on the digits show as dots. The listener hears every change and
 * whether the password is complete.
 */
public class PasswordView extends AppCompatEditText {

    public enum Mode {
        RECT, UNDERLINE
    }

    /** Each screen overrides the calls it uses. */
    public interface PasswordListener {
        default void onInputChanged(String password, boolean isComplete) {
        }

        default void onPasswordChanged(String password) {
        }

        default void onPasswordIncomplete() {
        }

        default void onPasswordFull() {
        }

        default void onInputStateChanged(String password, boolean isError) {
        }

        default void onPasswordInput(String password) {
        }
    }

    private final Paint line = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dot = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF box = new RectF();
    private Mode mode = Mode.UNDERLINE;
    private boolean cipher = true;
    private int length = 6;
    private PasswordListener listener;

    public PasswordView(Context context) {
        this(context, null);
    }

    public PasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        setCursorVisible(false);
        setBackground(null);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
        line.setStyle(Paint.Style.STROKE);
        line.setStrokeWidth(getResources().getDisplayMetrics().density);
        line.setColor(0xff999999);
        dot.setColor(0xff333333);
        dot.setTextAlign(Paint.Align.CENTER);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (listener == null) return;
                String pw = s.toString();
                boolean full = pw.length() >= length;
                listener.onInputChanged(pw, full);
                listener.onPasswordChanged(pw);
                listener.onPasswordInput(pw);
                listener.onInputStateChanged(pw, false);
                if (full) {
                    listener.onPasswordFull();
                } else {
                    listener.onPasswordIncomplete();
                }
            }
        });
    }

    public void setPasswordListener(PasswordListener listener) {
        this.listener = listener;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
        invalidate();
    }

    public void setCipherEnable(boolean cipher) {
        this.cipher = cipher;
        invalidate();
    }

    public void setPasswordLength(int length) {
        this.length = Math.max(1, length);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(this.length)});
        invalidate();
    }

    public void clearPassword() {
        setText("");
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = (float) getWidth() / length;
        float gap = cell * 0.1f;
        String pw = getText() == null ? "" : getText().toString();
        dot.setTextSize(getHeight() * 0.5f);
        for (int i = 0; i < length; i++) {
            float left = i * cell + gap;
            float right = (i + 1) * cell - gap;
            if (mode == Mode.RECT) {
                box.set(left, gap, right, getHeight() - gap);
                canvas.drawRect(box, line);
            } else {
                canvas.drawLine(left, getHeight() - gap, right, getHeight() - gap, line);
            }
            if (i < pw.length()) {
                float cx = (left + right) / 2;
                if (cipher) {
                    canvas.drawCircle(cx, getHeight() / 2f, getHeight() * 0.1f, dot);
                } else {
                    canvas.drawText(pw.substring(i, i + 1), cx, getHeight() * 0.68f, dot);
                }
            }
        }
    }
}
