/*
 * Shows the search history strings as rows of item_search. NotifyChanged swaps in a whole new list
 * and redraws, which fits the full lists that GetSqliteData returns after each change.
 */
package com.su.wen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.su.wen.zhizhuse.R;

import java.util.List;

/**
 * 搜索历史记录列表: one row per search text.
 */
public class Search1_Adapter extends BaseAdapter {
	Context mContext;
	List<String> lists;

	public Search1_Adapter(Context mContext, List<String> lists) {
		this.mContext = mContext;
		this.lists = lists;
	}

	/**进行全局刷新adapter*/
	public void NotifyChanged(List<String> lists) {
		// The list reference is replaced, not merged or copied.
		this.lists = lists;
		notifyDataSetChanged();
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
		// The row id is just the position, so ids shift when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A reused row keeps its inflated layout. Only the text is set again for each position.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_search, null);
		}
		((TextView) convertView.findViewById(R.id.item_search_tv)).setText(lists.get(position));
		return convertView;
	}
}
