/*
 * Shows a two-tab pager of local audio, with a native ad strip above it when a connection is
 * reported. Audioadpater supplies the pages, and the TabLayout mirrors them, with each tab getting
 * an inflated custom label. Back presses are coordinated with FolderFragmnet through the static
 * Constant.checkback flag and that fragment's static recyclers. While the flag is set, back closes
 * an open album's song list instead of leaving the screen.
 */
package com.example.asp_win_7.voicechanger.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.asp_win_7.voicechanger.R;
import com.example.asp_win_7.voicechanger.adapter.Audioadpater;
import com.example.asp_win_7.voicechanger.fragment.FolderFragmnet;
import com.example.asp_win_7.voicechanger.model.Constant;
import com.example.asp_win_7.voicechanger.network.AdsClassnewOne;

public class OpenMusicActivity extends AppCompatActivity {

    ViewPager viewPager;
    ImageView back;
    Audioadpater pagerAdapter;
    TabLayout tabLayout;

    private LinearLayout adsLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_music);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        adsLayout=findViewById(R.id.adsLayout);
        // ShowADS runs whether or not a connection is reported. The native ad is loaded into
        // adsLayout only when Constant.checkConnection is true; otherwise the strip is set to GONE
        // so it takes no space.
        AdsClassnewOne.ShowADS(this);
        if (Constant.checkConnection(OpenMusicActivity.this)) {
            adsLayout.setVisibility(View.VISIBLE);
            DashboardActivity.adsClassnewOne.loadFacebookNativeAd(adsLayout);
        }   else{
            adsLayout.setVisibility(View.GONE);}

        viewPager = findViewById(R.id.viewpager_callblk);
        back = findViewById(R.id.back);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpenMusicActivity.this.onBackPressed();
            }
        });

        pagerAdapter = new Audioadpater(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        tabLayout = findViewById(R.id.tablayout_callblk);
        tabLayout.setupWithViewPager(viewPager);

        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        // The tab count comes from the adapter through setupWithViewPager. Position 0 is labelled
        // "Tracks" and position 1 "Album"; any further tab keeps the text from the inflated
        // layout.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            View tab = LayoutInflater.from(this).inflate(R.layout.harry_fullscreen_id_custom_tab, null);

            TextView textView = tab.findViewById(R.id.tabtxt);
            textView.setTextSize(15);
            if (i == 0) {
                textView.setText("Tracks");
            }
            if (i == 1) {
                textView.setText("Album");
            }

            // getTabAt cannot run past the end here, because i stays below getTabCount.
            tabLayout.getTabAt(i).setCustomView(tab);
        }

        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    @Override
    public void onBackPressed() {
        // One press consumes the flag. When checkback is true and the song list is visible, the
        // album list comes back and the song list hides. In either case the flag is cleared and
        // the activity stays open, so the next press leaves through the default handling.
        if (Constant.checkback == true) {
            if (FolderFragmnet.albumsongrecycler.getVisibility()==View.VISIBLE)
            {
                FolderFragmnet.albumrecycler.setVisibility(View.VISIBLE);
                FolderFragmnet.albumsongrecycler.setVisibility(View.GONE);
            }
            Constant.checkback=false;
        } else {
            super.onBackPressed();
        }
    }
}
