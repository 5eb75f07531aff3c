// Stand-in for the APICloud engine's web view, which hosts the web app whose JavaScript calls the
// module. Only what the module uses: the context that it runs in.
package com.uzmap.pkg.uzcore;

import android.content.Context;

public class UZWebView {
    private final Context context;

    public UZWebView(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
