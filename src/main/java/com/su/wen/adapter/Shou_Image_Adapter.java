/*
 * Pages through posts one screen each, showing the first image, the poster's name and avatar, the
 * title, a position counter and, when a location is known, the distance. The constructor inflates
 * one page view per post, so getCount is fixed by the list size at construction; instantiateItem
 * binds and attaches the view for a position and destroyItem only detaches it. Tapping the image
 * opens the post's detail screen, and both buttons send the news id through FaBu_Data.Image_Post.
 * ResponseHandler then uses the reply to open a private chat or the dialer.
 */
package com.su.wen.adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.su.wen.Bean.BaiDuBean;
import com.su.wen.Bean.Image_Bean;
import com.su.wen.Data.FaBu_Data;
import com.su.wen.activity.NewsDetails_Activity;
import com.su.wen.tools.DensityUtil;
import com.su.wen.tools.ImageOptHelper;
import com.su.wen.tools.LoadingDialog;
import com.su.wen.zhizhuse.R;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class Shou_Image_Adapter extends PagerAdapter {

	private List<View> views;

	private Activity activity;

	private List<BaiDuBean> duBeans;

	private ImageLoader imageLoader;
	/**
	 * The point distances are measured from; a latitude of 0 turns the distance text off.
	 */
	private double Latitude, Longitude;

	private LoadingDialog dialog;

	public Shou_Image_Adapter(Activity ctx, List<BaiDuBean> duBeans,
			double Latitude, double Longitude) {
		this.activity = ctx;
		this.duBeans = duBeans;
		this.Latitude = Latitude;
		this.Longitude = Longitude;
		imageLoader = ImageLoader.getInstance();
		dialog = new LoadingDialog(activity);
		// Page views exist only for the posts present now; posts added to duBeans later get no
		// page.
		initImgs();
	}

	private void initImgs() {
		views = new ArrayList<View>();

		for (int i = 0; i < duBeans.size(); i++) {
			View view = View.inflate(activity, R.layout.item_image_kankan, null);
			views.add(view);

		}
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// A page's key object is its view, which instantiateItem returns.
		return arg0 == arg1;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {

		View view = views.get(position);

		ImageView imageView, imageView2;
		ImageButton button1, button2;
		TextView textView, textView1, textView2, textView3;

		imageView = (ImageView) view
				.findViewById(R.id.shouye_image_browser_iv1);

		imageView2 = (ImageView) view
				.findViewById(R.id.shouye_image_browser_touxian);

		button1 = (ImageButton) view.findViewById(R.id.shouye_image_browser_ibt1);

		button2 = (ImageButton) view.findViewById(R.id.shouye_image_browser_ibt2);

		textView = (TextView) view.findViewById(R.id.shouye_image_browser_tv1);

		textView1 = (TextView) view.findViewById(R.id.shouye_image_browser_tv2);

		textView2 = (TextView) view.findViewById(R.id.shouye_image_browser_tv3);

		textView3 = (TextView) view.findViewById(R.id.shouye_image_browser_tv4);

		BaiDuBean duBean = duBeans.get(position);

		textView1.setText(duBean.getUsername());

		textView3.setText(duBean.getTitle());

		// The counter is one-based because position + 1 is added before the string joins: position
		// 0 of 5 posts shows "1/5".
		textView.setText(position + 1 + "/" + duBeans.size());

		// Latitude 0 counts as no known location, so the distance text is not set on this bind.
		if (Latitude != 0) {
			LatLng latLng = new LatLng(Latitude, Longitude);

			LatLng mylatLng = new LatLng(duBean.getLatitude(),
					duBean.getLongitude());

			double juli = DistanceUtil.getDistance(latLng, mylatLng);// 距离

			String myjuli;
			if (juli < 1000) {
				int jr = (int) juli;
				myjuli = "距离:" + jr + "M";
			} else {
				// kilometres with one decimal place
				int jr = (int) juli / 100;
				// Same truncation as in the kilometre case: 1587 m gives 15, then 1.5, shown with
				// the distance prefix and KM.
				float f = jr / 10f;
				myjuli = "距离:" + f + "KM";
			}

			textView2.setText(myjuli);
		}

		imageLoader.displayImage(duBean.getHeadimage(), imageView2,
				ImageOptHelper.getTouXian());
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imageLoader.displayImage(duBean.getFrist_img(), imageView,
				ImageOptHelper.Image_kankan());

		// Rebinding replaces the listeners set on an earlier bind of this same page view.
		MyOnClick(duBean, imageView, button1, button2);

		// Each position always reuses one view object, so destroyItem must detach it before it can
		// be added here again; a view cannot have two parents.
		container.addView(view);

		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	private void MyOnClick(final BaiDuBean duBean, ImageView imageView,
			ImageButton button1, ImageButton button2) {
		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				Intent intent = new Intent(activity,
						NewsDetails_Activity.class);
				intent.putExtra("newsid", "" + duBean.getNew_id());
				activity.startActivity(intent);

			}
		});

		button1.setOnClickListener(new MyClick(duBean, 0));

		button2.setOnClickListener(new MyClick(duBean, 1));

	}

	class MyClick implements View.OnClickListener {

		BaiDuBean duBean;
		/**
		 * 0 means chat and any other value means dial; the same value is passed on to
		 * ResponseHandler.
		 */
		int i;

		public MyClick(BaiDuBean duBean, int i) {
			this.duBean = duBean;
			this.i = i;
		}

		@Override
		public void onClick(View arg0) {
			// Any exception from starting the request is caught and ignored.
			try {
				FaBu_Data.Image_Post(activity, "" + duBean.getNew_id(),
						new ResponseHandler(i, duBean));
			} catch (Exception e) {
			}
		}
	}

	class ResponseHandler extends JsonHttpResponseHandler {
		int i;
		BaiDuBean duBean;

		public ResponseHandler(int i, BaiDuBean duBean) {
			this.i = i;
			this.duBean = duBean;
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				String response) {
			super.onSuccess(statusCode, headers, response);
			Log.e("this", " onSuccess " + response);
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				JSONObject response) {
			super.onSuccess(statusCode, headers, response);
			Log.e("this", " onSuccess--- " + response);

			// The reply is parsed by FaBu_Data.Image_Json; with i 0 it opens a private chat with
			// the returned rid, titled with the poster's name, otherwise it dials the returned
			// phone number. A parse error or a null reply shows a toast instead.
			if (response != null) {
				try {
					Image_Bean bean = FaBu_Data.Image_Json(response);
					if (i == 0) {
						// When the chat client has no instance, the tap ends with no chat and no
						// message.
						if (RongIM.getInstance() != null) {
							RongIM.getInstance().startPrivateChat(activity,
									bean.getRid(), duBean.getUsername());
						}
					} else {
						Intent intent = new Intent(Intent.ACTION_DIAL);
						Uri data = Uri.parse("tel:" + bean.getPhone());
						intent.setData(data);
						activity.startActivity(intent);
					}

				} catch (JSONException e) {
					e.printStackTrace();
					DensityUtil.makeText(activity, "数据出错请联系开发者");
				}
			} else {
				DensityUtil.makeText(activity, "网络加载失败");
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				String responseString, Throwable throwable) {
			super.onFailure(statusCode, headers, responseString, throwable);
			Log.e("this", " onFailure " + responseString);
		}

		@Override
		public void onFinish() {
			Log.i("this", "onFinish");
		}
	}
}
