/*
 * Builds the drawer menu rows from menu_listBean items, each with an icon and two texts, sized so
 * that six rows fill the list's height. Position 0 is styled as a header. Positions 1 and 2 carry
 * message badges managed by MassggeRad, and every other row hides its badge.
 */
package com.su.wen.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.su.wen.Bean.menu_listBean;
import com.su.wen.tools.MassggeRad;
import com.su.wen.zhizhuse.R;

import java.util.List;

public class Menu_Adapter extends BaseAdapter {

	List<menu_listBean> beans;
	Context mContext;
	
	public Menu_Adapter(Context mContext,List<menu_listBean> beans) {
		this.beans=beans;
		this.mContext=mContext;
	}
	
	public void setChanged(List<menu_listBean> beans) {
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
		// A new view is inflated on every call and convertView is ignored, so the per-position
		// styling below never leaks into another row.
		View view=LayoutInflater.from(mContext).inflate(R.layout.drawer_menu_item, null);
		int i=parent.getHeight();
		Log.v("this", "ViewGroup高度:"+i);
		// Each row gets one sixth of the parent's current height. For example, a 1200 px parent
		// gives rows 200 px high, and integer division drops any remainder.
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, i/6);
		ImageView imageView1=(ImageView) view.findViewById(R.id.drawer_menu_item_iv1);
		ImageView tubiao=(ImageView) view.findViewById(R.id.drawer_menu_item_iv2);
		TextView textView1=(TextView) view.findViewById(R.id.drawer_menu_item_tv1);
		TextView textView2=(TextView) view.findViewById(R.id.drawer_menu_item_tv2);
		TextView textView3=(TextView) view.findViewById(R.id.drawer_menu_item_rad);
		tubiao.setImageResource(beans.get(position).getImage());
		textView1.setText(beans.get(position).getText1());
		textView2.setText(beans.get(position).getText2());
		if(position==0){
			imageView1.setVisibility(View.VISIBLE);
			// The single-argument setTextSize takes sp units, so the header texts are 18 sp and 15
			// sp.
			textView1.setTextSize(18);
			textView2.setTextSize(15);
		}
		// Position 1 gets the discussion badge through setDiscussionMassggerad, and position 2
		// gets the badge from setVisibleMassggerad. INVISIBLE hides the badge on other rows but
		// keeps its space in the layout.
		if(position==1||position==2){
			if(position==1){
				MassggeRad.setDiscussionMassggerad(textView3);
			}else{
				MassggeRad.setVisibleMassggerad(textView3);
			}
		}else{//如果不是消息观察者则设置隐藏
			textView3.setVisibility(View.INVISIBLE);
		}
		view.setLayoutParams(params);
		return view;
	}

}
