/*
 * Reads the integer login switch from the channel values and keeps two per-ssoid running totals in
 * the oppo_utils preferences file. Each total is stored as a value key plus a key_period string
 * holding the yyyyMM or yyyyMMdd period it was summed in. getTotal hands back the value only while
 * that string equals the current period, and addToTotal adds through getTotal, so a new month or
 * day restarts the sum from 0. Also classes a date as weekend or fixed-date holiday, and can end
 * the process.
 */
package com.brilavan.pay.oppo.config;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.brilavan.core.common.utils.LogUtil;
import com.brilavan.core.kinetic.jni.MmChnlManager;
import com.brilavan.pay.manager.PayManagerImpl;
import com.brilavan.pay.oppo.agents.OppoAgent;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * The login switch of the channel config, and per-ssoid totals kept in SharedPreferences: the
 * amount paid this calendar month and the play time today. A total of an earlier period reads 0.
 */
public class OppoUtils {
    /**
     * Month and day as MMdd, compared with the date formatted by the same pattern, so the first of
     * May matches 0501.
     */
    private static final String[] FIXED_HOLIDAYS = {"0101", "0501", "1001", "1002", "1003"};
    private static OppoUtils instance;
    private Context mContext;

    public static OppoUtils getInstance() {
        if (instance == null) {
            instance = new OppoUtils();
        }
        return instance;
    }

    /**
     * Returns 0 when the key is missing, empty or not an integer.
     */
    public static int loginOpen() {
        // The value is parsed as is; a non-numeric value such as "yes" is caught and leaves 0.
        String login = MmChnlManager.getValueForKey("login");
        int login_val = 0;
        try {
            if (!TextUtils.isEmpty(login)) {
                login_val = Integer.parseInt(login);
            }
        } catch (Exception e) {
        }
        LogUtil.i(OppoAgent.TAG, "loginOpen = " + login_val);
        return login_val;
    }

    public void init(Context context) {
        // Keeps the application context, so a passed Activity is not held by the singleton.
        mContext = context.getApplicationContext();
    }

    /**
     * Works before init too, through the framework's context.
     */
    private SharedPreferences getPreferences() {
        Context context = mContext != null ? mContext : PayManagerImpl.getInstance().getContext();
        return context.getSharedPreferences("oppo_utils", Context.MODE_PRIVATE);
    }

    private long getTotal(String key, String period) {
        SharedPreferences preferences = getPreferences();
        // A period saved last month differs from this month's string, so 0 comes back though the
        // old sum is still stored under the value key.
        if (!period.equals(preferences.getString(key + "_period", ""))) {
            return 0;
        }
        return preferences.getLong(key, 0);
    }

    private void addToTotal(String key, String period, long value) {
        long total = getTotal(key, period) + value;
        // Period and total go in one edit, so the two keys are written together; the old period's
        // value is overwritten rather than added to.
        getPreferences().edit().putString(key + "_period", period).putLong(key, total).apply();
    }

    private static String period(String pattern) {
        // Locale.US keeps the digits in the period strings the same on every device locale, so
        // stored and current periods compare equal.
        return new SimpleDateFormat(pattern, Locale.US).format(new Date());
    }

    public void saveThisMonthAmount(String ssoid, int fen) {
        addToTotal("month_amount_" + ssoid, period("yyyyMM"), fen);
    }

    public int getThisMonthAmount(String ssoid) {
        return (int) getTotal("month_amount_" + ssoid, period("yyyyMM"));
    }

    public void saveTotalGameTimeToday(String ssoid, long ms) {
        addToTotal("game_time_" + ssoid, period("yyyyMMdd"), ms);
    }

    public long getTotalGameTimeToday(String ssoid) {
        return getTotal("game_time_" + ssoid, period("yyyyMMdd"));
    }

    /**
     * Weekends and the fixed-date public holidays.
     */
    public static boolean isHoliday(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int day = calendar.get(Calendar.DAY_OF_WEEK);
        if (day == Calendar.SATURDAY || day == Calendar.SUNDAY) {
            return true;
        }
        // Reached only on weekdays; a weekend date returns true before the holiday list is
        // checked.
        String monthDay = new SimpleDateFormat("MMdd", Locale.US).format(date);
        for (String holiday : FIXED_HOLIDAYS) {
            if (holiday.equals(monthDay)) {
                return true;
            }
        }
        return false;
    }

    public static void forceExit(Activity activity) {
        activity.finish();
        // Ends the whole process right after finish, so code after this call in the caller may not
        // run.
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
