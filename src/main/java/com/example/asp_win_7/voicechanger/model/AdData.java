/*
 * Holds one process-wide int, showpopup, in a static field.
 */
package com.example.asp_win_7.voicechanger.model;

public class AdData {
    public static int showpopup;
}
