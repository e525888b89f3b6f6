/*
 * Read-only record of one listed app; with no setters, the fields are filled only by a parser that
 * matches their names.
 */
package com.example.asp_win_7.voicechanger.model;

/**
 * One app of the trending-apps JSON.
 */
public class Apps {
    private String title;
    private String thumbnail;
    private String message;
    private String package_name;
    /**
     * Launcher treats the value 1 as the popup app; an int field with no value set is 0.
     */
    private int is_popup_app;

    public String getTitle() {
        return title;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getMessage() {
        return message;
    }

    public String getPackage_name() {
        return package_name;
    }

    public int getIs_popup_app() {
        return is_popup_app;
    }
}
