/*
 * Returns current epoch milliseconds, read from a default Calendar instance.
 */
package app.analytics;

import java.util.Calendar;

public final class TimeUtil
{
    public static long currentTimeMillis()
    {
        Calendar calendar = Calendar.getInstance();
        return calendar.getTimeInMillis();
    }
}
