/*
 * Plain data holder with getters and setters. A single track uses the scalar fields. A grouped
 * entry fills the four ArrayList fields, where index i of each list describes the same song.
 */
package com.example.asp_win_7.voicechanger.model;

import java.util.ArrayList;

/**
 * A track of MediaStore, or an album group whose four lists are parallel (one entry a song).
 */
public class AudioInfo {
    private long duration;
    private String audioPath;
    private String createTime;
    private String audioName;
    private String album;
    private long albumId;
    private String artist;
    private String audioFolderPath;
    /**
     * The four lists below are parallel: keep them the same length and change them together, or
     * lookups by index across them will mismatch.
     */
    private ArrayList<String> al_songpath;
    private ArrayList<String> al_songname;
    /**
     * Durations are kept as strings here, unlike the long duration field above.
     */
    private ArrayList<String> al_songduration;
    /**
     * Boxed Long values, so an entry can be null where a long could not.
     */
    private ArrayList<Long> al_albumid;

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getAudioPath() {
        return audioPath;
    }

    public void setAudioPath(String audioPath) {
        this.audioPath = audioPath;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getAudioName() {
        return audioName;
    }

    public void setAudioName(String audioName) {
        this.audioName = audioName;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public long getAlbumId() {
        return albumId;
    }

    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getAudioFolderPath() {
        return audioFolderPath;
    }

    public void setAudioFolderPath(String audioFolderPath) {
        this.audioFolderPath = audioFolderPath;
    }

    /**
     * Returns the stored list itself, so a caller's changes to it are seen by this object.
     */
    public ArrayList<String> getAl_songpath() {
        return al_songpath;
    }

    /**
     * Keeps the caller's list reference; later changes made through that reference show up here.
     */
    public void setAl_songpath(ArrayList<String> al_songpath) {
        this.al_songpath = al_songpath;
    }

    public ArrayList<String> getAl_songname() {
        return al_songname;
    }

    public void setAl_songname(ArrayList<String> al_songname) {
        this.al_songname = al_songname;
    }

    public ArrayList<String> getAl_songduration() {
        return al_songduration;
    }

    public void setAl_songduration(ArrayList<String> al_songduration) {
        this.al_songduration = al_songduration;
    }

    public ArrayList<Long> getAl_albumid() {
        return al_albumid;
    }

    public void setAl_albumid(ArrayList<Long> al_albumid) {
        this.al_albumid = al_albumid;
    }
}
