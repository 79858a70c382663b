/* Stand-in for RongCloud IMLib's UserInfo (id, name, portrait). */
package io.rong.imlib.model;

import android.net.Uri;

public class UserInfo {
    final String userId, name;

    public UserInfo(String userId, String name, Uri portraitUri) {
        this.userId = userId;
        this.name = name;
    }

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }
}
