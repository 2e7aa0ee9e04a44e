/*
 * Translates text through an HTTP translate endpoint and hands the result to a caller-supplied
 * Consumer. translate picks the language pair from config and Var.simplifiedCh and starts step 1,
 * which goes from the second locale to the first. translateText sends the request asynchronously
 * and parses the JSON reply on OkHttp's worker thread. afterTranslate then either delivers a map
 * of the input, the sent text, the translation and the detected language, or, when step 1 came
 * back unchanged, retries once in the reverse direction as step 2. The callback runs on the worker
 * thread, and it is not called on network failure, an HTTP error, a parse error or when step 2
 * also comes back unchanged.
 */
package com.melrenex.dictlibrary.manager;

import android.content.Context;
import android.util.Log;

import androidx.core.util.Consumer;

import com.melrenex.dictlibrary.data.Var;
import com.melrenex.dictlibrary.util.LogUtils;
import com.melrenex.dictlibrary.util.NetworkUtils;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import lombok.Data;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;

@Data
public class TranslateManager {

    private String TAG = TranslateManager.class.getSimpleName();
    private Boolean listUpdated = false;

    /**
     * inputText is the caller's original text, carried through only for the result map; transText
     * is what is actually sent in the q parameter.
     */
    public void translateText(final Context ctx, final int step, String from, String to, final String inputText, String transText, Consumer<Map<String,String>> callback) {
        String url = AppKeeper.configManager.getString("app.translate.url") + "?" +
                "client=gtx&" +
                "sl=" + from +
                "&tl=" + to +
                "&dt=t&q=" + URLEncoder.encode(transText);

        // The request carries a fixed mobile-browser User-Agent header.
        Request req = new Request.Builder()
                .url(url)

                .header("User-Agent", "Mozilla/5.0 (iPhone; CPU iPhone OS 6_0 like Mac OS X) AppleWebKit/536.26 (KHTML, like Gecko) Version/6.0 Mobile/10A5376e Safari/8536.25")
                .build();

        OkHttpClient client = new OkHttpClient();

        // Execute the request and retrieve the response.
        client.newCall(req).enqueue(new Callback() {
            @Override public void onResponse(Call call, Response response) throws IOException {
                // Read data in the worker thread

                String jsonRes = response.body().string();
                if (response.isSuccessful()) {
                    LogUtils.log(TAG, "translateText onResponse");
                    try {
                        JSONArray jArray = new JSONArray(jsonRes);
                        // Index [0][0][0] of the reply holds the translated text and [0][0][1] the
                        // text the service received; both are compared with all whitespace removed
                        // and in lower case.
                        String result = jArray.getJSONArray(0).getJSONArray(0).get(0).toString();
                        String result_no_wp_low = jArray.getJSONArray(0).getJSONArray(0).get(0).toString().replaceAll("\\s+","").toLowerCase();
                        String textToTrans_no_wp_low = jArray.getJSONArray(0).getJSONArray(0).get(1).toString().replaceAll("\\s+","").toLowerCase();
                        // Element 2 of the top-level array is passed on as the detected source
                        // language, under the "lang" key.
                        String fromT = jArray.get(2).toString();

                        // A result equal to the sent text counts as not translated
                        if(result_no_wp_low.equals(textToTrans_no_wp_low)) {
                            afterTranslate(ctx, step, false, inputText, transText, result, fromT, callback);
                        } else {
                            LogUtils.log(TAG, "translateText = " + result);
                            afterTranslate(ctx, step, true, inputText, transText, result, fromT, callback);
                        }
                    }
                    catch (Exception e) {
                        // Parse failures are only logged, so the callback is not called for that
                        // request.
                        Log.e("", String.format("err = %s", e.getMessage()), e);
                    }

                }
            }
            @Override public void onFailure(Call call, IOException e) {
                // Network failures are printed and the callback is not invoked.
                e.printStackTrace();
            }
        });
    }

    /**
     * Does nothing when NetworkUtils.isOnline reports offline; any exception thrown while starting
     * the request is logged rather than propagated.
     */
    public void translate(Context ctx, String sourceText, String result_en, Consumer<Map<String,String>> translateCallback){
        try {
            if(NetworkUtils.isOnline(ctx)){
                // Only the text sent for translation is lowercased; sourceText keeps its original
                // case for the "inputText" entry.
                String result_en_low=result_en.toLowerCase();
                // When the database has both Chinese scripts and traditional is selected, the
                // traditional variant of the second locale is used as the source.
                if(AppKeeper.configManager.getBoolean("db.has.trasimchinese") && Var.simplifiedCh == false) {
                    translateText(ctx, 1, AppKeeper.configManager.getString("app.tran.locale2.trad"), AppKeeper.configManager.getString("app.tran.locale1"), sourceText, result_en_low, translateCallback);
                } else {
                    translateText(ctx, 1, AppKeeper.configManager.getString("app.tran.locale2"), AppKeeper.configManager.getString("app.tran.locale1"), sourceText, result_en_low, translateCallback);
                }
            }
        } catch (Exception e) {
            Log.e("", String.format("err = %s", e.getMessage()), e);
        }
    }

    /**
     * translated is false when the service returned the text unchanged; step is 1 for the first
     * attempt and 2 for the reversed retry.
     */
    public void afterTranslate(Context ctx, int step, boolean translated, String sourceText, String result_en, String translatedText, String fromT, Consumer<Map<String, String>> consumer) {
        LogUtils.log(TAG, "In afterTranslate, step " + step + ", result=" + translated);

        if(translated){
            Map<String, String> resp = new HashMap<String, String>();
            resp.put("inputText", sourceText);
            resp.put("sourceText", result_en);
            resp.put("translatedText", translatedText);
            resp.put("lang", fromT);
            consumer.accept(resp);
        } else if(step < 2){
            if(AppKeeper.configManager.getBoolean("db.has.trasimchinese") && Var.simplifiedCh == false) {
                translateText(ctx, 2, AppKeeper.configManager.getString("app.tran.locale1"), AppKeeper.configManager.getString("app.tran.locale2.trad"), sourceText, result_en, consumer);
            } else {
                translateText(ctx, 2, AppKeeper.configManager.getString("app.tran.locale1"), AppKeeper.configManager.getString("app.tran.locale2"), sourceText, result_en, consumer);
            }
        }
    }
}
