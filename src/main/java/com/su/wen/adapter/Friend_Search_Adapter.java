/*
 * Adapter for friend search results. Each row shows an avatar loaded through Universal Image
 * Loader with the avatar display options, plus the friend's name, signature and an action icon.
 * type is fixed at construction and decides whether that icon becomes the remove-friend image.
 * NotifyChanged swaps in a new list and refreshes it.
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
import com.su.wen.Bean.Friend_SearchBean;
import com.su.wen.tools.ImageOptHelper;
import com.su.wen.zhizhuse.R;

import java.util.List;

/*
 * 好友搜索列表适配器
 */

public class Friend_Search_Adapter extends BaseAdapter{

	List<Friend_SearchBean> lists;
	Context  mcontext;
	/**
	 * 1 selects the remove icon; any other value keeps the icon set in the layout.
	 */
	int  type=0;
	ImageLoader loader;
	//type为1时显示删除好友图标
	public  Friend_Search_Adapter( Context  mcontext,List<Friend_SearchBean> lists,int type) {
		this.lists=lists;
		this.mcontext=mcontext;
		this.type=type;
		loader=ImageLoader.getInstance();
	}

	public void NotifyChanged(List<Friend_SearchBean> lists){
		this.lists=lists;
		this.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public Object getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A ViewHolder stored as the view's tag saves the child lookups when a row is recycled.
		if (convertView == null) {
			holder=new ViewHolder();
			convertView=LayoutInflater.from(mcontext).inflate(R.layout.item_friend_search,null);
			holder.imageView=(ImageView)convertView.findViewById(R.id.friend_search_touxian);
			holder.name=(TextView)convertView.findViewById(R.id.friend_search_title1);
			holder.qianming=(TextView)convertView.findViewById(R.id.friend_search_qianming);
			holder.addremove=(ImageView) convertView.findViewById(R.id.friend_search_addremove);
			convertView.setTag(holder);
		}else {
			holder=(ViewHolder) convertView.getTag();
		}
		Friend_SearchBean bean=lists.get(position);
		holder.imageView=(ImageView)convertView.findViewById(R.id.friend_search_touxian);
		loader.displayImage(bean.getHead_img2(),holder.imageView, ImageOptHelper.getTouXian());
		holder.name.setText(bean.getFriend_name());
		  // A signature given as the text "null" is shown as empty. getAutograph() must not return
		  // null, because equals is called on it.
		  if (!bean.getAutograph().equals("null")) {
			holder.qianming.setText(bean.getAutograph());
		} else {
			holder.qianming.setText("");
		}
		  // Only type 1 changes the icon. Since type is the same for every row, a recycled row
		  // never needs it reset.
		  if (type == 1) {
			holder.addremove.setImageResource(R.drawable.fragment_2_removefriend);
		}
		

		return convertView;
	}
	
    class ViewHolder{
    	ImageView imageView;
    	TextView name;
    	TextView qianming;
    	ImageView addremove;
    }

}
