package com.su.wen.tools;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Timer;
import java.util.TimerTask;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation.ConversationType;
import io.rong.message.TextMessage;

/**
 * 常用工具: toasts, dp/px, screen size, the time shown in lists, focus with the soft keyboard, the greeting to a new friend.
 */
public class DensityUtil {

    public static void makeText(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static int dip2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidthPixels(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeightPixels(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** 服务器时间 "yyyy-MM-dd HH:mm:ss" 显示为 "MM-dd HH:mm"; other text stays as it is. */
    public static String getTime(String time) {
        try {
            return new SimpleDateFormat("MM-dd HH:mm").format(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time));
        } catch (ParseException | NullPointerException e) {
            return time;
        }
    }

    /** 获取编辑框焦点并弹出软键盘 */
    public static void getfocus(final EditText editText) {
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) editText.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(editText, 0);
            }
        }, 998);
    }

    /** 添加好友成功后给新好友发一条会话消息 */
    public static void sendMessage(String username, String targetRid) {
        RongIM.getInstance().getRongIMClient().sendMessage(ConversationType.PRIVATE, targetRid,
                TextMessage.obtain("我是" + username + "，我们已经是好友了，一起来聊天吧！"), null, null, null);
    }
}
