package neev.infotech.DroidSearch;

import java.util.List;

/**
 * What DroidSpeech reports while it listens.
 */
public interface OnDSListener
{
	/** The current language and those that the recognizer supports, once it reports them. */
	void onDroidSpeechSupportedLanguages(String currentSpeechLanguage, List<String> supportedSpeechLanguages);

	/** The sound level heard. */
	void onDroidSpeechRmsChanged(float rmsChangedValue);

	/** The text heard so far, before the final result. */
	void onDroidSpeechLiveResult(String liveSpeechResult);

	/** The recognised text, confirmed by the user when the result is to be verified. */
	void onDroidSpeechFinalResult(String finalSpeechResult);

	/** A readable message for a recognition error. */
	void onDroidSpeechError(String errorMsg);

	/** The user closed the verification of a result. */
	void onDroidSpeechClosedByUser();
}
