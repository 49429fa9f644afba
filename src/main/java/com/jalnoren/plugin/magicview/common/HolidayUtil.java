package com.jalnoren.plugin.magicview.common;

import com.jalnoren.plugin.magicview.companion.AnimationPlans;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Matches today's month and day ("MM-dd") with the dates of the clip plans file.
 */
public class HolidayUtil {

    private static String today() {
        return new SimpleDateFormat("MM-dd", Locale.US).format(new Date());
    }

    public static boolean isBirthday() {
        return today().equals(AnimationPlans.getInstance().getBirthday());
    }

    /**
     * @return the festival code listed for today, 0 for none
     */
    public static int getHoliday() {
        Integer code = AnimationPlans.getInstance().getFestivalDates().get(today());
        return code == null ? 0 : code;
    }
}
