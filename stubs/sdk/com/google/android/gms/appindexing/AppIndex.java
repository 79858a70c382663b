/* Stand-in for Google Play services' AppIndex: an API token that does nothing. */
package com.google.android.gms.appindexing;

public final class AppIndex {
    public static final Object API = new Object();
}
