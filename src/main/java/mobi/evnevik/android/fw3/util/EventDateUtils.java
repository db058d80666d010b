/*
 * Works out a per-user day whose boundary falls at the time of day of the first recorded event,
 * not at midnight. The last day seen is stored in a private file, so callers can tell when the day
 * has changed. Day counts since the first and last event come from StatsReporter timestamps, and
 * -1 means none is recorded.
 */
package mobi.evnevik.android.fw3.util;

import android.content.Context;
import android.text.format.DateUtils;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import mobi.evnevik.android.fw3.StatsReporter;
import mobi.evnevik.android.fw3.tracking.util.StreamUtils;

public final class EventDateUtils {

	public static int getFirstEventDays() {
		long firstEventDate = StatsReporter.getInstance().getFirstEventTime();
		if (firstEventDate == -1)
			return -1;
        // Whole elapsed days plus one, so an event earlier today gives 1 and an event 47 hours ago
        // gives 2.
        return daysSince(firstEventDate) + 1;
	}

	private static int daysSince(long date) {
		return (int) ((System.currentTimeMillis() - date) / DateUtils.DAY_IN_MILLIS);
	}

	public static synchronized boolean isDateChanged(Context context) {
		String ld = loadEventDate(context);
		String cd = getCurrentEventDate();
		// With no saved file the loaded value is -1, which never equals a yyyy-MM-dd string, so
		// the first check returns true.
		return !ld.equals(cd);
	}

	public static int getLastEventDays() {
		long lastEventDate = StatsReporter.getInstance().getLastEventTime();
		if (lastEventDate == -1)
			return -1;
		return daysSince(lastEventDate) + 1;
	}

	// Milliseconds elapsed since the start of the day containing the given time
	private static long timeOfDay(long time) {
		// Uses the default time zone, as does the date format below.
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(time);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return time - calendar.getTimeInMillis();
	}

	public static synchronized void saveEventDate(Context context) {
		DataOutputStream o = null;
		try {
			o = new DataOutputStream(context.openFileOutput("tcu3_lastEventDt",
                Context.MODE_PRIVATE));
			o.writeUTF(getCurrentEventDate());

        } catch (FileNotFoundException e) {
        } catch (IOException e) {
        } finally {
            StreamUtils.closeQuietly(o);
        }
	}

	public static String getCurrentEventDate() {
		long now = System.currentTimeMillis();
		StatsReporter reporter = StatsReporter.getInstance();
		long firstEventDate = reporter.getFirstEventTime();
		long nowTimeOfDay = timeOfDay(now);
		// With no first event (-1) the day rolls over at midnight.
		long firstTimeOfDay = firstEventDate == -1 ? 0 : timeOfDay(firstEventDate);

        // Before the first event's time of day, the previous calendar date is used: with a first
        // event at 08:00, a call at 06:00 returns the previous day's date.
        if (nowTimeOfDay < firstTimeOfDay) {
            now = now - DateUtils.DAY_IN_MILLIS;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(new Date(now));
    }

	private static String loadEventDate(Context context) {
		String result = "-1";
		DataInputStream i = null;
		try {
			i = new DataInputStream(context.openFileInput("tcu3_lastEventDt"));
			result = i.readUTF();
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			StreamUtils.closeQuietly(i);
		}
		return result;
	}

}
