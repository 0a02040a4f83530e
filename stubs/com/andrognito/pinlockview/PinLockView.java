// Stand-in for the PinLockView library (com.andrognito.pinlockview), written for this project.
package com.andrognito.pinlockview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Space;

/**
 * A numeric keypad (rows "1 2 3", "4 5 6", "7 8 9", " 0 DEL") that collects a 4-digit PIN.
 */
public class PinLockView extends LinearLayout {

    /**
     * PIN length is fixed at four here. The library's PinLockView lets it be set through
     * setPinLength or its pinLength attribute.
     */
    static final int PIN_LENGTH = 4;
    private static final String DELETE_TEXT = "DEL";

    private final StringBuilder pin = new StringBuilder();
    private IndicatorDots indicatorDots;
    private PinLockListener listener;

    public PinLockView(Context context) {
        this(context, null);
    }

    public PinLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        buildKeypad(context);
    }

    public void attachIndicatorDots(IndicatorDots dots) {
        indicatorDots = dots;
        updateDots();
    }

    public void setPinLockListener(PinLockListener l) {
        listener = l;
    }

    /** Clears the typed digits, updates the dots and reports onEmpty. */
    public void resetPinLockView() {
        pin.setLength(0);
        updateDots();
        if (listener != null) {
            listener.onEmpty();
        }
    }

    private void buildKeypad(Context context) {
        String[][] rows = {
                {"1", "2", "3"},
                {"4", "5", "6"},
                {"7", "8", "9"},
                {null, "0", DELETE_TEXT}
        };
        for (String[] keys : rows) {
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(HORIZONTAL);
            row.setGravity(Gravity.CENTER);
            for (String key : keys) {
                LinearLayout.LayoutParams params =
                        new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
                if (key == null) {
                    row.addView(new Space(context), params);
                    continue;
                }
                Button button = new Button(context);
                button.setText(key);
                if (DELETE_TEXT.equals(key)) {
                    button.setOnClickListener(v -> onDeleteKey());
                } else {
                    final char digit = key.charAt(0);
                    button.setOnClickListener(v -> onDigitKey(digit));
                }
                row.addView(button, params);
            }
            addView(row, new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    private void onDigitKey(char digit) {
        if (pin.length() >= PIN_LENGTH) {
            return;
        }
        pin.append(digit);
        updateDots();
        String current = pin.toString();
        if (listener != null) {
            listener.onPinChange(current.length(), current);
            if (current.length() == PIN_LENGTH) {
                listener.onComplete(current);
            }
        }
    }

    private void onDeleteKey() {
        if (pin.length() == 0) {
            return;
        }
        pin.setLength(pin.length() - 1);
        updateDots();
        String current = pin.toString();
        if (listener != null) {
            listener.onPinChange(current.length(), current);
            if (current.isEmpty()) {
                listener.onEmpty();
            }
        }
    }

    private void updateDots() {
        if (indicatorDots != null) {
            indicatorDots.updateDot(pin.length());
        }
    }
}
