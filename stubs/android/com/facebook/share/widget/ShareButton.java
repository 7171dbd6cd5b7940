// Stand-in for the Facebook SDK (see com.facebook.FacebookSdk): the share button shows the share
// dialog for its content.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.facebook.share.model.ShareContent;

public class ShareButton extends Button {
    private ShareContent shareContent;

    public ShareButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("Share");
        setOnClickListener(v -> ShareDialog.show((Activity) getContext(), shareContent));
    }

    public void setShareContent(ShareContent shareContent) {
        this.shareContent = shareContent;
    }
}
