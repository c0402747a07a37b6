/*
 * Robolectric tests that drive the settings screen, the notes list's more menu and the tag manager
 * by clicking their views. Each test then checks the "notes" shared preferences, the labels on
 * screen, the notes database or the screen started next. The helpers from TestUtil idle the main
 * looper after each click, so posted work has finished before any assert runs. Within one test,
 * screens started later read what earlier clicks wrote; for example, the editor picks up the font
 * chosen in settings.
 */
package neev.infotech.voicenotessmartsecurenotepad;

import static neev.infotech.voicenotessmartsecurenotepad.TestUtil.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.fingerprint.FingerprintManager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Starts a new settings screen with no intent, so it reads the preferences as they stand now;
     * tests call it again to see values written by earlier clicks.
     */
    private Voice_Note_SettingPage settings() {
        return start(Voice_Note_SettingPage.class, null).get();
    }

    @Test
    public void moreMenuStartsRateMoreAppsShareAndThePrivacyPage() {
        Voice_Note_NotesList list = start(Voice_Note_NotesList.class, null).get();

        // The menu is reopened before each item, because clickPopupItem picks its list from the
        // window added last.
        click(list, R.id.btnmore);
        clickPopupItem(list, "Rate us");
        // getNextStartedActivity takes the intent off the queue, so each later check sees only the
        // intent that follows.
        Intent rate = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=" + list.getPackageName(), rate.getDataString());

        click(list, R.id.btnmore);
        clickPopupItem(list, "More Apps");
        assertEquals(Intent.ACTION_VIEW, shadowOf(list).getNextStartedActivity().getAction());

        click(list, R.id.btnmore);
        clickPopupItem(list, "Share");
        Intent share = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        // The share action is a chooser wrapping the real intent in EXTRA_INTENT; only the tail of
        // its text, the store id, is checked.
        Intent shared = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).endsWith("id=" + list.getPackageName()));

        click(list, R.id.btnmore);
        clickPopupItem(list, "Privacy Policy");
        // follow fails unless the started component is the policy screen, then starts that screen
        // with the same intent.
        Voice_Note_Policy policy = follow(list, Voice_Note_Policy.class);
        WebView web = policy.findViewById(R.id.web);
        assertEquals("file:///android_asset/Neev Infotech.html", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void securityOnLeadsToTheLockScreenAndOffHidesTheLockSettings() {
        Voice_Note_SettingPage page = settings();
        // With no stored preferences, the label reads "off" and the PIN row is hidden.
        assertEquals("off", text(page.getWindow().getDecorView(), R.id.setsecurity));
        assertEquals(View.GONE, page.findViewById(R.id.laypin).getVisibility());

        click(page, R.id.btnsecurity);
        // Turning security on both sets the flag and resets signup to 0, which sends the user to
        // the lock screen's setup.
        assertTrue(prefs().getBoolean("security", false));
        assertEquals(0, prefs().getInt("signup", -1));
        Voice_Note_MainActivity lock = follow(page, Voice_Note_MainActivity.class);
        assertNotNull(lock.findViewById(R.id.spinque));

        // A fresh instance reads security=true and so shows the finger-lock row; the second click
        // turns security off and hides the row in the same instance.
        page = settings();
        assertEquals(View.VISIBLE, page.findViewById(R.id.layfingerlock).getVisibility());
        click(page, R.id.btnsecurity);
        assertFalse(prefs().getBoolean("security", true));
        assertEquals(View.GONE, page.findViewById(R.id.layfingerlock).getVisibility());
    }

    /**
     * Reads the family name that Robolectric records for a typeface; for fonts loaded from files
     * the test expects the file name, e.g. "Old Endlish.ttf".
     */
    private static String font(TextView view) {
        return shadowOf(view.getTypeface()).getFontDescription().getFamilyName();
    }

    @Test
    public void fontStyleListsEachNameInItsOwnFontAndTheEditorUsesTheChoice() {
        Voice_Note_SettingPage page = settings();
        click(page, R.id.btnfstyle);
        // dialog is a static field on the settings class holding the dialog it opened.
        ListView styles = Voice_Note_SettingPage.dialog.findViewById(R.id.lsfstyle);
        assertEquals(9, styles.getAdapter().getCount());
        for (int i = 0; i < 9; i++) {
            TextView row = styles.getAdapter().getView(i, null, styles).findViewById(R.id.txtadtitle);
            // Each row is drawn in the font named by its own text plus ".ttf".
            assertEquals(row.getText() + ".ttf", font(row));
        }

        // Position 6 is the seventh style, "Old Endlish"; the same string is saved, shown as the
        // label, and closes the dialog.
        styles.performItemClick(null, 6, 6);
        assertEquals("Old Endlish", prefs().getString("fstyle", null));
        assertEquals("Old Endlish", text(page.getWindow().getDecorView(), R.id.setfstyle));
        assertFalse(Voice_Note_SettingPage.dialog.isShowing());

        // newNote starts a fresh editor, which must read fstyle when it is created.
        Voice_Note_AddNotes editor = newNote();
        assertEquals("Old Endlish.ttf", font(editor.findViewById(R.id.edtnotes)));
    }

    @Test
    public void themeColourRepaintsTheHeaderAndTheScreensFollow() {
        Voice_Note_SettingPage page = settings();
        click(page, R.id.btnselecttheme);
        Voice_Note_SettingPage.dialog.findViewById(R.id.btnth6).performClick();
        // btnth6 maps to "#743adc", and the header on the same page is repainted at once.
        assertEquals("#743adc", prefs().getString("color", null));
        assertEquals(Color.parseColor("#743adc"), ((ColorDrawable) page.findViewById(R.id.laytop).getBackground()).getColor());

        // A notes list started afterwards paints its header and also sets colorPrimary in its
        // theme from the saved colour.
        Voice_Note_NotesList list = start(Voice_Note_NotesList.class, null).get();
        assertEquals(Color.parseColor("#743adc"), ((ColorDrawable) list.findViewById(R.id.laytop).getBackground()).getColor());
        TypedValue primary = new TypedValue();
        // resolveRefs is true, so primary.data holds the colour int itself rather than a
        // reference.
        list.getTheme().resolveAttribute(android.support.v7.appcompat.R.attr.colorPrimary, primary, true);
        assertEquals(Color.parseColor("#743adc"), primary.data);
    }

    @Test
    public void fontSizeIsSavedAndTheEditorUsesIt() {
        Voice_Note_SettingPage page = settings();
        // With nothing stored, the size label reads "18".
        assertEquals("18", text(page.getWindow().getDecorView(), R.id.setfont));
        click(page, R.id.btnfont);
        AlertDialog sizes = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(21, sizes.getListView().getCount());
        // Position 20 is the last of 21 sizes; it stores size 50 in "font" and its index in
        // "which".
        sizes.getListView().performItemClick(null, 20, 20);
        assertEquals(50, prefs().getInt("font", 0));
        assertEquals(20, prefs().getInt("which", 0));
        assertEquals("50", text(page.getWindow().getDecorView(), R.id.setfont));

        Voice_Note_AddNotes editor = newNote();
        float sp = editor.getResources().getDisplayMetrics().scaledDensity;
        // getTextSize returns pixels, so 50 sp equals 50 × scaledDensity; the delta absorbs float
        // rounding.
        assertEquals(50 * sp, ((EditText) editor.findViewById(R.id.edtnotes)).getTextSize(), 0.01);
    }

    @Test
    public void fingerLockAndPatternExcludeEachOther() {
        // The sensor is faked before the page starts, because the page decides at creation whether
        // finger lock can be clicked.
        ShadowFingerprintManager fingerprints = Shadow.extract(app().getSystemService(FingerprintManager.class));
        fingerprints.setIsHardwareDetected(true);
        fingerprints.setDefaultFingerprints(1);
        Voice_Note_SettingPage page = settings();
        View root = page.getWindow().getDecorView();
        assertTrue(page.findViewById(R.id.btnfingerlock).isClickable());

        click(page, R.id.btnfingerlock);
        assertEquals(1, prefs().getInt("finger", 0));
        // While finger lock is on, its label reads "Enable".
        assertEquals("Enable", text(root, R.id.setfinger));

        click(page, R.id.btnpattern);
        assertEquals(1, prefs().getInt("patterns", 0));
        // The default 1 makes this pass only if "finger" was actually written as 0, not merely
        // left absent.
        assertEquals(0, prefs().getInt("finger", 1));
        assertEquals("Disable", text(root, R.id.setfinger));

        // Turning finger lock back on clears the pattern again, so at most one of the two stays
        // set.
        click(page, R.id.btnfingerlock);
        assertEquals(0, prefs().getInt("patterns", 1));
        assertEquals("Disable", text(root, R.id.setpattern));
    }

    @Test
    public void withoutASensorFingerLockCannotBeTurnedOn() {
        // With no fingerprint shadow set up, no hardware is reported, so the row is disabled and
        // shows a message instead.
        Voice_Note_SettingPage page = settings();
        assertFalse(page.findViewById(R.id.btnfingerlock).isClickable());
        assertEquals("Finger Lock Sensor not detected...", text(page.getWindow().getDecorView(), R.id.setfinger));
    }

    @Test
    public void changePinAsksForThePinThenOpensTheLockSetup() {
        // Seeds an existing lock with PIN "1234"; commit writes synchronously, so the page created
        // next sees it.
        prefs().edit().putBoolean("security", true).putInt("signup", 1).putString("pass", "1234").commit();
        Voice_Note_SettingPage page = settings();
        click(page, R.id.btnchangepass);
        Voice_Note_MainActivity login = follow(page, Voice_Note_MainActivity.class);

        ((EditText) login.findViewById(R.id.edtpass)).setText("1234");
        assertEquals(0, prefs().getInt("signup", 1));
        Voice_Note_MainActivity setup = follow(login, Voice_Note_MainActivity.class);
        assertNotNull(setup.findViewById(R.id.edtnewpass));
    }

    private Voice_Note_TagManager tags() {
        // The main screen is started first; after that the tests expect four tags to exist, so a
        // new tag lands at "tags4".
        start(Voice_Note_MainActivity.class, null);
        return start(Voice_Note_TagManager.class, null).get();
    }

    /**
     * Types a name into the newest dialog and presses its OK button.
     */
    private static void enterInDialog(String name) {
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edtaddtag)).setText(name);
        dialog.findViewById(R.id.btnok).performClick();
    }

    /**
     * Builds a fresh row view from the adapter rather than the one on screen; its buttons still
     * act on that row's tag.
     */
    private static View row(Voice_Note_TagManager manager, int position) {
        ListView list = manager.findViewById(R.id.lstag);
        return list.getAdapter().getView(position, null, list);
    }

    /**
     * Scans every note row, where column 1 is the title and column 4 the tag; returns the first
     * match or null.
     */
    private static String tagOf(String title) {
        Cursor c = db().getAllData();
        while (c.moveToNext()) {
            if (c.getString(1).equals(title)) {
                return c.getString(4);
            }
        }
        return null;
    }

    @Test
    public void tagManagerAddsRefusesADuplicateAndKeepsTheTagAfterARestart() {
        Voice_Note_TagManager manager = tags();
        click(manager, R.id.btnaddtag);
        enterInDialog("Travel");
        // Adding "Travel" raises tagsize from 4 to 5 and stores it at index 4.
        assertEquals(5, prefs().getInt("tagsize", 0));
        assertEquals("Travel", prefs().getString("tags4", null));
        assertEquals(5, ((ListView) manager.findViewById(R.id.lstag)).getAdapter().getCount());

        click(manager, R.id.btnaddtag);
        // "Work" already exists, so it is refused with a toast and the count stays at 5.
        enterInDialog("Work");
        assertEquals("tag is already use...", toast());
        assertEquals(5, prefs().getInt("tagsize", 0));

        // Restarting the main screen keeps the tags the user added instead of overwriting them.
        start(Voice_Note_MainActivity.class, null);
        assertEquals(5, prefs().getInt("tagsize", 0));
        assertEquals("Travel", prefs().getString("tags4", null));
    }

    @Test
    public void renamingATagMovesItsNotesAndDeletingOneLeavesThemUntagged() {
        Voice_Note_TagManager manager = tags();
        Voice_Note_DatabaseHelper db = db();
        db.addData("plan", "", "Work", 1L, 0, 0);
        db.addData("diary", "", "Personal", 1L, 0, 0);

        // On row 0 ("Work"), btn1 renames: the tag becomes "Office", its neighbour is untouched,
        // and the note "plan" moves to it.
        row(manager, 0).findViewById(R.id.btn1).performClick();
        enterInDialog("Office");
        assertEquals("Office", prefs().getString("tags0", null));
        assertEquals("Personal", prefs().getString("tags1", null));
        assertEquals("Office", tagOf("plan"));

        // On row 1 ("Personal"), btn2 deletes: tagsize drops from 4 to 3, later tags shift down
        // one index so "Family" is at tags1, and "diary" falls back to "Add Tag".
        row(manager, 1).findViewById(R.id.btn2).performClick();
        assertEquals(3, prefs().getInt("tagsize", 0));
        assertEquals("Family", prefs().getString("tags1", null));
        assertEquals("Add Tag", tagOf("diary"));
        assertEquals("Office", tagOf("plan"));
    }
}
