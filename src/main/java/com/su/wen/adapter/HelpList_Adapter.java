/*
 * Binds BaiDuBean records to item_zhizhu_help rows, showing the poster's head image, name, title,
 * formatted creation time and a type label. Row views are recycled through a holder stored as the
 * view's tag, and setChanged swaps in a new list and redraws. The head image is fetched
 * asynchronously by the ImageLoader singleton obtained in the constructor.
 */
package com.su.wen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.su.wen.Bean.BaiDuBean;
import com.su.wen.tools.DensityUtil;
import com.su.wen.tools.ImageOptHelper;
import com.su.wen.zhizhuse.R;

import java.util.List;

public class HelpList_Adapter extends BaseAdapter {
	List<BaiDuBean> beans;
	Context mContext;
	ImageLoader loader;

	public HelpList_Adapter(Context mContext, List<BaiDuBean> beans) {
		this.beans = beans;
		this.mContext = mContext;
		// One ImageLoader instance is fetched here and reused for every row rather than looked up
		// per bind.
		this.loader = ImageLoader.getInstance();
	}

	public void setChanged(List<BaiDuBean> beans) {
		this.beans = beans;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return beans.size();
	}

	@Override
	public Object getItem(int position) {
		return beans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHoader hoader = null;
		// Only a fresh row is inflated and searched for its children. A recycled row returns its
		// cached holder from the tag, which avoids repeated findViewById calls while scrolling.
		if (convertView == null) {
			hoader = new ViewHoader();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_zhizhu_help, null);
			hoader.imageView = (ImageView) convertView
					.findViewById(R.id.item_help_touxian);
			hoader.textView1 = (TextView) convertView
					.findViewById(R.id.item_help_name);
			hoader.textView2 = (TextView) convertView
					.findViewById(R.id.item_help_tv1);
			hoader.textView3 = (TextView) convertView
					.findViewById(R.id.item_help_tv2);
			hoader.textView4 = (TextView) convertView
					.findViewById(R.id.item_help_type);
			convertView.setTag(hoader);
		} else {
			hoader = (ViewHoader) convertView.getTag();
		}
		BaiDuBean duBean = beans.get(position);
		// displayImage runs on every bind, so a recycled ImageView is pointed at this row's URL
		// instead of keeping the previous row's picture. The options come from
		// ImageOptHelper.getTouXian.
		loader.displayImage(duBean.getHeadimage(), hoader.imageView,
				ImageOptHelper.getTouXian());
		hoader.textView1.setText(duBean.getUsername());
		hoader.textView2.setText(duBean.getTitle());
		String time = DensityUtil.getTime(duBean.getCreate_time());
		hoader.textView3.setText(time);
		// A status of "1" picks the beijinkuan5_1 background, and anything else picks beijinkuan5.
		// A null status would throw here.
		if (duBean.getStatus().equals("1")) {
			hoader.textView4.setBackgroundResource(R.drawable.beijinkuan5_1);
		} else {
			hoader.textView4.setBackgroundResource(R.drawable.beijinkuan5);
		}
		hoader.textView4.setText(duBean.getNew_type());
		return convertView;
	}

	class ViewHoader {
		ImageView imageView;
		TextView textView1, textView2, textView3, textView4;
	}
}
