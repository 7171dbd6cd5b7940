// Stand-in for the Facebook SDK (see com.facebook.FacebookSdk): what is shared.
package com.facebook.share.model;

public abstract class ShareContent {
}
