/*
 * Tests of the notes list and the note editor, driven through their views, with notes stored by
 * the app's database helper. Before each test the launcher runs once so the default tags exist.
 * Tests that need notes seed them with db().addData and then start a fresh list, so its rows
 * reflect the database. saved() flattens the whole table into one string, so a single assertion
 * checks everything stored, including rows a test did not mean to touch.
 */
package neev.infotech.voicenotessmartsecurenotepad;

import static neev.infotech.voicenotessmartsecurenotepad.TestUtil.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class NotesTest {

    /**
     * A fixed moment well in the past for seeded notes whose time is not under test.
     */
    private static final long OLD = 1577880000000L; // 1 Jan 2020

    @Before
    public void firstStart() {
        // The launcher's first start saves the default tags that the tag spinner and the tag popup
        // list.
        start(Voice_Note_MainActivity.class, null);
    }

    private static Voice_Note_NotesList list() {
        return start(Voice_Note_NotesList.class, null).get();
    }

    private static void type(Voice_Note_AddNotes editor, String title, String text) {
        ((EditText) editor.findViewById(R.id.edttitle)).setText(title);
        ((EditText) editor.findViewById(R.id.edtnotes)).setText(text);
    }

    private static ListView rows(Voice_Note_NotesList list) {
        return list.findViewById(R.id.lsview);
    }

    private static View row(Voice_Note_NotesList list, int position) {
        ListView rows = rows(list);
        return rows.getAdapter().getView(position, null, rows);
    }

    private static Voice_Note_AddNotes open(Voice_Note_NotesList list, int position) {
        row(list, position).performClick();
        return follow(list, Voice_Note_AddNotes.class);
    }

    /** Columns title, notes, tag and fav of every note. */
    private static String saved() {
        StringBuilder all = new StringBuilder();
        // Columns are read by index, 1 title, 2 notes, 4 tag and 5 favourite; a null tag is
        // appended as the text "null", as in "keep||null|0;".
        Cursor c = db().getAllData();
        while (c.moveToNext()) {
            all.append(c.getString(1)).append('|').append(c.getString(2)).append('|')
                    .append(c.getString(4)).append('|').append(c.getInt(5)).append(';');
        }
        return all.toString();
    }

    @Test
    public void newNotesAreListedByTitleWithTodaysTimeAndOlderDates() {
        // With no notes the empty-list picture shows; it must be invisible once notes exist, as
        // checked at the end.
        assertEquals(View.VISIBLE, list().findViewById(R.id.imgnotask).getVisibility());

        Voice_Note_AddNotes editor = newNote();
        type(editor, "banana", "yellow");
        click(editor, R.id.btnfav);
        click(editor, R.id.btnaddtag);
        // Choosing Family relabels the tag button with it, and the save stores that tag with the
        // favourite set.
        clickPopupItem(editor, "Family");
        assertEquals("Family", text(editor.getWindow().getDecorView(), R.id.btnaddtag));
        click(editor, R.id.btnsave);
        assertEquals("Insert Data Successfully", toast());
        assertTrue(editor.isFinishing());
        assertEquals("banana|yellow|Family|1;", saved());

        editor = newNote();
        type(editor, "Apple", "red");
        click(editor, R.id.btnsave);
        Calendar lastYear = Calendar.getInstance();
        lastYear.add(Calendar.YEAR, -1);
        // The arguments are title, notes, tag, time, favourite and nt, matching the other seeds
        // and what saved() reads back.
        db().addData("cherry", "", null, lastYear.getTimeInMillis(), 0, 0);

        Voice_Note_NotesList list = list();
        assertEquals(3, rows(list).getCount());
        // Guards against a layout in which the list or the add button is squeezed out of view.
        assertTrue("the rows have no room", rows(list).getHeight() > 0);
        assertTrue("+ Note is off the screen", list.findViewById(R.id.btnmain).getTop() >= 0);
        // Rows come in title order, Apple, banana, cherry, even though they were saved as banana,
        // Apple, cherry.
        assertEquals("Apple", text(row(list, 0), R.id.txtadtitle));
        assertEquals("banana", text(row(list, 1), R.id.txtadtitle));
        assertEquals("cherry", text(row(list, 2), R.id.txtadtitle));
        String now = new SimpleDateFormat("hh:mm aa").format(new Date());
        // A note from today shows only its time, in the form 03:15 PM, while the older one shows
        // its date in MMM dd,yyyy form.
        assertEquals(now, text(row(list, 0), R.id.txtadtime));
        assertEquals(new SimpleDateFormat("MMM dd,yyyy").format(lastYear.getTime()), text(row(list, 2), R.id.txtadtime));
        assertEquals(View.INVISIBLE, list.findViewById(R.id.imgnotask).getVisibility());
    }

    @Test
    public void tagFilterShowsAllImportantAndEachTag() {
        db().addData("starred", "", "Work", OLD, 1, 0);
        db().addData("diary", "", "Personal", OLD, 0, 0);
        db().addData("loose", "", null, OLD, 0, 0);
        Voice_Note_NotesList list = list();
        Spinner tags = list.findViewById(R.id.spincat);
        // After All and Important come the saved tags from position 2, Work first, which puts
        // Personal at 3.
        assertEquals("Personal", tags.getItemAtPosition(3));

        tags.setSelection(1);
        // idle lets the spinner's selection callback run before the rows are counted.
        idle();
        // Important keeps only favourites, so only the note seeded with favourite 1 remains.
        assertEquals(1, rows(list).getCount());
        assertEquals("starred", text(row(list, 0), R.id.txtadtitle));

        tags.setSelection(3);
        idle();
        assertEquals(1, rows(list).getCount());
        assertEquals("diary", text(row(list, 0), R.id.txtadtitle));

        tags.setSelection(0);
        idle();
        assertEquals(3, rows(list).getCount());
    }

    @Test
    public void searchFiltersByTitleAndCancelOrASecondTapBringsAllBack() {
        db().addData("Shopping", "", null, OLD, 0, 0);
        db().addData("Meeting", "", null, OLD, 0, 0);
        Voice_Note_NotesList list = list();
        EditText search = list.findViewById(R.id.edtserch);

        click(list, R.id.btnsearch);
        assertEquals(View.VISIBLE, list.findViewById(R.id.layedtsearch).getVisibility());
        // Titles match regardless of case: "shop" finds Shopping.
        search.setText("shop");
        idle();
        assertEquals(1, rows(list).getCount());
        assertEquals("Shopping", text(row(list, 0), R.id.txtadtitle));

        // Cancel clears the filter and hides the search bar again.
        click(list, R.id.edtcancel);
        assertEquals(2, rows(list).getCount());
        assertEquals(View.GONE, list.findViewById(R.id.layedtsearch).getVisibility());

        click(list, R.id.btnsearch);
        search.setText("meet");
        idle();
        assertEquals(1, rows(list).getCount());
        // A second tap of the search button also ends the search, and the Settings and More
        // buttons must still show afterwards.
        click(list, R.id.btnsearch);
        assertEquals(2, rows(list).getCount());
        assertTrue("Settings is hidden", list.findViewById(R.id.btnsetting).isShown());
        assertTrue("More is hidden", list.findViewById(R.id.btnmore).isShown());
    }

    @Test
    public void deleteFromARowRemovesTheNote() {
        db().addData("keep", "", null, OLD, 0, 0);
        db().addData("drop", "", null, OLD, 0, 0);
        Voice_Note_NotesList list = list();

        // In title order drop comes before keep, so row 0 is drop; its delete button removes it
        // from the list and the table.
        row(list, 0).findViewById(R.id.btn1).performClick();
        assertEquals("1 Deleted", toast());
        assertEquals(1, rows(list).getCount());
        assertEquals("keep||null|0;", saved());

        db().addData("drop too", "", null, OLD, 0, 0);
        list = list();
        EditText search = list.findViewById(R.id.edtserch);
        click(list, R.id.btnsearch);
        search.setText("drop");
        idle();
        row(list, 0).findViewById(R.id.btn1).performClick();
        assertEquals(0, rows(list).getCount());
        // Deleting under a filter empties the filtered rows; clearing the search must then show
        // only the note that is left.
        search.setText("");
        idle();
        assertEquals(1, rows(list).getCount());
        assertEquals("keep", text(row(list, 0), R.id.txtadtitle));
    }

    @Test
    public void tappingARowOpensTheNoteReadOnlyAndEditSavesIt() {
        // Column nt is 1 here: a kind with no screen of its own opens in the editor too.
        db().addData("Plan", "steps", null, OLD, 0, 1);
        // A tapped note opens read-only: the title takes no touch focus and Save stays hidden
        // until Edit is pressed.
        Voice_Note_AddNotes editor = open(list(), 0);
        EditText title = editor.findViewById(R.id.edttitle);
        assertEquals("Plan", title.getText().toString());
        assertEquals("steps", text(editor.getWindow().getDecorView(), R.id.edtnotes));
        assertFalse(title.isFocusableInTouchMode());
        assertEquals(View.GONE, editor.findViewById(R.id.btnsave).getVisibility());

        click(editor, R.id.btnedt);
        assertTrue(title.isFocusableInTouchMode());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.btnsave).getVisibility());
        type(editor, "Plan B", "other steps");
        click(editor, R.id.btnsave);
        assertEquals("update successfully", toast());
        // Editing updates the same note rather than adding one, so the table still holds a single
        // row.
        assertEquals("Plan B|other steps|null|0;", saved());
    }

    @Test
    public void aTitleOfNewNoteIsAskedForAndAnEmptyTitleIsRefused() {
        Voice_Note_AddNotes editor = newNote();
        ((EditText) editor.findViewById(R.id.edtnotes)).setText("text");
        click(editor, R.id.btnsave);
        Dialog ask = ShadowDialog.getLatestDialog();
        // Saving a new note without a title asks for one and offers "Voice_" followed by today's
        // date in dd/MM/yy form.
        String offered = "Voice_" + new SimpleDateFormat("dd/MM/yy").format(new Date());
        assertEquals(offered, text(ask.getWindow().getDecorView(), R.id.edtaddtag));
        ask.findViewById(R.id.btnok).performClick();
        assertEquals(offered + "|text|null|0;", saved());
        assertTrue(editor.isFinishing());

        editor = newNote();
        type(editor, "", "more");
        click(editor, R.id.btnsave);
        // An emptied title is refused with a toast, the editor stays open and nothing new is
        // stored.
        assertEquals("title is empty...", toast());
        assertFalse(editor.isFinishing());
        assertEquals(offered + "|text|null|0;", saved());
    }

    @Test
    public void punctuationButtonsAppendAndClearDeletesOneCharacter() {
        Voice_Note_AddNotes editor = newNote();
        // Each button appends its character at the end, giving ? . , ! - @ in this order.
        int[] keys = {R.id.btnquestionmark, R.id.btndot, R.id.btncomma, R.id.btnexcla, R.id.btndes, R.id.btnadr};
        for (int key : keys) {
            click(editor, key);
        }
        EditText notes = editor.findViewById(R.id.edtnotes);
        assertEquals("?.,!-@", notes.getText().toString());

        // The notes field is focused in a focused window, then Clear gets a raw down and an up 50
        // ms later, as from a finger.
        notes.requestFocus();
        notes.getViewRootImpl().windowFocusChanged(true);
        long now = SystemClock.uptimeMillis();
        View clear = editor.findViewById(R.id.btnclear);
        clear.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        clear.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        idle();
        // One press removes only the last character.
        assertEquals("?.,!-", notes.getText().toString());
    }

    @Test
    public void moreMenuCopiesTheNoteAndDeletesIt() {
        db().addData("Recipe", "flour", null, OLD, 0, 0);
        Voice_Note_AddNotes editor = open(list(), 0);

        click(editor, R.id.btnmore);
        clickPopupItem(editor, "Copy");
        ClipboardManager clipboard = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        // Copy joins title and text with a newline.
        assertEquals("Recipe\nflour", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        click(editor, R.id.btnmore);
        clickPopupItem(editor, "Delete");
        // Delete removes the open note and closes the editor, leaving the table empty.
        assertEquals("1 deleted", toast());
        assertEquals("", saved());
        assertTrue(editor.isFinishing());
    }

    @Test
    public void shareSendsTitleAndText() {
        db().addData("Recipe", "flour", null, OLD, 0, 0);
        Voice_Note_AddNotes editor = open(list(), 0);
        click(editor, R.id.btnshare);
        Intent chooser = shadowOf(editor).getNextStartedActivity();
        // Share goes through a chooser, so the intent that carries the text sits in the chooser's
        // EXTRA_INTENT.
        Intent sent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Recipe\nflour", sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void leavingAnOpenedNoteKeepsItsTagAndFavourite() {
        db().addData("Report", "", "Work", OLD, 1, 0);
        Voice_Note_AddNotes editor = open(list(), 0);
        // Backing out of an opened note must keep the tag and favourite it was stored with.
        editor.onBackPressed();
        assertEquals("Report||Work|1;", saved());
        Voice_Note_NotesList list = follow(editor, Voice_Note_NotesList.class);

        editor = open(list, 0);
        click(editor, R.id.btnfav);
        click(editor, R.id.btnback);
        // Toggling the favourite and leaving by the back button saves the change: favourite 1
        // becomes 0 and the tag stays Work.
        assertEquals("Report||Work|0;", saved());
        assertTrue(editor.isFinishing());
    }
}
