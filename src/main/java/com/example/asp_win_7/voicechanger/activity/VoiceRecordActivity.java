/*
 * Records audio with AMRAudioRecorder into the voicechangerrecoding folder while a label counts
 * elapsed time as mm:ss. mRecorder also serves as the state flag: null means idle and non-null
 * means recording. Start creates the recorder and an EasyTimer that ticks every 1000 ms. Stop ends
 * the recording, opens MainActivity with the file path and closes this screen. resetRecording
 * clears the timer and the label on start, stop and destroy.
 */
package com.example.asp_win_7.voicechanger.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.asp_win_7.voicechanger.R;
import com.example.asp_win_7.voicechanger.model.Constant;
import com.example.asp_win_7.voicechanger.network.AdsClassnewOne;
import com.example.asp_win_7.voicechanger.voice.AMRAudioRecorder;
import com.example.asp_win_7.voicechanger.voice.EasyTimer;
import com.ninexgen.activity.MainActivity;

import java.io.File;

public class VoiceRecordActivity extends AppCompatActivity{

    ImageView startpause,stop,back;
    TextView texttimer;
    Handler handler=new Handler();

    LinearLayout addlayout;
    private LinearLayout adsLayout;

    private AMRAudioRecorder mRecorder;
    /**
     * Counts seconds by timer ticks rather than reading a clock.
     */
    private int mRecordTimeInterval;

    private EasyTimer mAudioTimeLabelUpdater;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voice_record);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        adsLayout=findViewById(R.id.adsLayout);
        AdsClassnewOne.ShowADS(VoiceRecordActivity.this);
        if (Constant.checkConnection(VoiceRecordActivity.this)) {
            adsLayout.setVisibility(View.VISIBLE);
            DashboardActivity.adsClassnewOne.loadFacebookNativeAd(adsLayout);
        }   else{
            adsLayout.setVisibility(View.GONE);}

        startpause=findViewById(R.id.startplay);
        stop=findViewById(R.id.stop);
        back=findViewById(R.id.back);
        texttimer=findViewById(R.id.texttimer);


        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        startpause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The start button is hidden while recording, so stop is the only recording
                // control until the screen closes.
                stop.setVisibility(View.VISIBLE);
                startpause.setVisibility(View.GONE);


                if (mRecorder == null) {
                    // Clears any leftover timer and zeroes the count before a new take.
                    resetRecording();

                    String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/voicechangerrecoding/";


                    File directory = new File(filePath);
                    // Creates the folder with any missing parents. The recorder is given only the
                    // folder, and the file path is read back from the recorder on stop.
                    if (!directory.exists()) {
                        directory.mkdirs();
                    }

                    mRecorder = new AMRAudioRecorder(filePath);
                    mRecorder.start();

                    mAudioTimeLabelUpdater = new EasyTimer(1000, new EasyTimer.CallBack() {
                        public void execute() {
                            // Shows the current count and then advances it, so each label shows
                            // the seconds reached before that tick. For example, a count of 75
                            // prints "01:15". Minutes are not capped, so 6000 seconds prints
                            // "100:00".
                            int minutes = mRecordTimeInterval / 60;
                            int seconds = mRecordTimeInterval % 60;
                            String minutesString = ((minutes < 10) ? "0" : "") + minutes;
                            String secondsString = ((seconds < 10) ? "0" : "") + seconds;

                            texttimer.setText(minutesString + ":" + secondsString);
                            mRecordTimeInterval++;
                        }
                    });
                }

            }
        });

        stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A stop tap before any start does nothing.
                if (mRecorder == null)
                    return;

                mRecorder.stop();
                Constant.isfromopenmusic=false;
                Intent intent = new Intent(VoiceRecordActivity.this, MainActivity.class);
                // Read after stop, so the path refers to the finished file.
                intent.putExtra(Constant.SONGPATH, mRecorder.getAudioFilePath());
                // A fixed name is passed along with the path instead of the recorded file's own
                // name.
                intent.putExtra(Constant.SONGNAME,"recording_audio_");
                intent.putExtra("isRecord",false);
                startActivity(intent);
                // finish only schedules destruction, and the recorder is cleared just after. By
                // the time onDestroy runs, mRecorder is null, so the recording is not stopped a
                // second time.
                finish();

                mRecorder = null;
                resetRecording();
            }
        });

    }

    private void resetRecording(){
        if (mAudioTimeLabelUpdater != null) {
            mAudioTimeLabelUpdater.stop();
            mAudioTimeLabelUpdater = null;
        }
        mRecordTimeInterval = 0;

        texttimer.setText("00:00");
        // Restores the start icon and the "00:00" label for the next take.
        startpause.setImageResource(R.drawable.ic_start);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A recording still running when the screen goes, as on back, is stopped with it, so
        // neither the microphone nor the label timer outlives the screen.
        if (mRecorder != null) {
            mRecorder.stop();
            mRecorder = null;
        }
        resetRecording();
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
    }
}
