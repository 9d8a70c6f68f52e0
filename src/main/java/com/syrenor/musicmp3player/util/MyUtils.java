package com.syrenor.musicmp3player.util;

import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Static helpers for network checks, time and size formatting, preferences, file path parsing, the
 * soft keyboard and fade animations.
 */
public class MyUtils {

    /***
     * Checks active internet connectivity
     *
     * @param ctx
     * @return true or false
     */
    public static boolean isNetworkConnected(Context ctx) {
        ConnectivityManager cm =
                (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);

        // Any active network counts as connected, whatever its state; only a null active network
        // returns false.
        NetworkInfo ni = cm.getActiveNetworkInfo();
        if (ni == null) {
            /** there is no active connection **/
            return false;
        } else
            return true;
    }

    /***
     * Restarts the application via its launch intent
     *
     * @param ctx
     */
    public static void restartApplication(Activity ctx) {

        // Builds the intent from the package's launcher entry. CLEAR_TOP drops any activities
        // above an existing launcher instance, so the app returns to its start screen.
        Intent intent = ctx.getBaseContext().getPackageManager()
                .getLaunchIntentForPackage( ctx.getBaseContext().getPackageName() );
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        ctx.startActivity(intent);

    }

    /***
     * Convert seconds to a string time format
     *
     * @param seconds
     * @return time like 02:31
     */
    public static String secondsToString(String seconds) {
        // Input that already contains ":" is returned as is. Otherwise "151" gives "2:31" and
        // "3725" gives "62:05"; minutes are not padded and not split into hours. Non-numeric input
        // is returned unchanged.
        String result = seconds;
        if(TextUtils.isEmpty(seconds)){
            result = "00:00";
        }else{
            if(!seconds.contains(":")){
                try {
                    int sec = Integer.valueOf(seconds);
                    String s = sec / 60 + ":";
                    int secs = sec % 60;
                    s += secs < 10 ? "0" + secs : secs; // 01:01 или 12:12
                    result = s;
                } catch (Exception e) {
                    // not a number, the input is returned unchanged
                }
            }
        }
        return result;
    }


    /***
     * Convert seconds to a string time format
     *
     * @param sec
     * @return time like 02:31
     */
    public static String secondsToString(int sec) {
        // 151 gives "2:31" and 5 gives "0:05". Only the seconds are padded, so the input is
        // expected to be non-negative.
        String s = sec / 60 + ":";
        int secs = sec % 60;
        s += secs < 10 ? "0" + secs : secs; // 01:01 или 12:12
        return s;
    }

    /***
     * Convert time string to seconds
     *
     * @param duration
     * @return seconds
     */
    public static int stringToSeconds(String duration) {
        // "2:31" gives 151, and null or empty gives 0. The input needs at least one ":" and
        // numeric parts, or parsing throws. Only the first two parts are read, so "1:02:03" gives
        // 62.
        int result = 0;
        if(!TextUtils.isEmpty(duration)){
            String[] split = duration.split(":");
            int minutes = Integer.valueOf(split[0]);
            int seconds = Integer.valueOf(split[1]);
            result = minutes*60+seconds;
        }
        return result;
    }



    /***
     * Checks active internet connectivity
     *
     * @param ctx
     * @return true or false
     */
    public static boolean isConnectingToInternet(Context ctx) {
        // Unlike isNetworkConnected, this scans every network and needs one whose state is
        // CONNECTED.
        ConnectivityManager connectivity =
                (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }

        return false;
    }


    /***
     * Saves a global bundle in the shared preferences
     *
     * @param ctx
     * @param key
     * @param value
     */
    public static void putGlobalPrefString(Context ctx, String key, String value) {
        // commit() writes to disk synchronously, so the caller waits until the value is stored.
        PreferenceManager.getDefaultSharedPreferences(ctx).edit().putString(key, value).commit();
    }

    /***
     * Gets a global bundle from the shared preferences
     *
     * @param ctx
     * @param key
     * @param defValue
     * @return value
     */
    public static String getGlobalPrefString(Context ctx, String key, String defValue) {
        return PreferenceManager.getDefaultSharedPreferences(ctx).getString(key, defValue);
    }

    /***
     * Saves a global bundle in the shared preferences
     *
     * @param ctx
     * @param key
     * @param value
     */
    public static void putGlobalPrefBoolean(Context ctx, String key, boolean value) {
        PreferenceManager.getDefaultSharedPreferences(ctx).edit().putBoolean(key, value).commit();
    }

    /***
     * Gets a global bundle from the shared preferences
     *
     * @param ctx
     * @param key
     * @param defValue
     * @return value
     */
    public static boolean getGlobalPrefBoolean(Context ctx, String key, boolean defValue) {
        return PreferenceManager.getDefaultSharedPreferences(ctx).getBoolean(key, defValue);
    }

    /**
     * Saves a bundles in the shared preferences
     *
     * @param ctx
     * @param key
     * @param value
     */
    public static void putPrefString(Activity ctx, String key, String value) {
        // getPreferences() uses a file private to this Activity class. Values written here are
        // visible only to the same activity, not to the global pref methods.
        ctx.getPreferences(Context.MODE_PRIVATE).edit().
                putString(key, value).commit();
    }

    public static void putPrefInt(Activity ctx, String key, int value) {
        ctx.getPreferences(Context.MODE_PRIVATE).edit().
                putInt(key, value).commit();
    }

    public static void putPrefBoolean(Activity ctx, String key, boolean value) {
        ctx.getPreferences(Context.MODE_PRIVATE).edit().
                putBoolean(key, value).commit();
    }

    /**
     * Gets a bundles from the shared preferences
     *
     * @param ctx
     * @param key
     * @return value
     */
    public static String getPrefString(Activity ctx, String key, String defValue) {
        return ctx.getPreferences(Context.MODE_PRIVATE)
                .getString(key, defValue);
    }

    public static int getPrefInt(Activity ctx, String key, int defValue) {
        return ctx.getPreferences(Context.MODE_PRIVATE)
                .getInt(key, defValue);
    }

    public static boolean getPrefBoolean(Activity ctx, String key, boolean defValue) {
        return ctx.getPreferences(Context.MODE_PRIVATE)
                .getBoolean(key, defValue);
    }


    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static void setShadows(int color, TextView txt) {
        // The view is switched to a software layer before the 1px shadow, offset by 1,1, is
        // applied.
        txt.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        txt.setShadowLayer(1, 1, 1, color);
    }


    /**
     * 3725 gives "01:02:05" and 151 gives "02:31"; the hour field appears only when it is
     * non-zero. Seconds are cast to int first, so the input must fit in an int.
     */
    public static String secondsToString(long seconds) {
        int hour = (int) seconds / 3600;
        int remainder = (int) seconds - hour * 3600;
        int mins = remainder / 60;
        remainder = remainder - mins * 60;
        int secs = remainder;

        String hourstring;
        if (hour < 10)
            hourstring = "0" + hour;
        else
            hourstring = hour + "";

        // Under one hour, the hour part and its separator are dropped entirely.
        if (hourstring.equals("00"))
            hourstring = "";
        else
            hourstring += ":";

        String minstring;
        if (mins < 10)
            minstring = "0" + mins;
        else
            minstring = mins + "";

        String secstring;
        if (secs < 10)
            secstring = "0" + secs;
        else
            secstring = secs + "";

        return hourstring + minstring + ":" + secstring;
    }


    /*
     * Get filename without format
     */
    public static String getFilename(String data) {
        String result = "";
        if (!TextUtils.isEmpty(data)) {
            // "/music/song.mp3" gives "song". A "." must follow the last "/", or substring throws.
            result = data.substring(data.lastIndexOf("/") + 1,
                    data.lastIndexOf("."));
        }

        return result;
    }

    /*
     * Get dir to file without filename
     */
    public static String getFileDir(String data) {
        String result = "";
        if (!TextUtils.isEmpty(data)) {
            // "/music/song.mp3" gives "/music". A path without "/" throws.
            result = data.substring(0, data.lastIndexOf("/"));
        }

        return result;
    }


    public static String getFileFormat(String data) {
        String result = "";
        if (!TextUtils.isEmpty(data)) {
            // "song.mp3" gives "mp3". With no ".", lastIndexOf returns -1, so the whole string is
            // returned.
            result = data.substring(data.lastIndexOf(".") + 1,
                    data.length());
        }

        return result;
    }


    public static String cleanFilename(String fileName) {
        // Removes every "/" so the name cannot introduce a subdirectory.
        return fileName.replaceAll("/", "");
    }

    public static String getDateNowString(String format) {
        // A null pattern falls back to a full date-time pattern; formatting uses the device
        // locale.
        if (format == null)
            format = "yyyy-MM-dd HH:mm:ss";

        SimpleDateFormat sdfDate = new SimpleDateFormat(format, Locale.getDefault());

        return sdfDate.format(new Date());
    }

    public static String getDateString(long time, String format) {
        String result = "";
        SimpleDateFormat sdfDate = new SimpleDateFormat(format, Locale.getDefault());
        // The time is in seconds since the epoch and is scaled to milliseconds for Date.
        Date date = new Date(1000L * time);

        result = sdfDate.format(date);

        return result;
    }


    public static String getFileSizeString(long bytes) {
        String result = "";
        int unit = 1024;
        if (bytes < unit) {
            result = bytes + " B";
        } else {
            // exp is floor(log1024(bytes)). 1536 gives exp 1, "K", and "1.5 KB"; 5242880 gives exp
            // 2 and "5.0 MB". The largest long reaches exp 6, "E", so charAt stays in range. The
            // decimal separator follows the default locale.
            int exp = (int) (Math.log(bytes) / Math.log(unit));
            String pre = "KMGTPE".charAt(exp - 1) + "";
            result = String.format("%.1f %sB", bytes / Math.pow(unit, exp), pre);
        }

        return result;
    }


    /***
     * Use virtual keyboard and editText
     *
     * @param ctx
     * @param autocomplete
     */
    public static void hideQwuerty(Context ctx, EditText autocomplete) {
        InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hiding works through the field's window token, so the field must be attached to a
        // window.
        imm.hideSoftInputFromWindow(autocomplete.getWindowToken(), 0);
    }

    /***
     * Use virtual keyboard and editText
     *
     * @param ctx
     * @param autocomplete
     */
    public static void showQwuerty(Context ctx, EditText autocomplete) {
        InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(autocomplete, InputMethodManager.SHOW_IMPLICIT);
    }

    /*------------------------------------------------------------------------
    Работа с анимациями.

     */

    /**
     * Убрать View с анимацией.
     *
     * @param view
     */
    public static void setFadeOut(View view) {
        if(view!=null) {
            // Before Honeycomb a view animation is used; fillAfter keeps the faded look after it
            // ends. From Honeycomb on, the real alpha property is animated.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                AlphaAnimation anim = new AlphaAnimation(1.0f, 0.0f);
                anim.setDuration(300);//Milliseconds
                anim.setFillAfter(true);
                view.startAnimation(anim);
            } else {//11-го андроида
                ObjectAnimator.ofFloat(view, "alpha", 0f)
                        .setDuration(300)
                        .start();
            }
            // Visibility changes right after the animation starts, not when it finishes.
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Убрать View .
     * @param view
     */
    public static void setGone(View view){
        // No null check here, unlike the fade methods.
        view.setVisibility(View.GONE);
    }

    /**
     * Показать View .
     * @param view
     */
    public static void setVisible(View view){
        view.setVisibility(View.VISIBLE);
    }


    /**
     * Появление View с анимацией.
     *
     * @param view
     */
    public static void setFadeIn(View view) {
        if(view!=null) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
                anim.setDuration(300);//Milliseconds
                anim.setFillAfter(true);
                view.startAnimation(anim);
            } else {//11-го андроида
                // Animates from the current alpha, so a view faded out by setFadeOut returns to
                // full opacity.
                ObjectAnimator.ofFloat(view, "alpha", 1f)
                        .setDuration(300)
                        .start();
            }
            view.setVisibility(View.VISIBLE);
        }
    }
}
