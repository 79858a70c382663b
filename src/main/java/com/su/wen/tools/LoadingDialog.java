/*
 * Shows a translucent, untitled loading dialog centred over the activity given at construction,
 * then dismisses it. Each Opendialog call builds a new Dialog and overwrites the field, so
 * Removedialog dismisses only the latest one and does nothing before the first open.
 */
package com.su.wen.tools;

import android.app.Activity;
import android.app.Dialog;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.su.wen.zhizhuse.R;

public class LoadingDialog {
	
	 /**
	  * Null until Opendialog runs; getDialog returns it as is.
	  */
	 Dialog dialog;
	 private Activity activity;
	 
	 public LoadingDialog(Activity activity){
		 this.activity = activity;
	 }
	 
	 public Dialog getDialog() {
        return dialog;
     }
	 
	 public void Opendialog(){
		 dialog=new Dialog(activity);
	        //去掉dialog的标题，必须在setContentView（）之前
	        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	        View view=LayoutInflater.from(activity).inflate(R.layout.my_dialog, null);
	        dialog.setContentView(view);
	        Window dialogWindow = dialog.getWindow();
	        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
	        dialogWindow.setGravity(Gravity.CENTER); // 此处可以设置dialog显示的位置为居中
	        lp.alpha = 0.7f; // 设置本身透明度
	        lp.dimAmount = 0.5f; // 设置黑暗度
	        dialogWindow.setAttributes(lp);
	        // 将属性设置给窗体
	        WindowManager m = activity.getWindowManager();
	        Display d = m.getDefaultDisplay(); // 获取屏幕宽、高用
	        WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
	        // Both sides come from the display width, so on a 1080-px-wide screen the dialog is a
	        // 324×324 square whatever the screen height.
	        p.height = (int) (d.getWidth() * 0.3); // 高度设置为屏幕宽度的0.3
	        p.width = (int) (d.getWidth() * 0.3); // 宽度设置为屏幕宽度的0.3

        dialogWindow.setAttributes(p);
        // 将属性设置给窗体
        dialogWindow.setBackgroundDrawableResource(R.color.black);// 用来设置dialog的背景。
        dialog.show();
	 }
	 
	 public void Removedialog(){
		 if(dialog!=null)
			 dialog.dismiss();
	 }

	
}
