/*
 * Lists the friends to choose for a new group chat. Its rows come from a SortModel list that is
 * already sorted. The checked state is not stored in the rows. It comes from a list of position
 * strings that the caller replaces through setInteger, so check marks follow positions and not
 * friends.
 */
package com.su.wen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.su.wen.friendlist.SortAdapter;
import com.su.wen.friendlist.SortModel;
import com.su.wen.tools.ImageOptHelper;
import com.su.wen.zhizhuse.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 创建群聊时选择好友的列表: rows sorted by letter, a letter header on the first row of each
 * letter, and a check box that follows the chosen positions.
 */
public class DiscussionAdapter extends SortAdapter {
	/**
	 * Positions are kept as decimal strings. For example, "3" checks the fourth row.
	 */
	private List<String> integers = new ArrayList<>();

	public DiscussionAdapter(Context mContext, List<SortModel> list) {
		super(mContext, list);
	}

	public void updateListView(List<SortModel> list) {
		// The list reference is replaced, not copied. Any change the caller makes to it later
		// shows up on the next redraw.
		this.list = list;
		notifyDataSetChanged();
	}

	/** 选中的位置 (十进制字符串) */
	public void setInteger(List<String> integers) {
		// After this call the caller's list is the one used for every check mark.
		this.integers = integers;
		notifyDataSetChanged();
	}

	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();
			// Rows are inflated once and reused through the holder. Every field is set again below
			// for each position.
			view = LayoutInflater.from(mContext).inflate(R.layout.item_discussion, null);
			holder.tvLetter = (TextView) view.findViewById(R.id.friend_catalog);
			holder.tvTitle = (TextView) view.findViewById(R.id.friend_title1);
			holder.imageView = (ImageView) view.findViewById(R.id.friend_touxian);
			holder.checkBox = (CheckBox) view.findViewById(R.id.friend_discussion_cb1);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		SortModel model = list.get(position);
		holder.tvTitle.setText(model.getName());
		ImageLoader.getInstance().displayImage(model.getUri(), holder.imageView, ImageOptHelper.getThone());
		// A row is checked only when its exact position string is in the list. A list holding "03"
		// does not check row 3.
		holder.checkBox.setChecked(integers.contains("" + position));
		// The letter header appears only on the row that getPositionForSection returns for this
		// row's first sort letter. Later rows with the same letter hide it. Both branches set
		// visibility, because a reused row may come from either case.
		if (position == getPositionForSection(model.getSortLetters().charAt(0))) {
			holder.tvLetter.setVisibility(View.VISIBLE);
			holder.tvLetter.setText("  " + model.getSortLetters());
		} else {
			holder.tvLetter.setVisibility(View.GONE);
		}
		return view;
	}

	static final class ViewHolder {
		TextView tvLetter;
		TextView tvTitle;
		ImageView imageView;
		CheckBox checkBox;
	}
}
