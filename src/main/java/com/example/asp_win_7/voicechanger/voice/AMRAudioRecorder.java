/*
 * Wraps MediaRecorder for one recording at a time. start creates a recorder that writes AMR
 * narrowband from the microphone to a new file, stop ends and frees it, and getAudioFilePath
 * returns the most recent file's path. start must come before stop.
 */
package com.example.asp_win_7.voicechanger.voice;

import android.media.MediaRecorder;
import android.util.Log;

import java.io.File;
import java.io.IOException;

/**
 * Records the microphone as AMR into a new file of the given folder.
 */
public class AMRAudioRecorder {
    private static final String TAG = "AMRAudioRecorder";
    private final String mFolder;
    private String mAudioFilePath;
    private MediaRecorder mRecorder;

    public AMRAudioRecorder(String folder) {
        mFolder = folder;
    }

    public void start() {
        // The file is named after the current epoch time in milliseconds, for example
        // 1234567890123.amr inside mFolder.
        mAudioFilePath = new File(mFolder, System.currentTimeMillis() + ".amr").getAbsolutePath();
        mRecorder = new MediaRecorder();
        // MediaRecorder needs the source, then the format, then the encoder, then the output file,
        // all before prepare; any other order throws IllegalStateException.
        mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        mRecorder.setOutputFile(mAudioFilePath);
        try {
            mRecorder.prepare();
            mRecorder.start();
        } catch (IOException e) {
            Log.e(TAG, "start: " + e.getMessage());
        }
    }

    public void stop() {
        if (mRecorder != null) {
            try {
                mRecorder.stop();
            } catch (RuntimeException e) {
                // MediaRecorder throws when no audio came in yet, as right after start.
                Log.e(TAG, "stop: " + e.getMessage());
            }
            mRecorder.release();
            // Clearing the field makes a second stop do nothing.
            mRecorder = null;
        }
    }

    public String getAudioFilePath() {
        return mAudioFilePath;
    }
}
