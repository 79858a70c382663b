/*
 * Shows a list of group chats, each row with a portrait, the group name, a fixed label from
 * resources and the group's signature. getView reuses rows through ViewHoider tags, sets a local
 * default portrait and then asks ImageLoader for the image at the address in image. setChanged
 * swaps in a new list and redraws.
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
import com.su.wen.Bean.QunBean;
import com.su.wen.tools.ImageOptHelper;
import com.su.wen.zhizhuse.R;

import java.util.List;

public class QunList_Adapter extends BaseAdapter {

	Context mContext;
	List<QunBean> beans;

	/**
	 * Every row loads this same address; nothing per group changes the portrait.
	 */
	String image = "http://app.example/upload/group/rc_default_discussion_portrait.png";

	public QunList_Adapter(Context mContext, List<QunBean> beans) {
		this.beans = beans;
		this.mContext = mContext;
	}
	
	public void setChanged(List<QunBean> beans){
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
		ViewHoider hoider = null;
		if (convertView == null) {
			hoider = new ViewHoider();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item,
					null);
			hoider.imageView = (ImageView) convertView
					.findViewById(R.id.friend_touxian);
			hoider.textView1 = (TextView) convertView
					.findViewById(R.id.friend_title1);
			hoider.textView2 = (TextView) convertView
					.findViewById(R.id.friend_catalog);
			hoider.textView3 = (TextView) convertView
					.findViewById(R.id.friend_gexin);
			hoider.textView4 = (TextView) convertView
					.findViewById(R.id.friend_qianming);
			convertView.setTag(hoider);
		} else {
			hoider = (ViewHoider) convertView.getTag();
		}

		QunBean bean = beans.get(position);

		// Setting the local drawable first replaces whatever portrait a recycled row still shows
		// while the load runs.
		hoider.imageView.setImageResource(R.drawable.rc_default_discussion_portrait);

		ImageLoader.getInstance().displayImage(image, hoider.imageView,
				ImageOptHelper.getTouXian());
		hoider.textView1.setText(bean.getQname());
		// The catalog header in this row layout stays hidden for every group.
		hoider.textView2.setVisibility(View.GONE);
		hoider.textView3.setText(mContext.getResources().getString(
				R.string.friend_mymain_5));
		// The literal text "null" gets the resource placeholder; any other value is shown as
		// given.
		if (bean.getAutograph().equals("null")) {
			hoider.textView4.setText(mContext.getResources().getString(
					R.string.geren_xinxi_5_1));
		} else {
			hoider.textView4.setText(bean.getAutograph());
		}

		return convertView;
	}

	class ViewHoider {
		ImageView imageView;
		TextView textView1, textView2, textView3, textView4;
	}

}
