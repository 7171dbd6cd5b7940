// Stand-in for the Facebook SDK (see com.facebook.FacebookSdk): Facebook's share dialog can't be
// shown here; the post it would publish is kept as the last one shared.
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.share.model.ShareContent;

public class ShareDialog {
    private static ShareContent lastShared;

    public static void show(Activity activity, ShareContent content) {
        lastShared = content;
    }
}
