package com.su.wen.widget;

import android.content.Context;

/**
 * 滚轮工具.
 */
public class Utils {

    /** 按屏幕密度换算: dp 值 → 像素 */
    public static float dpToPixel(Context context, float val) {
        return val * context.getResources().getDisplayMetrics().density;
    }
}
