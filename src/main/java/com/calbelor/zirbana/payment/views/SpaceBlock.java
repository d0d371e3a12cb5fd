/*
 * An empty view used as a spacer; the first constructor gives it layout params of the given width
 * and height, which a parent may replace.
 */
package com.calbelor.zirbana.payment.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class SpaceBlock extends View {
    public SpaceBlock(Context context, int width, int height){
        super(context,null,0);
        this.setLayoutParams(new ViewGroup.LayoutParams(width, height));
    }

    public SpaceBlock(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
