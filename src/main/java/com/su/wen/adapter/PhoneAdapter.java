/*
 * Binds a list of Phone_Bean contacts to rows showing name, number and avatar, grouped under
 * letter headers. getView reuses row views through ViewHolder tags, loads each avatar through the
 * shared ImageLoader, and decides per row whether the action button invites by SMS. A row shows
 * its letter header only when it is the first row with that sort letter, which
 * getSectionForPosition and getPositionForSection work out together, so the list should already be
 * sorted by sort letter.
 */
package com.su.wen.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.PhoneNumberUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.su.wen.Data.MyHttpApi;
import com.su.wen.Data.Phone_Bean;
import com.su.wen.tools.ImageOptHelper;
import com.su.wen.zhizhuse.R;

import java.util.List;
import java.util.Locale;

public class PhoneAdapter extends BaseAdapter implements SectionIndexer {
	private List<Phone_Bean> list = null;
	private Context mContext;

	private ImageLoader loader;
	private int type = 0;

	public PhoneAdapter(Context mContext, List<Phone_Bean> lists) {
		this.mContext = mContext;
		list = lists;
		loader = ImageLoader.getInstance();
	}

	public PhoneAdapter(Context mContext, List<Phone_Bean> lists, int type) {
		this.mContext = mContext;
		list = lists;
		loader = ImageLoader.getInstance();
		this.type = type;
	}

	/**
	 * Keeps the passed list itself as the backing list, then redraws.
	 */
	public void updateListView(List<Phone_Bean> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	public int getCount() {
		return this.list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View view, ViewGroup arg2) {
		ViewHolder viewHolder = null;
		// Child views are looked up only for a new row; a recycled row reuses the holder stored in
		// its tag.
		if (view == null) {
			viewHolder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(R.layout.item_phone,
					null);
			viewHolder.tvTitle = (TextView) view
					.findViewById(R.id.friend_title1);
			viewHolder.tvLetter = (TextView) view
					.findViewById(R.id.friend_catalog);
			viewHolder.tvPhone = (TextView) view
					.findViewById(R.id.friend_phone);
			viewHolder.tvAdd = (TextView) view
					.findViewById(R.id.friend_discussion_yaoqing);
			viewHolder.imageView = (ImageView) view
					.findViewById(R.id.friend_touxian);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}

		final Phone_Bean mContent = list.get(position);

		viewHolder.tvPhone.setText(mContent.getPhone());
		viewHolder.tvTitle.setText(mContent.getUsername());

		loader.displayImage(mContent.getUserurl(), viewHolder.imageView,
				ImageOptHelper.getThone());

		// When getI() is 1 the button gets a resource label and background and its listener is
		// removed; clearing it matters because a recycled view may still hold the invite listener
		// set for another row.
		if (mContent.getI() == 1) {
			viewHolder.tvAdd.setText(mContext.getResources().getText(
					R.string.phone_mymain_2));
			viewHolder.tvAdd.setBackgroundResource(R.drawable.beijinkuan4);
			viewHolder.tvAdd.setOnClickListener(null);
		} else {
			viewHolder.tvAdd.setText("邀请");
			viewHolder.tvAdd.setBackgroundResource(R.color.title_bg);
			viewHolder.tvAdd.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// The SMS composer opens only for numbers PhoneNumberUtils accepts as global
					// numbers; any other number makes the tap do nothing.
					if (PhoneNumberUtils.isGlobalPhoneNumber(mContent
							.getPhone())) {
						Intent intent = new Intent(Intent.ACTION_SENDTO, Uri
								.parse("smsto:" + mContent.getPhone()));
						intent.putExtra("sms_body", MyHttpApi.Api_message);
						mContext.startActivity(intent);
					}

				}
			});
		}

		// Example: with sort letters A, A, B, row 1 maps to 65, getPositionForSection(65) returns
		// 0, so row 1 hides its header while rows 0 and 2 show one.
		int section = getSectionForPosition(position);
		if (position == getPositionForSection(section)) {
			viewHolder.tvLetter.setVisibility(View.VISIBLE);
			viewHolder.tvLetter.setText("  " + mContent.getSortLetters());
		} else {
			viewHolder.tvLetter.setVisibility(View.GONE);
		}
		return view;

	}

	static final class ViewHolder {
		ImageView imageView;
		TextView tvLetter;
		TextView tvTitle;
		TextView tvPhone, tvAdd;
	}

	/**
	 * Returns the char code of the first sort letter as is, e.g. "B" gives 66; an empty sort
	 * string throws.
	 */
	public int getSectionForPosition(int position) {
		return list.get(position).getSortLetters().charAt(0);
	}

	/**
	 * Linear scan for the first row whose upper-cased first sort letter equals the section code;
	 * -1 when none does, so no row position matches and the header stays hidden.
	 */
	public int getPositionForSection(int section) {
		for (int i = 0; i < getCount(); i++) {
			String sortStr = list.get(i).getSortLetters();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Upper-cases the first non-blank character and returns it if it is A to Z, else "#": " zhang"
	 * gives "Z", "7" gives "#".
	 */
	private String getAlpha(String str) {
		String sortStr = str.trim().substring(0, 1).toUpperCase(Locale.ROOT);
		if (sortStr.matches("[A-Z]")) {
			return sortStr;
		} else {
			return "#";
		}
	}

	@Override
	public Object[] getSections() {
		return null;
	}
}
