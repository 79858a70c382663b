/* Stand-in for the Baidu map SDK's BitmapDescriptor: an icon, either a bitmap or a drawable resource. */
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.widget.ImageView;

public final class BitmapDescriptor {
    final Bitmap bitmap;
    final int res;

    BitmapDescriptor(Bitmap bitmap, int res) {
        this.bitmap = bitmap;
        this.res = res;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    void into(ImageView v) {
        if (bitmap != null) {
            v.setImageBitmap(bitmap);
        } else {
            v.setImageResource(res);
        }
    }
}
