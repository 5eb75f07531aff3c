// Stand-in for the Unisound SDK's speech synthesizer, whose cloud turns text into speech that is
// then played. Neither the cloud nor the speaker is rebuilt: it sends the events of a synthesis and
// a playing that make no sound.
package com.unisound.client;

import android.content.Context;

public class SpeechSynthesizer {
    private SpeechSynthesizerListener listener;

    public SpeechSynthesizer(Context context, String appKey, String secret) {
    }

    /** Options of the cloud service; none changes what the stand-in does. */
    public void setOption(int key, Object value) {
    }

    public void setTTSListener(SpeechSynthesizerListener listener) {
        this.listener = listener;
    }

    public void init(String config) {
        listener.onEvent(2101);
    }

    public void playText(String text) {
        listener.onEvent(2102);
        listener.onEvent(2103);
        listener.onEvent(2106);
        listener.onEvent(2107);
    }

    public void stop() {
        listener.onEvent(2111);
    }
}
