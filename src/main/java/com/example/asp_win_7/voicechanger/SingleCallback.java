/*
 * Generic callback that hands over three typed values in one call.
 */
package com.example.asp_win_7.voicechanger;

public interface SingleCallback<A, B, C> {
    void onSingleCallback(A a, B b, C c);
}
