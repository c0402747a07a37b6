/*
 * Static helpers for permission checks, short toasts and conversion between epoch milliseconds and
 * date strings, plus shared static flags and a Uri.
 */
package neev.infotech.voicenotessmartsecurenotepad;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.widget.Toast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class Voice_Note_MyUtils {

	public static boolean checkPermission(Context context,
			String permission) {
		int result = ActivityCompat.checkSelfPermission(context, permission);
		if (result == PackageManager.PERMISSION_GRANTED) {
			return true;
		} else {
			return false;
		}
	}
	
	public static void Toast(Context cn,String msg)
	{
		Toast.makeText(cn,msg, Toast.LENGTH_SHORT).show();
	}

	public static boolean check;

	/**
	 * Returns now plus min minutes with the seconds set to zero; milliseconds are left as they
	 * are, so 10:15:42.300 with min 5 gives 10:20:00.300.
	 */
	public static long gettimeskip(int min) {
		Calendar c = Calendar.getInstance();
		long time = c.getTimeInMillis();
		c.add(Calendar.MINUTE, min);
		c.set(Calendar.SECOND, 0);
		time = c.getTimeInMillis();
		return time;
	}

	public static String gettimestring(long mili, String pattern) {
		// Formats in the device's default time zone and locale, using SimpleDateFormat pattern
		// letters.
		SimpleDateFormat sd = new SimpleDateFormat(pattern);
		String s = sd.format(mili);
		return s;

	}

	public static long getdatefromstring(String pattern, String sdate)
			throws ParseException {
		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		// Throws ParseException when the start of sdate cannot be parsed with pattern; the result
		// is milliseconds since the epoch.
		Date date = sdf.parse(sdate);
		long mili = date.getTime();
		return mili;

	}

	public static boolean check1;

	public static Uri mUri;
	
	
}
