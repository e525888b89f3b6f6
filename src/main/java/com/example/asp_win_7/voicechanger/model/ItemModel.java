package com.example.asp_win_7.voicechanger.model;

/**
 * One cell of the editor's effect grid: icon, selected icon and title.
 */
public class ItemModel {
    public int mID;
    public int mID1;
    public String mTitle;
    public boolean mIsRecord;

    public ItemModel(int id, int id1, String title, boolean isRecord) {
        mID = id;
        mID1 = id1;
        mTitle = title;
        mIsRecord = isRecord;
    }
}
