// Stand-in for the APICloud engine's context of one JavaScript call module.NAME(params, callback):
// it holds the call's params, and the callback stands for the JavaScript function of the call.
package com.uzmap.pkg.uzcore.uzmodule;

import java.util.function.Consumer;

import org.json.JSONObject;

public class UZModuleContext {
    private final JSONObject params;
    private final Consumer<String> callback;

    public UZModuleContext(JSONObject params, Consumer<String> callback) {
        this.params = params;
        this.callback = callback;
    }

    public String optString(String name) {
        return params.optString(name);
    }

    public String optString(String name, String fallback) {
        return params.optString(name, fallback);
    }

    /** Hands ret's JSON text to the JavaScript callback; delete (drop the callback after) is not kept here. */
    public void success(JSONObject ret, boolean delete) {
        callback.accept(ret.toString());
    }
}
