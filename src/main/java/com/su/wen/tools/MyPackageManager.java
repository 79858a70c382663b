/*
 * checkPermission returns 1 when the permission is already held or the device is below API 23,
 * where permissions come with the install; otherwise it asks the user with requestCode and returns
 * 0, which means a request is pending, not that it was denied.
 */
package com.su.wen.tools;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public class MyPackageManager {

	public static int checkPermission(Activity context, String permision ,int requestCode) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			int permissionCheck = ContextCompat.checkSelfPermission(
					context, permision);
			if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
				ActivityCompat
						.requestPermissions(context, new String[]{permision},
								requestCode);
				return 0;
			}
			return 1;
		}
		return 1;

	}

	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode)
		{
			case 23:
			{

				if(grantResults.length > 0&& grantResults[0]== PackageManager.PERMISSION_GRANTED)
				{


				}
				break;
			}
			default:
				break;
		}
	}
}
