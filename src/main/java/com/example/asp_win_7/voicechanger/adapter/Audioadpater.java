/*
 * Supplies a pager with two pages: a TracksFragment at position 0 and a FolderFragmnet at position
 * 1. Since getCount returns 2, the pager only asks getItem for 0 or 1. Each call creates a new
 * fragment and stores it in tab1 or tab2, replacing the earlier reference.
 */
package com.example.asp_win_7.voicechanger.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.example.asp_win_7.voicechanger.fragment.FolderFragmnet;
import com.example.asp_win_7.voicechanger.fragment.TracksFragment;

public class Audioadpater extends FragmentPagerAdapter {
    TracksFragment tab1;
    FolderFragmnet tab2;

    public Audioadpater(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0 :
                tab1 = new TracksFragment();
                return tab1;
            case 1:
                tab2 = new FolderFragmnet();
                return tab2;

        }
        return null;
    }

    @Override
    public int getCount() {
        return 2;
    }
}
