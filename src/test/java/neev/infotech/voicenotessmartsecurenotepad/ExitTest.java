/*
 * Robolectric tests of the exit screen reached by pressing back on the notes list. Each test
 * resets a static flag in Voice_Note_Icon_Utils before the screen is opened. Packages installed
 * through the shadow package manager decide which promoted apps the grid leaves out. The tests
 * then poll the main looper while loading finishes, and check the grid, its layout's visibility
 * and the Yes and No buttons.
 */
package neev.infotech.voicenotessmartsecurenotepad;

import static neev.infotech.voicenotessmartsecurenotepad.TestUtil.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import addicon.ConstantsBanner;
import addicon.URLsearchBanner;

@RunWith(RobolectricTestRunner.class)
public class ExitTest {

    @Before
    public void noPromotionsLoadedYet() {
        // Static fields outlive a single test in the same process, so this is reset before each
        // one to keep one test's loading from carrying into the next.
        Voice_Note_Icon_Utils.load1 = false;
    }

    private static Voice_Note_Exit exit() {
        Voice_Note_NotesList list = start(Voice_Note_NotesList.class, null).get();
        list.onBackPressed();
        return follow(list, Voice_Note_Exit.class);
    }

    private static GridView promotions(Voice_Note_Exit exit) throws InterruptedException {
        GridView grid = exit.findViewById(R.id.gridView);
        // Waits up to 500 rounds of 10 ms, about five seconds, for the adapter to appear, running
        // queued main-thread work each round so results posted from other threads land.
        for (int i = 0; i < 500 && grid.getAdapter() == null; i++) {
            Thread.sleep(10);
            idle();
        }
        assertNotNull("no promotions", grid.getAdapter());
        return grid;
    }

    private static void install(String pkg) {
        PackageInfo installed = new PackageInfo();
        installed.packageName = pkg;
        shadowOf(app().getPackageManager()).installPackage(installed);
    }

    @Test
    public void theGridLeavesOutPromotedAppsThatAreInstalled() throws InterruptedException {
        // Installing this package drops its promotion, leaving two in the grid with Calculator
        // first.
        install("com.android.settings");

        Voice_Note_Exit exit = exit();
        GridView grid = promotions(exit);
        assertEquals(View.VISIBLE, exit.findViewById(R.id.adlay).getVisibility());
        assertEquals(2, grid.getAdapter().getCount());
        View first = grid.getAdapter().getView(0, null, grid);
        assertEquals("Calculator", ((TextView) first.findViewById(R.id.title)).getText().toString());
        // The first promoted icon is expected to be animating.
        assertNotNull(first.findViewById(R.id.icon).getAnimation());
    }

    private static void settle() throws InterruptedException {
        // A fixed wait of about one second with no exit condition, used where the test checks that
        // nothing further happens.
        for (int i = 0; i < 100; i++) {
            Thread.sleep(10);
            idle();
        }
    }

    @Test
    public void withEveryPromotedAppInstalledTheOtherListIsAskedForOnceThenNoMore() throws InterruptedException {
        // With every promoted package installed the grid has nothing left to show, so the screen
        // is expected to turn to its other list.
        for (String promoted : new URLsearchBanner().get_app_packagename_listbanner_icon()) {
            install(promoted);
        }

        Voice_Note_Exit exit = exit();
        settle();
        assertEquals(exit.getString(R.string.option_apps), ConstantsBanner.PACKAGE_NAME);
        List<String> asked = Voice_Note_Icon_Utils.packArr1;
        settle();
        // Identity rather than equality: a second request would replace the static list with a new
        // object even if its contents matched.
        assertSame("asked again", asked, Voice_Note_Icon_Utils.packArr1);
        assertNull(((GridView) exit.findViewById(R.id.gridView)).getAdapter());
        assertEquals(View.INVISIBLE, exit.findViewById(R.id.adlay).getVisibility());
    }

    @Test
    public void noReturnsToTheListAndYesGoesHomeAndCloses() throws InterruptedException {
        Voice_Note_Exit exit = exit();
        promotions(exit);
        click(exit, R.id.No);
        follow(exit, Voice_Note_NotesList.class);

        click(exit, R.id.yes);
        // Yes is expected to start the home screen and finish the exit screen.
        Intent home = shadowOf(exit).getNextStartedActivity();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertTrue(exit.isFinishing());
    }
}
