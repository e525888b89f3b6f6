/*
 * Wraps the apps list; getApps returns null until something fills the field.
 */
package com.example.asp_win_7.voicechanger.model;

import java.util.ArrayList;

/**
 * The trending-apps JSON: {"apps":[...]}.
 */
public class TradingApp {
    private ArrayList<Apps> apps;

    public ArrayList<Apps> getApps() {
        return apps;
    }
}
