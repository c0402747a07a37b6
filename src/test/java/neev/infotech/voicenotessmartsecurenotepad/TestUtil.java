/*
 * Helpers shared by the screen tests: they start activities fully, follow the intents one screen
 * starts, read preferences, the database, labels and toasts, and click views. Every helper that
 * acts idles the main looper afterwards, so work the app posts has run before the caller asserts.
 */
package neev.infotech.voicenotessmartsecurenotepad;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.IOException;
import java.util.List;

/** Starts screens as the app does, and reads what they show. */
final class TestUtil {

    private TestUtil() {
    }

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    static SharedPreferences prefs() {
        // Mode 0 is MODE_PRIVATE; "notes" is the preferences file the screens read and write.
        return app().getSharedPreferences("notes", 0);
    }

    /** The notes database, copied from the assets on first use as the screens do. */
    static Voice_Note_DatabaseHelper db() {
        Voice_Note_DatabaseHelper db = new Voice_Note_DatabaseHelper(app());
        try {
            db.createDataBase();
        } catch (IOException e) {
            // An IOException from copying the database fails the test as an AssertionError, so
            // callers need no throws clause.
            throw new AssertionError(e);
        }
        return db;
    }

    static <T extends Activity> ActivityController<T> start(Class<T> screen, Intent intent) {
        // setup drives the activity through create, start, resume and visible; idle then runs
        // whatever those steps posted.
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        idle();
        return controller;
    }

    /** The screen that the given one started last, started in turn. */
    static <T extends Activity> T follow(Activity from, Class<T> screen) {
        // Each follow consumes one started intent from the queue.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing was started", next);
        if (!screen.getName().equals(next.getComponent().getClassName())) {
            fail("started " + next.getComponent().getClassName());
        }
        // The same intent is reused, so the started screen receives its extras.
        return start(screen, next).get();
    }

    /** The editor for a new note, opened from the list's add button. */
    static Voice_Note_AddNotes newNote() {
        Voice_Note_NotesList list = start(Voice_Note_NotesList.class, null).get();
        click(list, R.id.btnmain);
        return follow(list, Voice_Note_AddNotes.class);
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static void idle() {
        // Runs every task queued on the main looper now, including delayed ones that are due.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String toast() {
        // Returns null if no toast has been shown.
        return ShadowToast.getTextOfLatestToast();
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** Clicks the item of the popup menu shown last. */
    static void clickPopupItem(Activity activity, String title) {
        idle();
        ShadowWindowManagerImpl manager = Shadow.extract(activity.getSystemService(Context.WINDOW_SERVICE));
        List<View> windows = manager.getViews();
        // The window added last is taken to be the popup.
        ListView list = findList(windows.get(windows.size() - 1));
        assertNotNull("no popup list", list);
        for (int i = 0; i < list.getCount(); i++) {
            // Items are compared by their string form; the first item whose text matches is
            // clicked, with both position and id set to i.
            if (title.equals(String.valueOf(list.getItemAtPosition(i)))) {
                list.performItemClick(null, i, i);
                idle();
                return;
            }
        }
        fail("no item " + title);
    }

    /**
     * Depth-first search that returns the first ListView in child order, or null if there is none.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ListView found = findList(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
