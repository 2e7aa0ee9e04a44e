/*
 * Reads the properties once, in the constructor, as UTF-8, and hands out values as strings,
 * booleans, ints or locales. If the file can't be read, the error is logged and every key reads as
 * "".
 */
package com.melrenex.dictlibrary.manager;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Properties;

import lombok.Data;

/**
 * The product's settings, read from assets/config.properties. A missing key reads as "".
 */
@Data
public class ConfigManager {

    private static final String LOG_TAG = ConfigManager.class.getSimpleName();
    private Properties properties = new Properties();

    public ConfigManager(Context ctx) {
        try (InputStream in = ctx.getAssets().open("config.properties")) {
            properties.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        } catch (IOException e) {
            Log.e(LOG_TAG, "config.properties not readable", e);
        }
    }

    public String getString(String key) {
        return properties.getProperty(key, "");
    }

    public boolean getBoolean(String key) {
        // Only "true", in any letter case, gives true; a missing key reads false.
        return Boolean.parseBoolean(getString(key));
    }

    public int getInt(String key) {
        // A missing or non-numeric key throws NumberFormatException, since "" does not parse.
        return Integer.parseInt(getString(key));
    }

    /** A locale written as a language tag, e.g. "zh-CN". */
    public Locale getLocale(String key) {
        return Locale.forLanguageTag(getString(key));
    }
}
