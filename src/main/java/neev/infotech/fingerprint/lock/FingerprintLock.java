/*
 * Authentication is tied to the screen being in front: every onResume starts a FingerprintManager
 * request with a fresh CancellationSignal, and onPause cancels it. Only the success callback
 * leaves the screen, by starting the notes list and finishing itself.
 */
package neev.infotech.fingerprint.lock;

import android.app.Activity;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.widget.Toast;

import neev.infotech.voicenotessmartsecurenotepad.R;
import neev.infotech.voicenotessmartsecurenotepad.Voice_Note_NotesList;

/**
 * Unlock with a finger: asks for one while the screen is shown; a recognised finger opens the
 * notes list, one not recognised or an error shows a message and the screen stays.
 */
public class FingerprintLock extends Activity {

	CancellationSignal cancel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fingerprint_lock);
	}

	@Override
	protected void onResume() {
		super.onResume();
		FingerprintManager fingerprintManager = (FingerprintManager) getSystemService(FINGERPRINT_SERVICE);
		// A new signal per resume, since a cancelled signal stays cancelled; onPause cancels the
		// one stored here.
		cancel = new CancellationSignal();
		fingerprintManager.authenticate(null, cancel, 0, new FingerprintManager.AuthenticationCallback() {
			@Override
			public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
				startActivity(new Intent(FingerprintLock.this, Voice_Note_NotesList.class));
				finish();
			}

			@Override
			public void onAuthenticationFailed() {
				Toast.makeText(FingerprintLock.this, "Fingerprint not recognised, try again", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onAuthenticationError(int errorCode, CharSequence errString) {
				// Cancelling from onPause ends the request with FINGERPRINT_ERROR_CANCELED, which
				// is expected and so not shown.
				if (errorCode != FingerprintManager.FINGERPRINT_ERROR_CANCELED) {
					Toast.makeText(FingerprintLock.this, errString, Toast.LENGTH_SHORT).show();
				}
			}
		}, null);
	}

	@Override
	protected void onPause() {
		cancel.cancel();
		super.onPause();
	}
}
