/*
 * Fills a grid of group members, each cell an avatar with a name beneath, sized so five cells fit
 * across the grid. When flag is set, getCount adds two trailing cells that show add and remove
 * icons instead of members. getView reuses cells through ViewHolder tags and rebinds every visual
 * property on each call, since a recycled cell may have served either kind. NotifyChanged swaps in
 * a new list and redraws.
 */
package com.su.wen.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.su.wen.Bean.QunGrid_Bean;
import com.su.wen.tools.ImageOptHelper;
import com.su.wen.zhizhuse.R;

import java.util.List;

public class QunGridImageAdapter extends BaseAdapter {
	// 上下文对象
	private Context mContext;
	// 保存图片信息的list
	private List<QunGrid_Bean> paths;
	private GridView gv;
	private boolean flag = false;

	public QunGridImageAdapter(Context mContext, List<QunGrid_Bean> paths,
			boolean flag, GridView gv) {
		this.mContext = mContext;
		this.paths = paths;
		this.gv = gv;
		this.flag = flag;
	}

	public void NotifyChanged(List<QunGrid_Bean> paths) {
		this.paths = paths;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Example: 6 members with flag set give 8 cells, positions 0 to 5 are members, 6 is add
		// and 7 is remove.
		if (flag)
			return paths.size() + 2;
		else
			return paths.size();
	}

	@Override
	public Object getItem(int position) {
		return paths.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_qunliao_setting, null);
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.item_grid_qunliao_iv1);
			holder.textView = (TextView) convertView
					.findViewById(R.id.item_grid_qunliao_tv1);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Each cell side is a fifth of the grid's inner width. For example, width 500, spacing 10
		// and padding 10 per side give (500 - 40 - 20) / 5 = 88. The grid must already be laid
		// out, or getWidth() is 0.
		int horizontalSpacing = gv.getHorizontalSpacing();

		int with = (gv.getWidth() - horizontalSpacing * 4 - gv.getPaddingLeft() - gv
				.getPaddingRight()) / 5;

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(with, with);

		holder.imageView.setLayoutParams(params);
		if (flag) {
			// getCount() - 3 is the last member position, so this picks the two trailing cells;
			// with 8 cells it holds for 6 and 7.
			if (position > getCount() - 3) {
				// INVISIBLE keeps the label's space, so icon cells stay aligned with member cells.
				holder.textView.setVisibility(View.INVISIBLE);
				// Stops an avatar load started while this recycled cell showed a member, so it
				// cannot later overwrite the icon.
				ImageLoader.getInstance().cancelDisplayTask(holder.imageView);
				holder.imageView.setBackgroundColor(mContext.getResources()
						.getColor(R.color.lucency));
				if (position == getCount() - 1) {
					holder.imageView
							.setImageResource(R.drawable.item_grid_qunliao_remove);
				}
				if (position == getCount() - 2) {
					holder.imageView
							.setImageResource(R.drawable.item_grid_qunliao_add);
				}
			} else {
				QunGrid_Bean bean = paths.get(position);
				holder.textView.setVisibility(View.VISIBLE);
				holder.textView.setText(bean.getUser_name());
				// Member cells get the framed background from the chat library's resources,
				// replacing the transparent one an icon cell may have left on a recycled view.
				holder.imageView
						.setBackground(mContext
								.getResources()
								.getDrawable(
										io.rong.imkit.R.drawable.beijinkuan12));

				ImageLoader.getInstance().displayImage(bean.getHead_img(),
						holder.imageView, ImageOptHelper.getTouXian());
			}
		} else {
			// Without flag every position is a member, bound the same way as the member branch
			// above.
			QunGrid_Bean bean = paths.get(position);
			holder.textView.setVisibility(View.VISIBLE);
			holder.textView.setText(bean.getUser_name());
			holder.imageView
					.setBackground(mContext
							.getResources()
							.getDrawable(
									io.rong.imkit.R.drawable.beijinkuan12));
			ImageLoader.getInstance().displayImage(bean.getHead_img(),
					holder.imageView, ImageOptHelper.getTouXian());
		}

		return convertView;
	}

	class ViewHolder {
		ImageView imageView;
		TextView textView;
	}

}
