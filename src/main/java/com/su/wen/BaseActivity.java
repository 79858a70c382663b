package com.su.wen;

import android.support.v4.app.FragmentActivity;

/**
 * 所有界面的基类: a support FragmentActivity, so screens can hold support fragments.
 */
public class BaseActivity extends FragmentActivity {
}
