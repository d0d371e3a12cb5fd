/*
 * Keeps one app-wide Typeface that init loads from the bundled Yekan font; customFont stays null
 * until init runs. html2text uses Jsoup to reduce HTML to plain text.
 */
package com.calbelor.gisheh.utilities;

import android.content.Context;
import android.graphics.Typeface;

import org.jsoup.Jsoup;

public class TiwallUIManager {
    public static Typeface customFont = null;
    public static final String CLASS_TAG = "UIManager";

    public static void init(Context context) {
        customFont = Typeface.createFromAsset(context
                .getAssets(), "fonts/Yekan.ttf");
    }

    public static String html2text(String html) {
        return Jsoup.parse(html).text();
    }
}
