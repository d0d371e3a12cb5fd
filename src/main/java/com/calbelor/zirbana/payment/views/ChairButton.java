/*
 * A seat button for a hall seating layout: its background and enabled state come from the
 * ChairState given at construction, and it shows the chair number. Only buyable chairs react to
 * clicks, toggling between selected and unselected, swapping the background and notifying the
 * optional callback. The isSelected override reports this class's own flag, which the click
 * listener keeps in step with the background.
 */
package com.calbelor.zirbana.payment.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.calbelor.zirbana.payment.R;
import com.calbelor.zirbana.payment.data.OnSelectCallback;
import com.calbelor.zirbana.payment.models.hall.ChairState;

public class ChairButton extends Button {
    /**
     * Changed only by the click listener, so it stays false for any chair that is not buyable.
     */
    private boolean selected = false;
    private int buyableChairBackground = R.drawable.buyable_chair_bg;
    private int seatedChairBackground = R.drawable.seated_chair_bg;
    private int lockedChairBackground = R.drawable.locked_chair_bg;
    private int paymentPendingChairBackground = R.drawable.payment_pending_chair_bg;
    private int selectedChairBackground = R.drawable.selected_chair_bg;

    public ChairButton(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs);
    }

    public ChairButton(Context context, final ChairState chairState, int chairNumber, final OnSelectCallback onSelectCallback, int height, int width) {
        super(context, null, 0);

        // Seated, locked and paymentPending chairs are disabled, so clicks never reach the
        // listener; buyable chairs stay enabled. A state not listed here keeps the default
        // background and stays enabled.
        switch (chairState) {
            case buyable:
                setBackgroundResource(buyableChairBackground);
                break;
            case seated:
                setBackgroundResource(seatedChairBackground);
                setEnabled(false);
                break;
            case locked:
                setBackgroundResource(lockedChairBackground);
                setEnabled(false);
                break;
            case paymentPending:
                setBackgroundResource(paymentPendingChairBackground);
                setEnabled(false);
                break;
        }
        setText(chairNumber + "");
        setTextColor(Color.WHITE);
        // Integer division, so a height of 60 gives a text size of 10 and any height below 6 gives
        // 0.
        setTextSize(height / 6);
        setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        setHeight(height);
        setWidth(width);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tests the state captured at construction, not any later state.
                if (chairState == ChairState.buyable) {
                    if (isSelected()) {
                        if (onSelectCallback != null) {
                            onSelectCallback.onUnselect();
                        }
                        setBackgroundResource(buyableChairBackground);
                    } else {
                        if (onSelectCallback != null) {
                            onSelectCallback.onSelect();
                        }
                        setBackgroundResource(selectedChairBackground);
                    }
                    // Flipped after the callback and background change; for example, clicking an
                    // unselected chair calls onSelect, sets the selected background, then sets the
                    // flag to true.
                    selected = !selected;
                }
            }
        });
    }

    /**
     * Returns the local flag, so View's own selected state has no effect on what callers see.
     */
    @Override
    public boolean isSelected() {
        return selected;
    }
}
