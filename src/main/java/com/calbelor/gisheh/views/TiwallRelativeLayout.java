/*
 * Relative layout, placed inside a LinearLayout, that clears all four margins of its layout params
 * each time an animation on it ends.
 */
package com.calbelor.gisheh.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class TiwallRelativeLayout extends RelativeLayout{
    private LinearLayout.LayoutParams menuParams;
    public TiwallRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Must be called once the view sits in a LinearLayout parent and before any animation ends.
     * Otherwise the cast fails, or onAnimationEnd meets a null field.
     */
    public void setAttributes(int menuMarginX){
        menuParams=(LinearLayout.LayoutParams)getLayoutParams();
    }

    @Override
    protected void onAnimationEnd() {
        super.onAnimationEnd();
        menuParams.setMargins(0,0 , 0, 0);
        // setLayoutParams is called again so the margin change triggers a new layout pass.
        this.setLayoutParams(menuParams);
    }
}
