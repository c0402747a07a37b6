/*
 * Tests of the PIN lock, its setup and recovery, the fingerprint path and the automatic closing of
 * screens. Each test writes the lock state straight into shared preferences before launching
 * Voice_Note_MainActivity. The keys are security, signup, pass, secque, secans and finger, and
 * their values make the launcher show the setup form, the PIN login or the fingerprint screen.
 * Results are read back from toasts, the preferences and the next started activity through the
 * TestUtil helpers.
 */
package neev.infotech.voicenotessmartsecurenotepad;

import static neev.infotech.voicenotessmartsecurenotepad.TestUtil.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;

import java.time.Duration;

import neev.infotech.fingerprint.lock.FingerprintLock;

@RunWith(RobolectricTestRunner.class)
public class LockTest {

    private static Voice_Note_MainActivity launch() {
        return start(Voice_Note_MainActivity.class, null).get();
    }

    private static void enter(Voice_Note_MainActivity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static void signedUp(String pin) {
        // signup 1 marks the lock as already set, so the launcher shows the login form rather than
        // the setup form.
        prefs().edit().putBoolean("security", true).putInt("signup", 1).putString("pass", pin)
                .putString("secque", "In what town was your first job?").putString("secans", "Leeds").commit();
    }

    @Test
    public void settingTheLockChecksThePinAndTheAnswerThenOpensTheList() {
        prefs().edit().putBoolean("security", true).commit();
        Voice_Note_MainActivity setup = launch();
        Spinner questions = setup.findViewById(R.id.spinque);
        // Three questions are offered; index 2 is the one saved below as the favourite food
        // question.
        assertEquals(3, questions.getCount());
        questions.setSelection(2);

        enter(setup, R.id.edtnewpass, "123");
        enter(setup, R.id.edtconpass, "123");
        click(setup, R.id.btnSave);
        // The save checks run in order (length, then match, then answer), so each step below fixes
        // the previous complaint; three digits is too short.
        assertEquals("Password is too small... ", toast());

        enter(setup, R.id.edtnewpass, "1234");
        enter(setup, R.id.edtconpass, "1235");
        click(setup, R.id.btnSave);
        assertEquals("Please Confirm the Password... ", toast());

        enter(setup, R.id.edtconpass, "1234");
        click(setup, R.id.btnSave);
        assertEquals("Please Enter Security Answer... ", toast());
        // A refused save leaves signup at 0, so the lock is not yet set.
        assertEquals(0, prefs().getInt("signup", 0));

        enter(setup, R.id.edtans, "Pizza");
        click(setup, R.id.btnSave);
        assertEquals("1234", prefs().getString("pass", null));
        assertEquals("What is Your Favourite Food?", prefs().getString("secque", null));
        assertEquals("Pizza", prefs().getString("secans", null));
        assertEquals(1, prefs().getInt("signup", 0));
        follow(setup, Voice_Note_NotesList.class);
    }

    @Test
    public void theFourthDigitUnlocksAndAWrongPinOrBackDoesNot() {
        signedUp("1234");
        Voice_Note_MainActivity login = launch();
        // The PIN is checked as it is typed: a wrong four-digit PIN toasts at once and opens
        // nothing.
        enter(login, R.id.edtpass, "4321");
        assertEquals("Invalid Password!... ", toast());
        assertNull(shadowOf(login).getNextStartedActivity());
        login.onBackPressed();
        // Backing out of the login must not switch security off.
        assertTrue(prefs().getBoolean("security", false));

        login = launch();
        // A fresh launch still shows the login rather than opening the list.
        assertNull(shadowOf(login).getNextStartedActivity());

        enter(login, R.id.edtpass, "1234");
        assertEquals("Login", toast());
        follow(login, Voice_Note_NotesList.class);
    }

    @Test
    public void theLoginButtonUnlocksAndAsksForAnEmptyPin() {
        signedUp("12345");
        Voice_Note_MainActivity login = launch();
        click(login, R.id.btnlogin);
        assertEquals("Please enter Password... ", toast());

        enter(login, R.id.edtpass, "12345");
        // Typing five digits opens nothing by itself; only the login button checks a PIN of that
        // length.
        assertNull(shadowOf(login).getNextStartedActivity());
        click(login, R.id.btnlogin);
        follow(login, Voice_Note_NotesList.class);
    }

    @Test
    public void forgotPinAsksTheQuestionAndTheRightAnswerLeadsToTheLockSetup() {
        signedUp("1234");
        Voice_Note_MainActivity login = launch();
        click(login, R.id.btnforget);
        Voice_Note_ForgetPassword forget = follow(login, Voice_Note_ForgetPassword.class);
        assertEquals("In what town was your first job?", ((TextView) forget.findViewById(R.id.setque)).getText().toString());

        click(forget, R.id.btnforgetpress);
        assertEquals("Enter Security Answer...", toast());
        ((EditText) forget.findViewById(R.id.edtans)).setText("York");
        click(forget, R.id.btnforgetpress);
        assertEquals("Security Answer is Not Match...", toast());
        // A wrong answer leaves the lock set.
        assertEquals(1, prefs().getInt("signup", 0));

        ((EditText) forget.findViewById(R.id.edtans)).setText("Leeds");
        click(forget, R.id.btnforgetpress);
        // The right answer resets signup to 0, which sends the launcher back to the setup form.
        assertEquals(0, prefs().getInt("signup", 1));
        Voice_Note_MainActivity setup = follow(forget, Voice_Note_MainActivity.class);
        assertNotNull(setup.findViewById(R.id.edtnewpass));
    }

    @Test
    public void withFingerLockARecognisedFingerOpensTheList() {
        signedUp("1234");
        // finger 1 routes a signed-up launch to the fingerprint screen, given the hardware and one
        // enrolled fingerprint set up below.
        prefs().edit().putInt("finger", 1).commit();
        ShadowFingerprintManager sensor = Shadow.extract(app().getSystemService(FingerprintManager.class));
        sensor.setIsHardwareDetected(true);
        sensor.setDefaultFingerprints(1);
        FingerprintLock lock = follow(launch(), FingerprintLock.class);

        sensor.authenticationFails();
        // idle runs pending main-thread work so the callback's toast exists before the checks.
        idle();
        assertEquals("Fingerprint not recognised, try again", toast());
        assertFalse(lock.isFinishing());
        assertNull(shadowOf(lock).getNextStartedActivity());

        sensor.authenticationSucceeds();
        idle();
        assertTrue(lock.isFinishing());
        follow(lock, Voice_Note_NotesList.class);
    }

    @Test
    public void turningTheScreenOffClosesTheScreenInFront() {
        Voice_Note_NotesList list = start(Voice_Note_NotesList.class, null).get();
        // The app is expected to listen for screen-off and finish whatever screen is in front.
        app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        assertTrue(list.isFinishing());
    }

    @Test
    public void aScreenLeftInTheBackgroundForFiveSecondsCloses() {
        ActivityController<Voice_Note_SettingPage> page = start(Voice_Note_SettingPage.class, null);
        page.pause();
        // The timer is expected to be five seconds: the page is still open at 4.9 s and finishing
        // by 5.1 s.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
        assertFalse(page.get().isFinishing());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(page.get().isFinishing());
    }
}
