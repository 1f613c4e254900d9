package com.parse;

/**
 * Parse starts once a process; Robolectric makes the app's Application anew for each test, so each
 * test ends by undoing Parse's start.
 */
public final class ParseReset {
    public static void reset() {
        ParseCorePlugins.getInstance().reset();
        ParsePlugins.reset();
    }
}
