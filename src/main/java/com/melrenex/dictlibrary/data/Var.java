package com.melrenex.dictlibrary.data;

/**
 * App-wide state: the Chinese script chosen for display, true for simplified.
 */
public class Var {
    /**
     * Mutable and process-wide. Tests reset it to true before each test.
     */
    public static boolean simplifiedCh = true;
}
