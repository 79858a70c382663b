/*
 * Fills a GridView with images decoded from file paths, plus one trailing tile that shows a fixed
 * add-picture drawable. Each cell's size is computed from the grid's current width on every
 * getView call, so the grid must already be measured. NotifyChanged swaps in a new path list and
 * redraws every cell.
 */
package com.su.wen.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.su.wen.tools.DensityUtil;
import com.su.wen.zhizhuse.R;

import java.util.List;

public class WriteGridImageAdapter extends BaseAdapter {

	private Context mContext;
	private List<String> paths;// 图片完整地址
	private GridView gv;

	public WriteGridImageAdapter(Context context, List<String> paths, GridView gv) {
		this.mContext = context;
		this.paths = paths;
		this.gv = gv;
	}

	/**进行全局刷新adapter*/
	public void NotifyChanged(List<String> urls) {
		this.paths = urls;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// There is one cell more than there are paths, and the last position is the add tile;
		// three paths give four cells.
		return paths.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		return paths.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_grid_geren_yushe, null);
			holder.imageView1 = (ImageView) convertView.findViewById(R.id.item_grid_geren_yushe_iv1);
			holder.imageView2 = (ImageView) convertView.findViewById(R.id.item_grid_geren_yushe_iv2);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		int vspace = gv.getHorizontalSpacing();
		// The grid has four columns: the width minus six spacings, both paddings and 40dp, divided
		// by four. For example, a width of 1080px, spacing of 10px, padding of 20px on each side
		// and 40dp as 120px give (1080-60-40-120)/4 = 215px square.
		int with = (gv.getWidth() - vspace * 6 - gv.getPaddingLeft() - gv.getPaddingRight() - DensityUtil.dip2px(mContext, 40)) / 4;
		Log.v("this", "gridview宽度：" + gv.getWidth() + "  getPaddingLeft" + gv.getPaddingLeft() + "  with" + with);
		RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(with, with);
		holder.imageView1.setLayoutParams(rp);
		// Each earlier position shows a photo and makes the second view visible. The last shows
		// the add drawable with the second view gone, which also resets recycled cells.
		if (position < getCount() - 1) {
			String path = (String) getItem(position);
			// A file that cannot be decoded yields null, leaving the image view empty.
			Bitmap bm = BitmapFactory.decodeFile(path);
			holder.imageView1.setImageBitmap(bm);
			holder.imageView2.setVisibility(View.VISIBLE);
		} else {
			holder.imageView1.setImageResource(R.drawable.fabu_addtupian);
			holder.imageView2.setVisibility(View.GONE);
		}
		return convertView;
	}

	class ViewHolder {
		ImageView imageView1;
		ImageView imageView2;
	}
}
