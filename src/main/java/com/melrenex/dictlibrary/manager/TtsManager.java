/*
 * Speaks text aloud by one of two routes. When online, say streams audio for the text from an HTTP
 * text-to-speech URL through a MediaPlayer; when offline, it uses the platform TextToSpeech engine
 * with a locale chosen from config. The Cantonese route uses the SpeechSynthesis library, which
 * exists only after prepareTTSEngine has run, and is reached through speakCantonese or through
 * clicks handled by ISpeechOnSpeakListener. The isPlaying flag is shared by all routes: it keeps a
 * second request from starting and is cleared by MediaPlayer completion and by the synthesis
 * playback events.
 */
package com.melrenex.dictlibrary.manager;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.View;

import com.melrenex.dictlibrary.util.LogUtils;
import com.melrenex.dictlibrary.util.NetworkUtils;

import java.io.IOException;
import java.net.URLEncoder;

import lombok.Data;

import org.ispeech.SpeechSynthesis;
import org.ispeech.SpeechSynthesisEvent;
import org.ispeech.error.BusyException;
import org.ispeech.error.InvalidApiKeyException;
import org.ispeech.error.NoNetworkException;

@Data
public class TtsManager {
    /**
     * Shared guard for both the MediaPlayer route and the synthesis route; while it is true, the
     * streaming and Cantonese methods start nothing new.
     */
    private boolean isPlaying;
    private MediaPlayer mp;
    private TextToSpeech talker;
    /**
     * Null until prepareTTSEngine succeeds, and both synthesis callers use it without a null
     * check.
     */
    SpeechSynthesis synthesis;
    public ISpeechOnSpeakListener iSpeechOnSpeakListener;


    public TtsManager(Context ctx) {
        // The engine initialises asynchronously and no init listener is given, so nothing here
        // signals when offline speech is ready.
        talker = new TextToSpeech(ctx, null);
        isPlaying = false;

        iSpeechOnSpeakListener = new ISpeechOnSpeakListener();
    }

    private final String LOG_TAG = "TtsManager";

    public void say(Context ctx, String originalText, String lang) {
        // Drops bracketed notes together with the spaces before them, e.g. "apple (fruit) <n>"
        // becomes "apple".
        String text = originalText.replaceAll("[ ]*(\\([^)]*\\)|<[^>]*>|\\{[^\\}]*\\})", "");

        if (NetworkUtils.isOnline(ctx)) {
            String encodedText;
            // A call made while audio is playing starts nothing and only clears the flag, so the
            // call after it will start a new stream.
            if(!isPlaying) {
                isPlaying = true;
                mp = new MediaPlayer();
                try{
                    encodedText = URLEncoder.encode(text, "UTF-8");
                    // The text is UTF-8 encoded into q, and lang is passed as the tl
                    // target-language parameter.
                    String url = "https://translate.google.com/translate_tts?ie=UTF-8&q=" + encodedText + "&tl=" + lang + "&client=tw-ob";
                    Log.e("", "url = " + url);
                    mp.setDataSource(url);
                    mp.prepareAsync();
                    mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        // Playback starts only once the asynchronous prepare has buffered the
                        // stream.
                        public void onPrepared(MediaPlayer mp) {
                            mp.start();
                        }
                    });

                    mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            // Clearing the flag on completion is what allows the next say call to
                            // stream again, and the finished player's resources are freed here.
                            isPlaying = false;
                            mp.release();
                        }
                    });

                } catch(IOException e){
                    // setDataSource failures and encoding errors both land here; the player is
                    // released and the guard reset so that later calls can retry.
                    stopPlaying();
                    isPlaying = false;
                }
            } else {
                isPlaying = false;
            }
        } else {
            // When offline, lang equal to the first configured speak locale uses the "app.tts1"
            // locale; any other lang falls through to "app.tts2".
            if (lang.equals(AppKeeper.configManager.getString("app.speak.locale1"))) {
                // isLanguageAvailable returns a negative code when voice data is missing or the
                // language is unsupported, and the user is then told that internet is required.
                if (talker.isLanguageAvailable(AppKeeper.configManager.getLocale("app.tts1")) >= 0) {
                    talker.setLanguage(AppKeeper.configManager.getLocale("app.tts1"));
                    talker.speak(text, TextToSpeech.QUEUE_FLUSH, null);
                } else {
                    NetworkUtils.internetRequired(ctx);
                }
            } else {
                if (talker.isLanguageAvailable(AppKeeper.configManager.getLocale("app.tts2")) >= 0) {
                    talker.setLanguage(AppKeeper.configManager.getLocale("app.tts2"));
                    talker.speak(text, TextToSpeech.QUEUE_FLUSH, null);
                } else {
                    NetworkUtils.internetRequired(ctx);
                }
            }
        }
    }

    /**
     * Releases the player and drops the reference, so the next say call creates a fresh
     * MediaPlayer.
     */
    private void stopPlaying() {
        mp.release();
        mp = null;
    }



    /**
     * Must run before speakCantonese or any ISpeechOnSpeakListener click; the event handler
     * registered here resets isPlaying when playback succeeds, stops, fails or is cancelled.
     */
    public void prepareTTSEngine(Activity activity) {
        try {
            synthesis = SpeechSynthesis.getInstance(activity);

            synthesis.setSpeechSynthesisEvent(new SpeechSynthesisEvent() {

                @Override
                public void onPlaySuccessful() {
                    LogUtils.log(LOG_TAG, "ispeech onPlaySuccessful");
                    isPlaying = false;
                }

                @Override
                public void onPlayStopped() {
                    LogUtils.log(LOG_TAG, "ispeech onPlayStopped");
                    isPlaying = false;
                }

                @Override
                public void onPlayFailed(Exception e) {
                    LogUtils.log(LOG_TAG, "ispeech onPlayFailed");
                    isPlaying = false;
                }

                @Override
                public void onPlayStart() {
                    LogUtils.log(LOG_TAG, "ispeech onPlayStart");
                }

                @Override
                public void onPlayCanceled() {
                    LogUtils.log(LOG_TAG, "ispeech onPlayCanceled");
                    isPlaying = false;
                }

            });
        } catch (InvalidApiKeyException e) {
            // If getInstance throws, synthesis keeps its earlier value, which is null on a first
            // call.
            LogUtils.log(LOG_TAG, "ispeech Invalid API key\n"
                    + e.getStackTrace());
        }
    }


    /**
     * Click handler for views whose tag holds the text to speak; unlike speakCantonese it makes no
     * online check, and a NoNetworkException is ignored.
     */
    public class ISpeechOnSpeakListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {

            if(!isPlaying) {
                try {
                    // Expects a non-null tag on the clicked view; its toString() form is the text
                    // spoken.
                    String text = view.getTag().toString();
                    synthesis.setVoiceType("hkchinesefemale");
                    synthesis.speak(text);
                } catch (BusyException e) {
                    e.printStackTrace();
                } catch (NoNetworkException e) {}
            }
        }
    }

    /**
     * Speaks tagText with the Hong Kong Chinese female voice when online and not already playing;
     * when offline it calls NetworkUtils.internetRequired instead.
     */
    public void speakCantonese(Context ctx, String tagText){
        LogUtils.log(LOG_TAG, "speakCantonese 2");
        if (NetworkUtils.isOnline(ctx)) {
            if(isPlaying == false) {
                try {
                    synthesis.setVoiceType("hkchinesefemale");
                    synthesis.speak(tagText);
                } catch (BusyException e) {
                    e.printStackTrace();
                } catch (NoNetworkException e) {}
            }
        } else {
            NetworkUtils.internetRequired(ctx);
        }
    }

}
