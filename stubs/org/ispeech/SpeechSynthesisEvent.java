// Stand-in for the iSpeech SDK, which no registry here serves: told how a play goes.
package org.ispeech;

public interface SpeechSynthesisEvent {
    void onPlaySuccessful();

    void onPlayStopped();

    void onPlayFailed(Exception e);

    void onPlayStart();

    void onPlayCanceled();
}
