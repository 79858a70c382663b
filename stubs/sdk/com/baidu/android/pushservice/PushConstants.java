/*
 * Stand-in for the Baidu push SDK's PushConstants. Every push-service broadcast has the action
 * ACTION_RECEIVE and an extra "method" (see PushMessageReceiver for the methods and their extras).
 */
package com.baidu.android.pushservice;

public class PushConstants {
    public static final int LOGIN_TYPE_API_KEY = 0;
    public static final String ACTION_RECEIVE = "com.baidu.android.pushservice.action.RECEIVE";
}
