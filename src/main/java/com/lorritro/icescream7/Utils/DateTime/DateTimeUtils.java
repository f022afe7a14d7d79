/*
 * Formats the current device time as text using Date.toString.
 */
package com.lorritro.icescream7.Utils.DateTime;

import android.content.Context;

import java.util.Calendar;
import java.util.Date;

public class DateTimeUtils {

    public static String getCurrentDT(Context context) {
        Date currentTime = Calendar.getInstance().getTime();

        // Date.toString uses its fixed pattern with weekday, month, time, zone and year, not a
        // locale format.
        String dtFormat = currentTime.toString();

        return dtFormat;
    }
}
