/*
 * Binds a list of BaiDuBean records to rows of the item_jinjiyushe layout in a list widget. A
 * caller builds it with a context and a list, then calls setChanged with a new list to swap the
 * data and redraw. getView reuses row views through a holder kept in the view's tag, so each bind
 * rewrites every field it shows. In this adapter every row shows the second image and a fixed red
 * label, and hides the checkbox.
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

public class GeRenYuShe_Adapter extends BaseAdapter {

	List<BaiDuBean> beans;
	Context mContext;
	public GeRenYuShe_Adapter(Context mContext,List<BaiDuBean> beans){
		this.beans=beans;
		this.mContext=mContext;
	}
	/**
	 * Only the list reference is replaced. getCount and getView read beans directly, so later
	 * edits to the passed list appear on the next redraw.
	 */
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
		// The id is just the position, so a row's id changes whenever the list is reordered or
		// replaced.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHoader hoader=null;
		// A null convertView means there is no recycled row to reuse. The layout is inflated once,
		// and its child views are cached in a ViewHoader stored as the tag, which the else branch
		// reads back.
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
		// These fixed settings are applied on every bind, not only at inflation, so a recycled row
		// always ends up in the same state as a fresh one.
		hoader.imageView2.setVisibility(View.VISIBLE);
		// The shown number is one-based: position 0 displays "1" and position 4 displays "5".
		hoader.textView.setText(""+(position+1));
		hoader.textView6.setText(R.string.geren_yushe_1);
		// The colour is an ARGB int whose alpha byte ff makes the red fully opaque.
		hoader.textView6.setTextColor(0xffDD0725);
		hoader.checkBox.setVisibility(View.INVISIBLE);
		BaiDuBean duBean=beans.get(position);
		hoader.textView1.setText(duBean.getUsername());
		hoader.textView3.setText(duBean.getTitle());
		String time=DensityUtil.getTime(duBean.getCreate_time());
		hoader.textView4.setText(time);
		hoader.textView5.setText(duBean.getAddress());
		// A status of exactly "1" selects the beijinkuan5_1 background, and any other value
		// selects beijinkuan5. getStatus must not return null, or equals throws a
		// NullPointerException.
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
	
	List<String> integers=new ArrayList<String>();

	public List<String> getIntegers() {
		return integers;
	}
	public void setIntegers(List<String> integers) {
		this.integers = integers;
	}
}
