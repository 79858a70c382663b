/*
 * Binds BaiDuBean records to item_jinjiyushe rows, hiding the second image and ticking each row's
 * checkbox when its position appears in the integers list. The list holds positions as strings,
 * and the caller reads or replaces it through getIntegers and setIntegers. getView reads the list
 * on each bind, so new ticks appear only after a redraw such as setChanged or
 * notifyDataSetChanged. Row views are recycled through a holder stored as the tag.
 */
package com.su.wen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.su.wen.Bean.BaiDuBean;
import com.su.wen.tools.DensityUtil;
import com.su.wen.zhizhuse.R;

import java.util.ArrayList;
import java.util.List;

public class JinJiShe_Adapter extends BaseAdapter {

	List<BaiDuBean> beans;
	Context mContext;
	public JinJiShe_Adapter(Context mContext,List<BaiDuBean> beans){
		this.beans=beans;
		this.mContext=mContext;
	}
	public void setChanged(List<BaiDuBean> beans){
		this.beans=beans;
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
		ViewHoader hoader=null;
		if(convertView==null){
			hoader=new ViewHoader();
			convertView=LayoutInflater.from(mContext).inflate(R.layout.item_jinjiyushe, null);
			hoader.imageView = (ImageView) convertView.findViewById(R.id.item_jinjiyushe_touxian);
			hoader.textView = (TextView) convertView.findViewById(R.id.item_jinjiyushe_title);
			hoader.textView1 = (TextView) convertView.findViewById(R.id.item_jinjiyushe_name);
			hoader.textView2 = (TextView) convertView.findViewById(R.id.item_jinjiyushe_type);
			hoader.textView3 = (TextView) convertView.findViewById(R.id.item_jinjiyushe_tv1);
			hoader.textView4 = (TextView) convertView.findViewById(R.id.item_jinjiyushe_tv2);
			hoader.textView5 = (TextView) convertView.findViewById(R.id.item_jinjiyushe_tv3);
			hoader.textView6 = (TextView) convertView.findViewById(R.id.item_jinjiyushe_tv);
			hoader.imageView2=(ImageView) convertView.findViewById(R.id.item_jinjiyushe_iv);
			hoader.checkBox=(CheckBox) convertView.findViewById(R.id.item_jinjiyushe_cb);
			convertView.setTag(hoader);
		}else{
			hoader =(ViewHoader) convertView.getTag();
		}
		// Visibility is set on every bind, so a recycled row never carries over a visible image.
		hoader.imageView2.setVisibility(View.GONE);
		hoader.textView.setText(""+(position+1));
		// The box is cleared first because a recycled row may still hold the previous row's tick.
		// The loop below re-ticks it only when this position is listed.
		hoader.checkBox.setChecked(false);
		// Each entry is parsed as a decimal int and compared with the position. For example,
		// ["0","3"] ticks rows 0 and 3, shown as "1" and "4". Duplicates are harmless, and a
		// non-numeric entry throws a NumberFormatException.
		for(String i:integers){
			int in=Integer.valueOf(i);
			if(in==position){
				hoader.checkBox.setChecked(true);
			}
		}
		BaiDuBean duBean=beans.get(position);
		hoader.textView1.setText(duBean.getUsername());
		hoader.textView3.setText(duBean.getTitle());
		String time=DensityUtil.getTime(duBean.getCreate_time());
		hoader.textView4.setText(time);
		hoader.textView5.setText(duBean.getAddress());
		
		// A status of "1" selects beijinkuan5_1, and any other value selects beijinkuan5. A null
		// status would throw.
		if(duBean.getStatus().equals("1")){
			hoader.textView2.setBackgroundResource(R.drawable.beijinkuan5_1);
		}else{
			hoader.textView2.setBackgroundResource(R.drawable.beijinkuan5);
		}
		hoader.textView2.setText(duBean.getNew_type());
		
		return convertView;
	}

	class ViewHoader{
		ImageView imageView;
		TextView textView,textView1,textView2,textView3,
		textView4,textView5,textView6;
		CheckBox checkBox;
		ImageView imageView2;
	}
	
	/**
	 * getIntegers returns this same list object, so a caller's additions take effect on the next
	 * bind without calling setIntegers.
	 */
	List<String> integers=new ArrayList<String>();
	
	public List<String> getIntegers() {
		return integers;
	}
	public void setIntegers(List<String> integers) {
		this.integers = integers;
	}
}
