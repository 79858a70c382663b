/*
 * Three parallel arrays of resource ids read by the same index: menu item i takes image[i],
 * text1[i] and text2[i], so all three six-entry arrays must change together.
 */
package com.su.wen.tools;

import com.su.wen.zhizhuse.R;

public class menu_listdata {
	
	 public static int[] image = { R.drawable.img_0, R.drawable.img_1,
		 R.drawable.loading, R.drawable.thone, R.drawable.tic_tac_toe,
		 R.drawable.chuti,};
	 public static int[] text1 = { R.string.layout_0_0, R.string.layout_1_0,
		 R.string.layout_2_0, R.string.layout_3_0, R.string.layout_4_0,
		 R.string.layout_5_0,};
	 public static int[] text2={ R.string.layout_0_1, R.string.layout_1_1,
		 R.string.layout_2_1, R.string.layout_3_1, R.string.layout_4_1,
		 R.string.layout_5_1,};
	 
}
