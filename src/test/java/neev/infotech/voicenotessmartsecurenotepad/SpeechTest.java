/*
 * Robolectric tests of the editor's voice input and read-aloud, and of the DroidSpeech wrapper,
 * driven by firing callbacks on the shadow SpeechRecognizer and TextToSpeech. Recognised text
 * first opens a confirm dialog, so hear and answerVerify are used in pairs, each followed by
 * idling the looper. The tests check what ends up in the note, when the recognizer is destroyed,
 * and the order and wording of DroidSpeech's callbacks.
 */
package neev.infotech.voicenotessmartsecurenotepad;

import static neev.infotech.voicenotessmartsecurenotepad.TestUtil.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.speech.RecognitionSupport;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.speech.tts.TextToSpeech;
import android.widget.EditText;

import neev.infotech.DroidSearch.DroidSpeech;
import neev.infotech.DroidSearch.OnDSListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class SpeechTest {

    /**
     * Delivers one string as the only result to the newest recognizer, then idles so the confirm
     * dialog appears.
     */
    private static void hear(String text) {
        Bundle results = new Bundle();
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList(text)));
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(results);
        idle();
    }

    private static void answerVerify(int button) {
        AlertDialog verify = (AlertDialog) ShadowDialog.getLatestDialog();
        verify.getButton(button).performClick();
        idle();
    }

    @Test
    public void recognisedTextIsConfirmedAndAppendedAndASecondTapStops() {
        Voice_Note_AddNotes editor = newNote();
        EditText notes = editor.findViewById(R.id.edtnotes);
        // Existing text is set so that appending can be seen.
        notes.setText("Shopping:");

        click(editor, R.id.btnvoicetotext);
        SpeechRecognizer recognizer = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
        hear("milk");
        // Heard text is held until the user confirms it.
        assertEquals("Shopping:", notes.getText().toString());
        answerVerify(DialogInterface.BUTTON_POSITIVE);
        // Accepted text is appended with a trailing space: "Shopping:" + "milk" + " ".
        assertEquals("Shopping:milk ", notes.getText().toString());

        // After an accept, listening continues without another tap.
        hear("and bread");
        answerVerify(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Shopping:milk and bread ", notes.getText().toString());

        hear("noise");
        // Declining leaves the note as it was and ends the session by destroying the recognizer.
        answerVerify(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("Shopping:milk and bread ", notes.getText().toString());
        assertTrue(shadowOf(recognizer).isDestroyed());

        click(editor, R.id.btnvoicetotext);
        recognizer = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
        // A second tap while listening stops it and destroys the newly created recognizer.
        click(editor, R.id.btnvoicetotext);
        assertTrue(shadowOf(recognizer).isDestroyed());
    }

    @Test
    public void droidSpeechReportsLiveTextReadableErrorsAndSupportedLanguages() {
        final List<String> heard = new ArrayList<>();
        Voice_Note_AddNotes editor = newNote();
        DroidSpeech speech = new DroidSpeech(editor, editor.getFragmentManager());
        // The leading space is trimmed, as the intent extra checked below shows "en-IN".
        speech.setPreferredLanguage(" en-IN");
        speech.setOnDroidSpeechListener(new OnDSListener() {
            public void onDroidSpeechSupportedLanguages(String current, List<String> supported) {
                heard.add(current + " of " + supported);
            }

            public void onDroidSpeechRmsChanged(float rms) {
                heard.add("level " + rms);
            }

            public void onDroidSpeechLiveResult(String live) {
                heard.add("live " + live);
            }

            public void onDroidSpeechFinalResult(String result) {
                heard.add("final " + result);
            }

            public void onDroidSpeechError(String message) {
                heard.add("error " + message);
            }

            public void onDroidSpeechClosedByUser() {
                heard.add("closed");
            }
        });
        speech.startDroidSpeechRecognition();
        ShadowSpeechRecognizer recognizer = shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer());
        assertEquals("en-IN", recognizer.getLastRecognizerIntent().getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));

        // The listener receives the current language and the online list, giving "en-IN of [en-IN,
        // hi-IN]".
        recognizer.triggerSupportResult(new RecognitionSupport.Builder()
                .setInstalledOnDeviceLanguages(Arrays.asList("en-IN"))
                .setOnlineLanguages(Arrays.asList("en-IN", "hi-IN")).build());
        idle();
        recognizer.triggerOnRmsChanged(3f);
        Bundle partial = new Bundle();
        partial.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList("hel")));
        recognizer.triggerOnPartialResults(partial);
        recognizer.triggerOnError(SpeechRecognizer.ERROR_NO_MATCH);
        hear("hello");
        // The expected list fixes both the order of callbacks and the wording, e.g. ERROR_NO_MATCH
        // becomes "No speech was recognised".
        assertEquals(Arrays.asList("en-IN of [en-IN, hi-IN]", "level 3.0", "live hel",
                "error No speech was recognised", "final hello"), heard);
    }

    private static ShadowTextToSpeech listen(Voice_Note_AddNotes editor) {
        // Marks Locale.US as available, clicks listen, and fires onInit with SUCCESS by hand so
        // the editor can speak; each call uses the newest engine instance.
        ShadowTextToSpeech.addLanguageAvailability(Locale.US);
        click(editor, R.id.btnlisten);
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        return tts;
    }

    @Test
    public void listenSpeaksTheNoteAndNotAnEmptyOne() {
        Voice_Note_AddNotes editor = newNote();
        // An empty note speaks nothing, so no spoken text is recorded.
        assertNull(listen(editor).getLastSpokenText());

        ((EditText) editor.findViewById(R.id.edtnotes)).setText("Call the bank");
        assertEquals("Call the bank", listen(editor).getLastSpokenText());
    }
}
