/*
 * Shows a feed of DongTai_Bean posts, each with avatar, name, text, time, like count and zero, one
 * or several images. The user can like a post or open its images in Image_Browser_Activity.
 * getView binds a row and attaches listeners built fresh for that bind: MyClickZan sends the like
 * through ZZQ_Data.ClickDongtai_Post, and MyHandlerInterface handles the reply by updating both
 * the post object and the row's views. MyGridViewIntent and MyImageViewIntent start the image
 * browser. Posts with several images fill a GridView through HotGridImageAdapter, whose cell size
 * comes from the shared with and horizontalSpacing fields, measured from the first laid-out grid
 * and reused for all rows.
 */
package com.su.wen.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.su.wen.Bean.DongTai_Bean;
import com.su.wen.Bean.YanzhenBean;
import com.su.wen.Data.ZZQ_Data;
import com.su.wen.activity.Image_Browser_Activity;
import com.su.wen.tools.DensityUtil;
import com.su.wen.tools.ImageOptHelper;
import com.su.wen.zhizhuse.R;

import java.io.FileNotFoundException;
import java.io.Serializable;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi") 
public class HotList_Adapter extends BaseAdapter {

	List<DongTai_Bean> beans;
	Context mContext;
	ImageLoader loader;
	/**
	 * The id is read once from the MyZhiZhuShe preferences in the constructor, with an empty
	 * string if it is absent, and is sent with every like request.
	 */
	String rid; 
	public HotList_Adapter(Context mContext,List<DongTai_Bean> beans){
		this.beans=beans;
		this.mContext=mContext;
		loader=ImageLoader.getInstance();
		SharedPreferences MyZhiZhuShe = mContext.getSharedPreferences(
				"MyZhiZhuShe", Context.MODE_PRIVATE);
		rid=MyZhiZhuShe.getString("rid", "");
	}
	public void setChanged(List<DongTai_Bean> beans){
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder=null;
		if(convertView==null){
			holder=new ViewHolder();
			convertView=LayoutInflater.from(mContext).inflate(R.layout.item_zhizhu_hot, null);
			holder.imageView=(ImageView) convertView.findViewById(R.id.item_hot_touxian);
			holder.textView1=(TextView) convertView.findViewById(R.id.item_hot_name);
			holder.textView2=(TextView) convertView.findViewById(R.id.item_hot_text);
			holder.textView3=(TextView) convertView.findViewById(R.id.item_hot_time);
			holder.textView4=(TextView) convertView.findViewById(R.id.item_hot_zan_tv1);
			holder.imageView2=(ImageView) convertView.findViewById(R.id.item_hot_zan_iv1);
			holder.linearLayout=(LinearLayout) convertView.findViewById(R.id.item_hot_zan_llt);
			holder.framelayout=(FrameLayout) convertView.findViewById(R.id.item_gridview);
			holder.mGridView=(GridView) holder.framelayout.findViewById(R.id.item_gridview_duo_whgv);
			holder.mImageView=(ImageView) holder.framelayout.findViewById(R.id.item_gridview_dan_iv);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		DongTai_Bean bean=beans.get(position);
		loader.displayImage(bean.getHead_img2(), holder.imageView,ImageOptHelper.getTouXian());
		holder.textView1.setText(bean.getUser_name());
		holder.textView2.setText(bean.getContent());
		
		String time=DensityUtil.getTime(bean.getTime());
		holder.textView3.setText(time);
		holder.textView4.setText(bean.getNice());
		// A click_status of 0 shows the finger icon, and any other value shows finger_up.
		if(bean.getClick_status()==0){
			holder.imageView2.setImageResource(R.drawable.finger);
		}else{
			holder.imageView2.setImageResource(R.drawable.finger_up);
		}
		// The image count chooses the layout: none hides both image views, one shows the single
		// ImageView, and two or more show the grid.
		if(bean.getImages().size()==0){
			holder.mGridView.setVisibility(View.GONE);
			holder.mImageView.setVisibility(View.GONE);
		}else if(bean.getImages().size()==1){
			holder.mGridView.setVisibility(View.GONE);
			holder.mImageView.setVisibility(View.VISIBLE);
			loader.displayImage(bean.getImages().get(0), holder.mImageView);
			// A new listener is attached on every bind, so a recycled row opens the images of the
			// post it now shows. With no images the single view is hidden instead.
			holder.mImageView.setOnClickListener(new MyImageViewIntent(bean));
		}else{
			holder.mGridView.setVisibility(View.VISIBLE);
			holder.mImageView.setVisibility(View.GONE);
			// falg stays true until a measurement gives a nonzero with. Before the grid is laid
			// out getWidth returns 0, so with is 0 and the measurement is repeated on later binds.
			if(falg){
				final GridView gv=holder.mGridView;
				horizontalSpacing = gv.getHorizontalSpacing();
				// For example, a grid 1000 px wide with spacing 10 and padding 20 on each side
				// gives (1000 - 30 - 20 - 20 - 10) / 3 = 920 / 3 = 306 px per cell, using integer
				// division.
				with = (gv.getWidth() -3* horizontalSpacing- gv.getPaddingLeft()-gv.getPaddingRight()-horizontalSpacing) / 3;
				if(with!=0){
					falg=false;
				}
				Log.e("this", "with"+with+"    position"+position);
			}
			FrameLayout.LayoutParams LayoutParams1=(FrameLayout.LayoutParams) holder.mGridView.getLayoutParams();
			// The height assumes three cells per grid row, matching the division by 3 above. Using
			// the 306 px example: up to 3 images need one row (306), 4 to 6 need two rows plus one
			// gap (2*306+10 = 622), and more need three rows plus two gaps (938).
			if(bean.getImages().size()<=3){
				LayoutParams1.height = with;
				Log.e("this", "bean.getImages().size():"+bean.getImages().size()+"    position"+position);
			}else if(bean.getImages().size()<=6){
				LayoutParams1.height = 2*with+horizontalSpacing;
			}else{
				LayoutParams1.height = 3*with+2*horizontalSpacing;
			}
			holder.mGridView.setLayoutParams(LayoutParams1);
			// A new grid adapter and click listener are created per bind, so a recycled grid
			// always shows and opens the current post's image list.
			holder.mGridView.setAdapter(new HotGridImageAdapter(mContext,bean.getImages()));
			holder.mGridView.setOnItemClickListener(new MyGridViewIntent(bean));
		}
		
		
		// The like listener receives this row's icon and count views so that the reply handler can
		// update them directly.
		holder.linearLayout.setOnClickListener(new MyClickZan(bean,holder.imageView2,holder.textView4));
		return convertView;
	}

	class ViewHolder{
		ImageView imageView,imageView2;
		TextView textView1,textView2,textView3,textView4;
		LinearLayout linearLayout;
		FrameLayout framelayout;
		ImageView mImageView;
		GridView mGridView;
	}
	
		/**
		 * Fills the multi-image grid with one square ImageView per URL. It uses the outer
		 * adapter's with field for the size and the outer loader, with NewsImage options, for the
		 * picture.
		 */
		class HotGridImageAdapter extends BaseAdapter{
	    	
	    	 // 定义Context
	    	private Context mContext;
	    	 // 图片地址列表
	    	private List<String> uri;
	    	
	    	// HotGridImageAdapter 的构造器
	    	public HotGridImageAdapter(Context c,List<String> uri) {
	    		mContext = c;
	    		this.uri=uri;
	    	}
	    	
	    	public void NotifyChanged(List<String> uri){
	    		this.uri=uri;
	    		notifyDataSetChanged();
	    	}
	    	
	    	@Override
	    	public int getCount() {
	    		return uri.size();
	    	}

	    	@Override
	    	public Object getItem(int position) {
	    		return uri.get(position);
	    	}

	    	@Override
	    	public long getItemId(int position) {
	    		return position;
	    	}

	    	@Override
	    	public View getView(int position, View view, ViewGroup parent) {
	    		ViewHolder holder =null;
				if(view==null){
					holder=new ViewHolder();
					view=LayoutInflater.from(mContext).inflate(R.layout.item_grid_zhizhu, null);
					holder.imageView1=(ImageView)view.findViewById(R.id.item_grid_zhizhu_iv1);
					view.setTag(holder);
				}else{
					holder=(ViewHolder) view.getTag();
				}
				// Passing with for both sides makes every grid cell a square of the measured
				// width.
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(with, with);
				holder.imageView1.setLayoutParams(params);
				loader.displayImage(uri.get(position), holder.imageView1,ImageOptHelper.NewsImage());
				Log.v("this", "设置图片："+uri.get(position));
				return view;
	    	}
	    	
	    	class ViewHolder{
	    		ImageView imageView1,imageView2;
	    	}
	    }
	
	/**
	 * These three fields are shared by all rows and by every HotGridImageAdapter. falg being true
	 * means with has not yet been measured from a laid-out grid.
	 */
	private int horizontalSpacing;
	private int with;
	boolean falg=true;
	
	/**
	 * Keeps the post and the row's like icon and count views captured at bind time, and hands them
	 * to the reply handler when clicked.
	 */
	class MyClickZan implements View.OnClickListener{

		private DongTai_Bean bean;
		private ImageView imageView;
		private TextView textView;
		public MyClickZan(DongTai_Bean bean,ImageView imageView,TextView textView){
			this.bean=bean;
			this.imageView=imageView;
			this.textView=textView;
		}
		@Override
		public void onClick(View v) {
			Log.v("this", "OnClickListener:开始点赞");
			try {
				// Sends rid and the post id. A FileNotFoundException from ClickDongtai_Post is
				// only printed, so in that case no request is made and no message is shown.
				ZZQ_Data.ClickDongtai_Post(mContext, rid, bean.getId(), new MyHandlerInterface(bean,imageView,textView));
			} catch (FileNotFoundException e) { 
				e.printStackTrace();
			}
		}
		
	}
	
	/**
	 * Handles the like request. The count is captured when the handler is built, that is at click
	 * time, and a success shows count+1 and keeps it in the post for later binds.
	 */
	class MyHandlerInterface extends JsonHttpResponseHandler{

		private DongTai_Bean post;
		private ImageView imageView;
		private TextView textView;
		int zan;
		public MyHandlerInterface(DongTai_Bean post,ImageView imageView,TextView textView){
			this.post=post;
			this.imageView=imageView;
			this.textView=textView;
			// The current count is parsed from the count view, whose text comes from getNice. It
			// must be a decimal integer, or Integer.valueOf throws a NumberFormatException.
			zan=Integer.valueOf(textView.getText().toString());
		}
		@Override
		public void onFailure(int statusCode, Header[] headers,
				String responseString, Throwable throwable) {
			Log.e("this", " onFailure1111111111"+responseString);
			// The reply body is handled in this overload, while onSuccess only logs. A body longer
			// than three characters is decoded by ZZQ_Data.ClickDongtai_Json. A null or shorter
			// body produces the network-failure message.
			if(responseString != null && responseString.length() > 3){
				try {
					YanzhenBean bean=ZZQ_Data.ClickDongtai_Json(responseString);
					if(bean.getI()==1){
						post.setClick_status(1);
						// getI() == 1 marks the like as accepted. For example, a captured count of
						// 5 stores "6" and click_status 1 in the post, so later rebinds of this
						// row show the liked state. In every decoded case the server message is
						// shown.
						post.setNice(""+(zan+1));
						imageView.setImageResource(R.drawable.finger_up);
						textView.setText(""+(zan+1));
						Log.v("this", "点赞回调设置完成     点赞： "+textView.getText().toString());
					}
					DensityUtil.makeText(mContext, bean.getMes());
				} catch (JSONException e1) {
					e1.printStackTrace();
					// A body that fails to decode shows a fixed error message instead of the
					// server's text.
					DensityUtil.makeText(mContext, "数据出错请联系开发者！");
				}
			}else{
				DensityUtil.makeText(mContext, "拉取失败，请检查网络");
			}
		}
		
		@Override
		public void onSuccess(int statusCode, Header[] headers,
				JSONObject response) {
			Log.e("this", " onSuccess1111111111");
		}
		
		@Override
		public void onFinish() {
			Log.i("this", "onFinish点赞完成");
		}
	}
	
	class MyGridViewIntent implements AdapterView.OnItemClickListener {

		private DongTai_Bean bean;

		public MyGridViewIntent(DongTai_Bean bean) {
			this.bean = bean;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent = new Intent(mContext,
					Image_Browser_Activity.class);
			// The post's whole image list is passed as the "paths" extra, together with the tapped
			// cell index. The cast requires the list's runtime type to be Serializable, or it
			// throws a ClassCastException.
			intent.putExtra("paths", (Serializable) bean.getImages());
			intent.putExtra("position", position);
			mContext.startActivity(intent);
		}
		
	}

	class MyImageViewIntent implements View.OnClickListener {

		private DongTai_Bean bean;

		public MyImageViewIntent(DongTai_Bean bean) {
			this.bean = bean;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(mContext,
					Image_Browser_Activity.class);
			intent.putExtra("paths", (Serializable) bean.getImages());
			// A single-image post always opens the browser at index 0.
			intent.putExtra("position", 0);
			mContext.startActivity(intent);
		}

	}
	
}
