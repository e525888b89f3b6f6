/*
 * Pairs one saved recording's display name with its file path, as two strings that stay null until
 * set.
 */
package com.example.asp_win_7.voicechanger.model;

public class SaveAudioModel {
    private String songnames;
    private String songpaths;

    public String getSongnames() {
        return songnames;
    }

    public void setSongnames(String songnames) {
        this.songnames = songnames;
    }

    public String getSongpaths() {
        return songpaths;
    }

    public void setSongpaths(String songpaths) {
        this.songpaths = songpaths;
    }
}
