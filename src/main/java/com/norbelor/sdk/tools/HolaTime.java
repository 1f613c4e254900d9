/*
 * Turns timestamp strings into readable relative labels and coarse age buckets, using string
 * resources from a Context kept in static fields. One shared instance comes from with(), whose
 * constructor stores the context and loads the month-name array. Both getTimeAgo and getTimeAgoMap
 * parse their input through StringToLong and compare it with the current clock.
 */
package com.norbelor.sdk.tools;

import android.content.Context;

import com.norbelor.service.R;

import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Date;

public class HolaTime {
    /**
     * Static, so the context given to the first instance serves every later call.
     */
    private static Context context;
    private static HolaTime instance;
    private static String[] MONTH = new String[]{};

    public HolaTime(Context context) {
        this.context = context;
        MONTH = context.getResources().getStringArray(R.array.month);
    }

    /**
     * Only the first call constructs the instance. Contexts passed after that are ignored.
     */
    public synchronized static HolaTime with(Context context) {
        if (instance == null) {
            instance = new HolaTime(context);
        }
        return instance;
    }

    private static final int SECOND_MILLIS = 1*1000; // second
    private static final int MINUTE_MILLIS = 60 * SECOND_MILLIS; //minute
    private static final int HOUR_MILLIS = 60 * MINUTE_MILLIS; //hour
    private static final int DAY_MILLIS = 24 * HOUR_MILLIS; //day


    /**
     * Picks a label by elapsed time: under 1 minute, under 2 minutes, under 50 minutes as whole
     * minutes (7.5 minutes gives "7"), under 90 minutes, under 24 hours as whole hours, and under
     * 48 hours as yesterday with the clock time. Anything older shows the month name and day. A
     * timestamp in the future gives a negative difference and lands in the first case.
     */
    public String getTimeAgo(String time) {
        long millisecond_time = StringToLong(time);
        String timeAgo = null;
        Date currentDate = new Date();
        long now = currentDate.getTime();
        long diff = now -  millisecond_time;
        if (diff < MINUTE_MILLIS) {
            timeAgo = context.getResources().getString(R.string.just_now);
        } else if (diff < 2 * MINUTE_MILLIS) {
            timeAgo = context.getResources().getString(R.string.minute_ago);
        } else if (diff < 50 * MINUTE_MILLIS) {
            timeAgo = diff / MINUTE_MILLIS + " " + context.getResources().getString(R.string.minutes);
        } else if (diff < 90 * MINUTE_MILLIS) {
            timeAgo = context.getResources().getString(R.string.hour_ago);
        } else if (diff < 24 * HOUR_MILLIS) {
            timeAgo = diff / HOUR_MILLIS + " " + context.getResources().getString(R.string.hours);
        } else if (diff < 48 * HOUR_MILLIS) {
            Date date = new Date(millisecond_time);
            Format sdf_hour = new SimpleDateFormat("h:mm a");
            timeAgo = context.getResources().getString(R.string.yesterday) + " " + context.getResources().getString(R.string.at) + " " + sdf_hour.format(date) ;
        } else {
            Date date = new Date(millisecond_time);
            Format sdf_hour = new SimpleDateFormat("h:mm a");
            Format sdf_day = new SimpleDateFormat("dd");
            Format sdf_month = new SimpleDateFormat("MM");
            // Month 1 to 12 indexes MONTH from zero, so the resource array needs twelve entries in
            // calendar order.
            int month_int = Integer.parseInt(sdf_month.format(date));
            int day = Integer.parseInt(sdf_day.format(date));
            timeAgo = MONTH[month_int - 1] + " " + day + " " + context.getResources().getString(R.string.at) + " " + sdf_hour.format(date);
        }

        return timeAgo ;
    }

    public static long StringToLong(String s) {
        long time;
        // The input must hold at least nine characters or substring throws. For "1700000000123"
        // this keeps 170000000, which becomes 1,700,000,000,000 after scaling.
        time = Long.parseLong(s.substring(0,9));
        if (time < 1000000000000L) {
            // scale the leading nine digits up to milliseconds
            time *= 10000 ;
        }
        return time;
    }

    public int getTimeAgoMap(String time) {
        long millisecond_time = StringToLong(time);
        long diff;
        Date currentDate = new Date();
        long now = currentDate.getTime();
        diff = now - millisecond_time;

        // Buckets the age as 0 under ten minutes, 1 under three hours and 2 beyond that.
        if (diff < 10 * MINUTE_MILLIS) {
            return 0;
        }else if(diff < 180 * MINUTE_MILLIS){
            return 1;
        }else {
            return 2;
        }
    }
}
