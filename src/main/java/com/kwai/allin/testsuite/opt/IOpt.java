package com.kwai.allin.testsuite.opt;

import android.content.Context;

/**
 * One button of the test panel: its text, and what a tap does. performClick runs on the main
 * thread with the panel's context, shows its result and returns it as a line for the panel's log.
 */
public interface IOpt {
    String getText();

    String performClick(Context context);
}
