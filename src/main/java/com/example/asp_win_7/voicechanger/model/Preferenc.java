/*
 * Adds nothing to Preferen; its constructor only passes the context on.
 */
package com.example.asp_win_7.voicechanger.model;

import android.content.Context;

import com.example.asp_win_7.voicechanger.util.Preferen;

/**
 * The same store as Preferen.
 */
public class Preferenc extends Preferen {
    public Preferenc(Context context) {
        super(context);
    }
}
