// Stand-in for the Unisound SDK's speech understander, which records the microphone while the cloud
// recognises and understands the speech. Neither the microphone nor the cloud is rebuilt: what is
// heard is what speak(words) says, the understanding is the heard text itself, and fail(message)
// is the cloud's error.
package com.unisound.client;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SpeechUnderstander {
    /** The understander that is recording now, if any: the one that hears speak. */
    private static SpeechUnderstander recording;

    private final Map<Integer, Object> options = new HashMap<>();
    private SpeechUnderstanderListener listener;
    private String heard = "";

    public SpeechUnderstander(Context context, String appKey, String secret) {
    }

    public void setOption(int key, Object value) {
        options.put(key, value);
    }

    public Object getOption(int key) {
        return options.get(key);
    }

    public void setListener(SpeechUnderstanderListener listener) {
        this.listener = listener;
    }

    public void init(String config) {
    }

    public void start() {
        heard = "";
        recording = this;
        listener.onEvent(1101, 0);
    }

    /** The person at the microphone says words to the understander that is recording. */
    public static void speak(String words) {
        SpeechUnderstander understander = recording;
        if (understander == null) {
            return;
        }
        understander.heard = understander.heard.isEmpty() ? words : understander.heard + " " + words;
        understander.listener.onEvent(1104, 0);
        understander.setOption(1045, Math.min(100, words.length() * 10));
        understander.listener.onEvent(1122, 0);
        understander.listener.onResult(1201, result("partial", words, ""));
    }

    /** The cloud fails the session that is recording, for example when the network is lost. */
    public static void fail(String message) {
        SpeechUnderstander understander = recording;
        if (understander == null) {
            return;
        }
        recording = null;
        understander.listener.onError(-1, message);
    }

    public void stop() {
        if (recording != this) {
            return;
        }
        recording = null;
        listener.onEvent(1102, 0);
        String nlu = heard.isEmpty() ? "{\"error\":{\"message\":\"nothing was heard\"}}"
                : "{\"general\":{\"text\":" + JSONObject.quote(heard) + "}}";
        listener.onResult(1201, result("full", heard, ",\"net_nlu\":[" + nlu + "]"));
        listener.onEvent(1119, 0);
    }

    public void cancel() {
        if (recording == this) {
            recording = null;
        }
    }

    private static String result(String type, String text, String nlu) {
        return "{\"net_asr\":[{\"result_type\":\"" + type + "\",\"recognition_result\":"
                + JSONObject.quote(text) + "}]" + nlu + "}";
    }
}
