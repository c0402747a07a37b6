package neev.infotech.voicenotessmartsecurenotepad;

import android.app.Activity;
import android.content.Context;

/**
 * Leaves the app: every screen of its task is closed, so the next start goes through
 * Voice_Note_MainActivity and asks for the PIN again when security is on.
 */
public class Voice_Note_Logout
{
	public static void exitApplication(Context context)
	{
		// All the app's screens share one task; finishing the affinity from any of them closes
		// that screen and every screen below it.
		((Activity)context).finishAffinity();
	}
}
