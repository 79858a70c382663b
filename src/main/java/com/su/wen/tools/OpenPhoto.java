package com.su.wen.tools;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;

/**
 * 打开相册: the picked image comes back to the activity with request code 30.
 */
public class OpenPhoto {

    public static void Open2(Activity activity) {
        activity.startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 30);
    }
}
