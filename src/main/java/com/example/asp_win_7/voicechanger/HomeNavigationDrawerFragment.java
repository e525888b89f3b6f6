/*
 * Builds the drawer menu and forwards each row tap to the host activity. The row's index in ROWS
 * picks the button id at the same index in BUTTONS, the fragment finds that button in the
 * activity's views and calls performClick on it, and then the static drawer of DashboardActivity
 * is closed. The host layout must therefore hold every id in BUTTONS.
 */
package com.example.asp_win_7.voicechanger;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.asp_win_7.voicechanger.activity.DashboardActivity;

/**
 * The dashboard's drawer: each row does what the dashboard's button of the same job does, then
 * closes the drawer.
 */
public class HomeNavigationDrawerFragment extends Fragment {

    /**
     * ROWS and BUTTONS are parallel: the row at index i clicks the button at index i, so both
     * arrays must keep the same length and order; the last row, nav_moreapps, maps to voicemsg.
     */
    private static final int[] ROWS = {R.id.nav_openaudio, R.id.nav_voicerecord, R.id.nav_saveaudio,
            R.id.nav_rateapp, R.id.nav_shareapp, R.id.nav_moreapps};
    private static final int[] BUTTONS = {R.id.openaudio, R.id.voicerecord, R.id.saveaudio,
            R.id.rateapp, R.id.shareapp, R.id.voicemsg};

    public static HomeNavigationDrawerFragment newInstance() {
        return new HomeNavigationDrawerFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_navigation_drawer, container, false);
        for (int i = 0; i < ROWS.length; i++) {
            // Copied into a final local so each anonymous listener captures its own row's button
            // id rather than the loop counter.
            final int button = BUTTONS[i];
            view.findViewById(ROWS[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Requires the fragment to be attached (getActivity() non-null) and the host
                    // layout to contain the button id.
                    getActivity().findViewById(button).performClick();
                    // drawer is a static field of DashboardActivity; START is the left edge in
                    // left-to-right layouts.
                    DashboardActivity.drawer.closeDrawer(GravityCompat.START);
                }
            });
        }
        return view;
    }
}
