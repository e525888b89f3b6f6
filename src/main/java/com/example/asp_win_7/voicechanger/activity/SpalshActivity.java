/*
 * Shows the splash layout full screen, stores Constant.facebook under the Constant.type preference
 * key and calls ShowADS. After 3000 ms it opens DashboardActivity and finishes itself.
 */
package com.example.asp_win_7.voicechanger.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;

import com.example.asp_win_7.voicechanger.R;
import com.example.asp_win_7.voicechanger.model.Constant;
import com.example.asp_win_7.voicechanger.network.AdsClassnewOne;
import com.example.asp_win_7.voicechanger.util.Preferen;

public class SpalshActivity extends AppCompatActivity {

    private static final String TAG = "SpalshActivity";
    private static int SPLASH_TIME_OUT =3000;
    private Preferen preferen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spalsh);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        preferen = new Preferen(getApplicationContext());
        // Written on every launch, before ShowADS is called.
        preferen.putString(Constant.type, Constant.facebook);
        AdsClassnewOne.ShowADS(SpalshActivity.this);
        // The Handler binds to the main thread's looper, so the runnable runs on the UI thread
        // once the delay ends.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {

                Intent i = new Intent(SpalshActivity.this, DashboardActivity.class);
                startActivity(i);

                // finish removes the splash from the back stack, and the zero transition skips the
                // exit animation.
                finish();
                overridePendingTransition(0, 0);}
        }, SPLASH_TIME_OUT);
    }
}
