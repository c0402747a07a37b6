/*
 * Wraps the platform SpeechRecognizer, acting as its own RecognitionListener, and turns its
 * callbacks into OnDSListener reports. startDroidSpeechRecognition creates the recognizer on first
 * use. It then starts listening with an intent rebuilt from the current language and offline
 * settings. Partial results, sound levels and error texts go straight to the listener. A final
 * result goes either to deliver or, when verification is on, to a VerifyDialog: its Confirm button
 * calls deliver and its Close button calls closeDroidSpeechOperations. deliver restarts listening
 * in continuous mode only while the recognizer still exists, so nulling it in
 * closeDroidSpeechOperations is what ends a continuous run.
 */
package neev.infotech.DroidSearch;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognitionSupport;
import android.speech.RecognitionSupportCallback;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Speech to text on the device's SpeechRecognizer, reporting to an OnDSListener. With one-step
 * verification on, each final result is first shown to the user in a dialog through the given
 * FragmentManager; with continuous recognition on, listening starts again after each final result
 * until closeDroidSpeechOperations.
 */
public class DroidSpeech implements RecognitionListener
{
	/**
	 * Tag under which the verification dialog is shown, so closeDroidSpeechOperations can find and
	 * dismiss it later.
	 */
	static final String VERIFY_TAG="DroidSpeechVerify";

	Context context;
	FragmentManager fragmentManager;
	OnDSListener listener;
	/**
	 * Created lazily by startDroidSpeechRecognition and set back to null by
	 * closeDroidSpeechOperations; deliver checks it for null before restarting.
	 */
	SpeechRecognizer recognizer;
	String preferredLanguage;
	/**
	 * offline is read each time an intent is built; continuous and verify are read when a final
	 * result arrives, so a change applies from the next result on.
	 */
	boolean offline,continuous,verify;

	public DroidSpeech(Context context, FragmentManager fragmentManager)
	{
		this.context=context;
		this.fragmentManager=fragmentManager;
	}

	public void setOnDroidSpeechListener(OnDSListener listener)
	{
		this.listener=listener;
	}

	/** The language to recognise, as an IETF tag such as "en-US"; null for the device's own. */
	public void setPreferredLanguage(String language)
	{
		// Trimmed so that, for example, " en-US " is sent to the recognizer as "en-US".
		preferredLanguage=language==null ? null : language.trim();
	}

	public void setOfflineSpeechRecognition(boolean offline)
	{
		this.offline=offline;
	}

	public void setContinuousSpeechRecognition(boolean continuous)
	{
		this.continuous=continuous;
	}

	public void setOneStepResultVerify(boolean verify)
	{
		this.verify=verify;
	}

	public void startDroidSpeechRecognition()
	{
		// Only the first start, or the first after closeDroidSpeechOperations, builds a recognizer
		// and asks for its languages; later starts reuse the same one.
		if(recognizer==null)
		{
			recognizer=SpeechRecognizer.createSpeechRecognizer(context);
			recognizer.setRecognitionListener(this);
			reportLanguages();
		}
		// A new intent each time, so a language or offline setting changed since the last start
		// takes effect.
		recognizer.startListening(recognizerIntent());
	}

	/** Stops listening, releases the recognizer and closes a verification still open. */
	public void closeDroidSpeechOperations()
	{
		if(recognizer!=null)
		{
			// cancel stops any listening in progress before destroy releases the recognizer; with
			// the field null afterwards, a later deliver no longer restarts listening.
			recognizer.cancel();
			recognizer.destroy();
			recognizer=null;
		}
		DialogFragment shown=(DialogFragment)fragmentManager.findFragmentByTag(VERIFY_TAG);
		if(shown!=null)
		{
			// Allowing state loss lets this run while the screen is pausing, after its state may
			// already have been saved, where a plain dismiss would throw.
			shown.dismissAllowingStateLoss();
		}
	}

	Intent recognizerIntent()
	{
		Intent intent=new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		// Asks for interim hypotheses, which arrive through onPartialResults and are passed on as
		// live results.
		intent.putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS,true);
		intent.putExtra(RecognizerIntent.EXTRA_PREFER_OFFLINE,offline);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE,currentLanguage());
		return intent;
	}

	String currentLanguage()
	{
		// Falls back to the default locale's tag when no language is set, so a device set to
		// French in France gives "fr-FR".
		return preferredLanguage!=null ? preferredLanguage : Locale.getDefault().toLanguageTag();
	}

	/** Asks the recognizer which languages it supports; it answers from API 33 on. */
	void reportLanguages()
	{
		// RecognitionSupport and checkRecognitionSupport exist only from API 33, so older devices
		// get no language report at all.
		if(Build.VERSION.SDK_INT<Build.VERSION_CODES.TIRAMISU)
		{
			return;
		}
		recognizer.checkRecognitionSupport(recognizerIntent(),context.getMainExecutor(),new RecognitionSupportCallback()
		{
			@Override
			public void onSupportResult(RecognitionSupport support)
			{
				// Starts from the languages installed on the device and appends each online one
				// not already listed, so installed [en-US] and online [en-US, fr-FR] give [en-US,
				// fr-FR].
				List<String> languages=new ArrayList<String>(support.getInstalledOnDeviceLanguages());
				for(String language : support.getOnlineLanguages())
				{
					if(!languages.contains(language))
					{
						languages.add(language);
					}
				}
				if(listener!=null)
				{
					// Runs on the main executor passed above, so the listener is called on the
					// main thread.
					listener.onDroidSpeechSupportedLanguages(currentLanguage(),languages);
				}
			}

			// A failed support check reports nothing to the listener.
			@Override
			public void onError(int error)
			{
			}
		});
	}

	static String firstResult(Bundle results)
	{
		ArrayList<String> texts=results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
		// Only the top-ranked hypothesis is used; a missing or empty list gives null.
		return texts==null || texts.isEmpty() ? null : texts.get(0);
	}

	void deliver(String text)
	{
		if(listener!=null)
		{
			listener.onDroidSpeechFinalResult(text);
		}
		// Restarting here keeps a continuous run going from one result to the next.
		if(continuous && recognizer!=null)
		{
			recognizer.startListening(recognizerIntent());
		}
	}

	@Override
	public void onResults(Bundle results)
	{
		String text=firstResult(results);
		// No text means no final result and no dialog.
		if(text==null)
		{
			return;
		}
		// With verification on, delivery and any continuous restart wait until the user presses
		// Confirm.
		if(verify)
		{
			VerifyDialog dialog=new VerifyDialog();
			dialog.owner=this;
			dialog.text=text;
			dialog.show(fragmentManager,VERIFY_TAG);
		}
		else
		{
			deliver(text);
		}
	}

	@Override
	public void onPartialResults(Bundle partialResults)
	{
		String text=firstResult(partialResults);
		if(text!=null && listener!=null)
		{
			listener.onDroidSpeechLiveResult(text);
		}
	}

	@Override
	public void onRmsChanged(float rmsdB)
	{
		if(listener!=null)
		{
			listener.onDroidSpeechRmsChanged(rmsdB);
		}
	}

	@Override
	public void onError(int error)
	{
		if(listener!=null)
		{
			listener.onDroidSpeechError(errorMessage(error));
		}
	}

	/**
	 * Maps recognizer error codes to readable messages; an unlisted code such as 42 gives "Speech
	 * recognition error 42".
	 */
	static String errorMessage(int error)
	{
		switch(error)
		{
			case SpeechRecognizer.ERROR_AUDIO: return "Audio recording error";
			case SpeechRecognizer.ERROR_CLIENT: return "Client side error";
			case SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS: return "Microphone permission is needed";
			case SpeechRecognizer.ERROR_NETWORK: return "Network error";
			case SpeechRecognizer.ERROR_NETWORK_TIMEOUT: return "Network timeout";
			case SpeechRecognizer.ERROR_NO_MATCH: return "No speech was recognised";
			case SpeechRecognizer.ERROR_RECOGNIZER_BUSY: return "The recognizer is busy";
			case SpeechRecognizer.ERROR_SERVER: return "Server error";
			case SpeechRecognizer.ERROR_SPEECH_TIMEOUT: return "No speech was heard";
			default: return "Speech recognition error "+error;
		}
	}

	/**
	 * The remaining callbacks are required by RecognitionListener but not needed for any report,
	 * so they are left empty.
	 */
	@Override
	public void onReadyForSpeech(Bundle params)
	{
	}

	@Override
	public void onBeginningOfSpeech()
	{
	}

	@Override
	public void onBufferReceived(byte[] buffer)
	{
	}

	@Override
	public void onEndOfSpeech()
	{
	}

	@Override
	public void onEvent(int eventType, Bundle params)
	{
	}

	/**
	 * Shows a final result for the user to confirm or close. closeDroidSpeechOperations, which the
	 * editor calls when it pauses, removes it before its screen could be recreated.
	 */
	public static class VerifyDialog extends DialogFragment
	{
		/**
		 * Both are set by onResults just before show, and onCreateDialog reads both.
		 */
		DroidSpeech owner;
		String text;

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState)
		{
			return new AlertDialog.Builder(getActivity())
					.setMessage(text)
					.setPositiveButton("Confirm",new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							// Confirm hands the text on exactly as if verification were off,
							// including the continuous restart.
							owner.deliver(text);
						}
					})
					.setNegativeButton("Close",new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							// Close releases the recognizer and dismisses this dialog by its tag
							// before telling the listener.
							owner.closeDroidSpeechOperations();
							if(owner.listener!=null)
							{
								owner.listener.onDroidSpeechClosedByUser();
							}
						}
					})
					.create();
		}
	}
}
