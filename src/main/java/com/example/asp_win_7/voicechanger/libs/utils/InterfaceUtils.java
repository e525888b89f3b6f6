package com.example.asp_win_7.voicechanger.libs.utils;

/**
 * Hands events from the adapters to the screen that registered as the listener.
 */
public class InterfaceUtils {

    public interface EventListener {
        void eventCompleted(Object o);
    }

    private static EventListener mListener;

    public static void setListener(EventListener listener) {
        mListener = listener;
    }

    public static void sendEvent(Object o) {
        if (mListener != null) {
            mListener.eventCompleted(o);
        }
    }
}
