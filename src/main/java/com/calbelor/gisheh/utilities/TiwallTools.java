/*
 * Static helpers for an Android app that hold no shared mutable state. They transform text (rot13,
 * Base64, Persian and Arabic digits, rounding) and turn Joda DateTime values into solar-calendar
 * strings. They map subject order codes to drawable and color resources, with identical case lists
 * in both mappings. Other helpers filter share targets by package name, scrape an event id from a
 * fetched page, wrap JPEG bytes in an inline MIME part, and read typed JSON fields with fallbacks.
 * The only static field is the digit table that formatNumberToFarsi reads.
 */
package com.calbelor.gisheh.utilities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.provider.Settings;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.calbelor.gisheh.R;
import com.calbelor.gisheh.thirdparty.SolarCalendar;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.mail.BodyPart;
import javax.mail.MessagingException;
import javax.mail.internet.InternetHeaders;
import javax.mail.internet.MimeBodyPart;

import org.joda.time.DateTime;
import org.json.JSONException;
import org.json.JSONObject;

public class TiwallTools {
    /**
     * Indexed by digit value, so persianDigits[7] is the Persian seven used in place of ASCII '7'.
     */
    private static char[] persianDigits = {'۰', '۱', '۲', '۳', '۴', '۵',
            '۶', '۷', '۸', '۹'};

    /**
     * Shifts ASCII letters 13 places within their case and leaves every other character alone, so
     * "Hello" becomes "Uryyb" and applying it twice returns the input.
     */
    public static String rot13(String s) {
        String ret = "";
        for (int i = 0; i < s.length(); i ++) {
            char c = s.charAt(i);
            if (c >= 'a' && c <= 'm') c += 13;
            else if (c >= 'A' && c <= 'M') c += 13;
            else if (c >= 'n' && c <= 'z') c -= 13;
            else if (c >= 'N' && c <= 'Z') c -= 13;
            ret+=c;
        }
        return ret;
    }

    public static String base64encode(String s){
        // Uses the platform default charset, and Base64.DEFAULT wraps long output and ends it with
        // a newline.
        return Base64.encodeToString(s.getBytes(), Base64.DEFAULT);
    }

    /**
     * Decodes with Base64.DEFAULT, which also accepts the line breaks that base64encode inserts,
     * then builds the string in the default charset.
     */
    public static String base64decode(String s){
        return new String(Base64.decode(s, Base64.DEFAULT));
    }

    public static boolean isEmailValid(String email) {
        boolean isValid = false;


        String expression = "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,4}$";
        CharSequence inputStr = email;

        Pattern pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(inputStr);
        if (matcher.matches()) {
            isValid = true;
        }
        return isValid;
    }

    public static String makeValidPath(String path) {
        // Both characters become underscores, so "12:30.5" turns into "12_30_5".
        return path.replaceAll("\\:", "_").replaceAll("\\.", "_");
    }

    public static String calcDate(String date, String TAG) {
        // The string goes to Joda's DateTime constructor, which parses it as an ISO 8601
        // date-time.
        DateTime dt = new DateTime(date);
        SolarCalendar sc = new SolarCalendar(dt);
        // Joins weekday name, day name, month name and year with single spaces.
        return sc.strWeekDay + " "
                + SolarCalendar.day_names[sc.date] + " " + sc.strMonth + " " +
                sc.year;
    }

    public static String calcDate2(Date date) {
        DateTime dt = new DateTime(date);
        SolarCalendar sc = new SolarCalendar(dt);
        // Same conversion as calcDate but starts from a Date and uses the Farsi day value and year
        // string.
        return
                SolarCalendar.day_values_fa[sc.date]+" "+sc.strMonth+" "+sc
                        .strYear;
    }

    public static String calcTime(Date date) {
        DateTime dt = new DateTime(date);

        int hour=dt.getHourOfDay();
        int minute=dt.getMinuteOfHour();
        // A template in which "hr" and "min" are swapped for the Farsi hour and minute strings,
        // keeping the colon.
        String result="hr:min";
        return result.replace("hr", SolarCalendar.getHourFarsiNumber(hour)).replace("min",SolarCalendar.getMinuteFarsiNumber(minute));
    }

    public static String getExtentionFromPath(String path) {
        int ind = path.lastIndexOf(".");
        // The result keeps the dot, so "a/b.jpg" gives ".jpg"; a path with no dot makes
        // lastIndexOf return -1 and substring throws StringIndexOutOfBoundsException.
        return path.substring(ind);
    }

    /**
     * Separates every 3 digit with ',' and converts
     * english digits to Farsi ones
     * @param number to converts
     * @return converted number
     */
    public static String formatNumberToFarsi(String number) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < number.length(); i ++) {
            if (Character.isDigit(number.charAt(i))) {
                // Commas are placed by position from the end of the whole string, non-digits
                // included, so "1234567" gives commas before the 2 and the 5: (7-1)%3 and (7-4)%3
                // are 0.
                if (i > 0 && (number.length() - i) % 3 == 0)
                    sb.append("," + persianDigits[Integer.parseInt("" +
                            number.charAt(i))]);
                else
                    sb.append(persianDigits[Integer.parseInt("" +
                            number.charAt(i))]);
            } else {
                // Characters that are not digits are copied unchanged.
                sb.append(number.charAt(i));
            }
        }
        return sb.toString();
    }

    public static boolean isPlaytime(Date playtime) {
        boolean time = true;
        // A time at hour 0 of the day counts as no play time, while a null date counts as one, so
        // the method returns true for null.
        if (playtime != null)
            time = playtime.getHours() == 0 ? false : true;
        return time;
    }

    public static int getSubjectImageResourceId(int order) {
        int i;

        // Uses the same order codes as getSubjectBackgroundColorId; any unlisted code, including
        // 1, gets the theatre icon.
        switch (order) {
            case 2:
                i = R.drawable.cinema_icon_white;
                break;
            case 3:
                i = R.drawable.music_icon_white;
                break;
            case 4:
                i = R.drawable.literature_icon_white;
                break;
            case 5:
                i = R.drawable.photography_icon_white;
                break;
            case 6:
                i = R.drawable.varts_icon_white;
                break;
            case 7:
                i = R.drawable.memento_icon_white;
                break;
            case 8:
                i = R.drawable.tourism_icon_white;
                break;
            case 9:
                i = R.drawable.technology_icon_white;
                break;
            case 1001:
                i = R.drawable.podcast_icon_white;
                break;
            default:
                i = R.drawable.theatre_icon_white;
                break;
        }
        return i;
    }

    public static void hideSoftKey(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService
                (Context.INPUT_METHOD_SERVICE);
        // The view's window token tells the input method which window to close the keyboard for;
        // flags 0 hides it unconditionally.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static int getSubjectBackgroundColorId(int order) {
        int i;

        // Keep in step with getSubjectImageResourceId so that an icon and its background share a
        // subject; unknown codes fall back to theatre.
        switch (order) {
            case 2:
                i = R.color.cinema;
                break;
            case 3:
                i = R.color.music;
                break;
            case 4:
                i = R.color.literature;
                break;
            case 5:
                i = R.color.photography;
                break;
            case 6:
                i = R.color.varts;
                break;
            case 7:
                i = R.color.memento;
                break;
            case 8:
                i = R.color.tourism;
                break;
            case 9:
                i = R.color.technology;
                break;
            case 1001:
                i = R.color.podcast;
                break;
            default:
                i = R.color.theatre;
                break;
        }
        return i;
    }

    public static List<ResolveInfo> filterSharingApps(Context context, List<ResolveInfo>
            allTextSharingApps) {

        List<ResolveInfo> finalSharingApps = new ArrayList<ResolveInfo>();

        // Input order is kept, and a package matches when its name contains any listed substring,
        // so any package with "twitter" in its name is kept.
        for (ResolveInfo sharingApp : allTextSharingApps) {

            String filterItem = null;

            if (sharingApp.activityInfo.packageName.contains("com.google.android.keep"))
                filterItem = "com.google.android.keep";

            else if (sharingApp.activityInfo.packageName.contains("com.android.bluetooth"))
                filterItem = "com.android.bluetooth";

            else if (sharingApp.activityInfo.packageName.contains("com.google.android.apps.plus")) {
                filterItem = "com.google.android.apps.plus";

            } else if (sharingApp.activityInfo.packageName.contains("com.google.android.talk"))
                filterItem = "com.google.android.talk";

            else if (sharingApp.activityInfo.packageName.contains("com.google.android.apps.inbox"))
                filterItem = "com.google.android.apps.inbox";

            else if (sharingApp.activityInfo.packageName.contains("com.google.android.gm"))
                filterItem = "com.google.android.gm";

            else if (sharingApp.activityInfo.packageName.contains("com.viber.voip"))
                filterItem = "com.viber.voip";

            else if (sharingApp.activityInfo.packageName.contains("org.telegram.messenger"))
                filterItem = "org.telegram.messenger";

            else if (sharingApp.activityInfo.packageName.contains("com.whatsapp"))
                filterItem = "com.whatsapp";

            else if (sharingApp.activityInfo.packageName.contains("com.facebook.katana"))
                filterItem = "com.facebook.katana";

            else if (sharingApp.activityInfo.packageName.contains("jp.naver.line.android"))
                filterItem = "jp.naver.line.android";

            else if (sharingApp.activityInfo.packageName.contains("twitter"))
                filterItem = "twitter";


            // filterItem serves only as a matched flag; its value is never read afterwards.
            if (filterItem != null)
                finalSharingApps.add(sharingApp);
        }

        // The default SMS app is appended even when it already matched above, when there is one
        // with a launch intent.
        String defApp = Settings.Secure.getString(context.getContentResolver(),
                "sms_default_application");

        PackageManager pm = context.getPackageManager();
        Intent iIntent = defApp == null ? null : pm.getLaunchIntentForPackage(defApp);
        if (iIntent != null)
            finalSharingApps.add(pm.resolveActivity(iIntent, 0));

        return finalSharingApps;
    }

    public static int getEventId(String evnentPageUrl) throws IOException {
        String source = getUrlSource(evnentPageUrl);
        // Takes the first match in the page; because getUrlSource joins lines without separators,
        // the pattern also matches text that was split across lines.
        Pattern p = Pattern.compile("feedbackItemId=(\\d+)\"");
        Matcher matcher = p.matcher(source);
        // The id is the digits up to a quote; a page without one is an IOException like a failed fetch.
        if (!matcher.find())
            throw new IOException("no feedbackItemId in " + evnentPageUrl);
        // An id of more than 2147483647 does not fit in int and makes parseInt throw
        // NumberFormatException.
        return Integer.parseInt(matcher.group(1));
    }

    private static String getUrlSource(String url) throws IOException {
        URL pageUrl = new URL(url);
        URLConnection connection = pageUrl.openConnection();
        // Reads the body as UTF-8 whatever charset the server declares.
        BufferedReader in = new BufferedReader(
                new InputStreamReader(
                        connection.getInputStream(), "UTF-8"));
        String inputLine;

        StringBuilder result = new StringBuilder();

        // readLine strips line terminators, so the returned text has no newlines.
        while ((inputLine = in.readLine()) != null) {
            result.append(inputLine);
        }

        in.close();

        return result.toString();
    }

    /* Converts bitmap image to byte */
    public static byte[] getBytesFromBitmap(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // Always JPEG at quality 70, whatever the bitmap's source format was.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 70, stream);
        return stream.toByteArray();
    }

    /*Creates proper inline attachment
         * @param imageFilePath
         * @param base64EncodedImageContentByteArray
         * @return An instance of BodyPart*/
    public static BodyPart createInlineImagePart(String imageFilePath,
                                                 byte[] base64EncodedImageContentByteArray) throws
            MessagingException {

        InternetHeaders headers = new InternetHeaders();
        headers.addHeader("Content-Type", "image/jpeg");
        headers.addHeader("Content-Transfer-Encoding", "base64");

        // The headers state base64 transfer encoding, so the byte array must already hold base64
        // text; the constructor stores it as is.
        MimeBodyPart imagePart = new MimeBodyPart(headers,
                base64EncodedImageContentByteArray);
        imagePart.setDisposition(MimeBodyPart.INLINE);
        // A fixed Content-ID, so an HTML body can point to this image as cid:image.
        imagePart.setContentID("<image>");
        // Keeps only the part after the last slash; with no slash lastIndexOf gives -1 and the
        // full path is used.
        imagePart.setFileName(imageFilePath.substring(imageFilePath.lastIndexOf("/") + 1));

        return imagePart;
    }

    public static Object getValueFromJSON(JSONObject jObj, String fieldName, Object ifNullValue) throws
            JSONException {
        // Missing keys and JSON null both return the fallback unchanged.
        if (!jObj.has(fieldName) || jObj.isNull(fieldName)) {

            return ifNullValue;
        }

        // The fallback's runtime type chooses the getter, so getValueFromJSON(obj, "count", 0)
        // returns an Integer and org.json also converts a numeric string "5" to 5.
        if (ifNullValue instanceof String) {

            return jObj.getString(fieldName);
        } else if (ifNullValue instanceof Integer) {

            return jObj.getInt(fieldName);
        } else if (ifNullValue instanceof Boolean) {

            return jObj.getBoolean(fieldName);
        } else if (ifNullValue instanceof Double) {

            return jObj.getDouble(fieldName);
        }


        // A fallback of any other type, such as Long or null, is returned even when the field
        // holds a value.
        return ifNullValue;
    }
    public static int dpToPx(int dp, Context context)
    {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Scales by horizontal physical dpi over 160 rather than by the density bucket, so 10 dp
        // on a screen with xdpi 320 gives 20 px.
        int px = Math.round(dp * (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
        return px;
    }

    public static String toArabicNum(String str) {
        int i;
        char[] arabicChars = {'٠', '١', '٢', '٣', '۴', '۵',
                '۶', '٧','٨', '٩'};

        StringBuilder builder = new StringBuilder();

        for (i = 0; i < str.length(); i ++) {
            // ASCII digits map through arabicChars by offset from '0', comma becomes the Arabic
            // comma, and dot becomes a slash, so "3.5" comes out as digit three, slash, digit
            // five.
            if (str.charAt(i) >= '0' && str.charAt(i) <= '9')
                builder.append(arabicChars[str.charAt(i) -
                    '0']);
            else if (str.charAt(i) == ',')
                builder.append('،');
            else if (str.charAt(i) == '.')
                builder.append('/');
            else
                builder.append(str.charAt(i));
        }

        return builder.toString();
    }

    public static String roundTwoDecimals(String d) {
        // A string that is not a number makes parseDouble throw NumberFormatException.
        Double temp = Double.parseDouble(d);
        // At most two decimal places, rounded, so "1234.567" formats as "1234.57" in an English locale.
        DecimalFormat formatter = new DecimalFormat("#.##");
        return formatter.format(temp);
    }
}
