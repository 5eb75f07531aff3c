// Stand-in for the Unisound SDK's listener of a speech synthesizer: its events and errors.
package com.unisound.client;

public interface SpeechSynthesizerListener {
    void onEvent(int type);

    void onError(int type, String errorMSG);
}
