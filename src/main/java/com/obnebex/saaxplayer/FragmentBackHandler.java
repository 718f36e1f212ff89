/*
 * Always returns false, so the back press counts as not handled here.
 */
package com.obnebex.saaxplayer;

/**
 * Back handling for MainActivity's screen index 2. No screen of this app runs at that index, so
 * there is nothing to step back in: the press is reported as not handled.
 */
public class FragmentBackHandler {

    public static boolean onBackPressed() {
        return false;
    }
}
