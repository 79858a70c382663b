/*
 * Lists posts as rows with the poster's avatar and name, a type badge, title, creation time,
 * address and distance. The constructor stores a fixed point as a LatLng, and getView passes each
 * post's coordinates to setjuli, which measures the distance to that point with DistanceUtil and
 * formats it in metres or kilometres. Rows are reused through ViewHolder tags; setChanged swaps
 * the list and redraws.
 */
package com.su.wen.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.su.wen.Bean.BaiDuBean;
import com.su.wen.tools.DensityUtil;
import com.su.wen.tools.ImageOptHelper;
import com.su.wen.zhizhuse.R;

import java.util.List;

public class RenWu_Adapter extends BaseAdapter {
	Context mContext;
	List<BaiDuBean> beans;

	ImageLoader loader;
	/**
	 * Reference point every row's distance is measured from; set once in the constructor.
	 */
	LatLng lng;

	public RenWu_Adapter(Context mContext, List<BaiDuBean> beans,
			double Latitude, double Longitude) {
		this.beans = beans;
		this.mContext = mContext;
		this.loader = ImageLoader.getInstance();
		this.lng = new LatLng(Latitude, Longitude);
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

	class ViewHolder {
		ImageView imageView;
		TextView textView1, textView2, textView3, textView4, textView5,
				textView6;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_fragment_back, null);
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.item_fragment_back_touxian);
			holder.textView1 = (TextView) convertView
					.findViewById(R.id.item_fragment_back_name);
			holder.textView2 = (TextView) convertView
					.findViewById(R.id.item_fragment_back_type);
			holder.textView3 = (TextView) convertView
					.findViewById(R.id.item_fragment_back_tv1);
			holder.textView4 = (TextView) convertView
					.findViewById(R.id.item_fragment_back_tv2);
			holder.textView5 = (TextView) convertView
					.findViewById(R.id.item_fragment_back_tv3);
			holder.textView6 = (TextView) convertView
					.findViewById(R.id.item_fragment_back_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		BaiDuBean bean = beans.get(position);

		loader.displayImage(bean.getHeadimage(), holder.imageView,
				ImageOptHelper.getTouXian());
		holder.textView1.setText(bean.getUsername());
		holder.textView2.setText(bean.getNew_type());
		// Status "1" picks the alternate badge background; any other status gets the default one,
		// which also resets a recycled row.
		if (bean.getStatus().equals("1")) {
			holder.textView2.setBackgroundResource(R.drawable.beijinkuan5_1);
		} else {
			holder.textView2.setBackgroundResource(R.drawable.beijinkuan5);
		}
		holder.textView3.setText(bean.getTitle());
		String time = DensityUtil.getTime(bean.getCreate_time());
		holder.textView4.setText(time);
		holder.textView5.setText(bean.getAddress());

		LatLng llng = new LatLng(bean.getLatitude(), bean.getLongitude());

		setjuli(llng, holder.textView6);

		return convertView;
	}

	/**
	 * Distances below 1000 are truncated to whole metres, e.g. 850.7 shows "850M".
	 */
	private void setjuli(LatLng llng, TextView textView6) {
		double juli = DistanceUtil.getDistance(lng, llng);// 距离

		Log.v("this", "距离：" + juli);

		String myjuli;
		if (juli < 1000) {
			int jr = (int) juli;
			myjuli = jr + "M";
		} else {
			// kilometres with one decimal place
			int jr = (int) juli / 100;
			// The cast happens before the division, so the value is truncated to tenths, not
			// rounded: 2345.9 gives 23, then 2.3, shown as "2.3KM".
			float f = jr / 10f;
			myjuli = f + "KM";
		}

		textView6.setText(myjuli);
	}

}
