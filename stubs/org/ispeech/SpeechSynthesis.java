// Stand-in for the iSpeech SDK, which no registry here serves: it plays nothing, and reports each speak call to its
// event listener as a play that started and finished.
package org.ispeech;

import android.app.Activity;

import org.ispeech.error.BusyException;
import org.ispeech.error.InvalidApiKeyException;
import org.ispeech.error.NoNetworkException;

public class SpeechSynthesis {
    private static SpeechSynthesis instance;
    private SpeechSynthesisEvent event;
    private String voiceType;

    public static synchronized SpeechSynthesis getInstance(Activity activity) throws InvalidApiKeyException {
        if (instance == null) {
            instance = new SpeechSynthesis();
        }
        return instance;
    }

    public void setSpeechSynthesisEvent(SpeechSynthesisEvent event) {
        this.event = event;
    }

    public void setVoiceType(String voiceType) {
        this.voiceType = voiceType;
    }

    public void speak(String text) throws BusyException, NoNetworkException {
        if (event != null) {
            event.onPlayStart();
            event.onPlaySuccessful();
        }
    }
}
