package com.example.asp_win_7.voicechanger.voice;

import android.os.Handler;
import android.os.Looper;

/**
 * Calls back on the main thread at once and then every interval, until stop.
 */
public class EasyTimer {

    public interface CallBack {
        void execute();
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mTick;

    public EasyTimer(final int interval, final CallBack callBack) {
        mTick = new Runnable() {
            @Override
            public void run() {
                callBack.execute();
                mHandler.postDelayed(this, interval);
            }
        };
        mHandler.post(mTick);
    }

    public void stop() {
        mHandler.removeCallbacks(mTick);
    }
}
