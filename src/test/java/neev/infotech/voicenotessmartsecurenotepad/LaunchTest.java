/*
 * Checks the first start with no lock set: the launcher goes straight to the notes list and stores
 * four default tags in the "notes" preferences, Work first and Education last.
 */
package neev.infotech.voicenotessmartsecurenotepad;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void firstStartOpensTheListAndSavesTheDefaultTags() {
        Voice_Note_MainActivity main = Robolectric.buildActivity(Voice_Note_MainActivity.class).setup().get();

        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(Voice_Note_NotesList.class.getName(), next.getComponent().getClassName());
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("notes", 0);
        assertEquals(4, prefs.getInt("tagsize", 0));
        assertEquals("Work", prefs.getString("tags0", null));
        assertEquals("Education", prefs.getString("tags3", null));

        // Starting the list from the very intent the launcher sent checks that the list opens from
        // it without failing.
        Robolectric.buildActivity(Voice_Note_NotesList.class, next).setup();
    }
}
