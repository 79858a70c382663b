/*
 * Shows search results for the "like" extra, ordered by distance from the device. onCreate starts
 * BDditu_Data.NewsList_Post on a worker thread. Its reply is parsed in onFailure into beans, and
 * only then is a Baidu LocationClient started. Each location callback stores longitude and
 * latitude and calls setData, which sorts beans nearest first, fills or refreshes the list, and
 * shows the empty hint when nothing was found. Tapping a row opens NewsDetails_Activity for that
 * item's news id, and onDestroy stops location updates if they were started.
 */
package com.su.wen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.ResponseHandlerInterface;
import com.su.wen.BaseActivity;
import com.su.wen.Bean.BaiDuBean;
import com.su.wen.Data.BDditu_Data;
import com.su.wen.adapter.RenWu_Adapter;
import com.su.wen.zhizhuse.R;

import java.io.FileNotFoundException;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;

public class SearchResult_Activity extends BaseActivity implements View.OnClickListener,BDLocationListener {

	ImageView mhome;
	ImageView mImageView;
    TextView textView;
    TextView textView2;
    
    RelativeLayout layout1;
    RelativeLayout layout2;
    
    ListView mListView;
    RenWu_Adapter adapter;
    
	/**
	 * Null until a reply parses; onDestroy checks for this.
	 */
	private LocationClient mLocationClient = null;
	/**
	 * The device position from the latest location callback. Both are 0 before the first one, but
	 * setData only runs after a callback has set them.
	 */
	private double longitude;
	private double latitude;
	
	private String like;

	/**
	 * The parsed results, set before initLocation starts, so setData receives the list from the
	 * last successful parse.
	 */
	private List<BaiDuBean> beans; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_result);
		
		    // Requires the Intent to carry extras; getExtras() returns null otherwise, and this
		    // line then throws.
		    like=this.getIntent().getExtras().getString("like");
		    initData();
		initTitle();
	}

	private void initTitle() {
		mhome = (ImageView) findViewById(R.id.my_title2_iv1);
		mImageView = (ImageView) findViewById(R.id.my_title2_iv2);
		textView = (TextView) findViewById(R.id.my_title2_tv1);
		layout1 = (RelativeLayout) findViewById(R.id.my_title2_iv1_1);
		layout2 = (RelativeLayout) findViewById(R.id.my_title2_iv2_1);

		// This screen has no confirm action, so the right title button is hidden and only back is
		// wired.
		layout2.setVisibility(View.GONE);
		textView.setText(R.string.activity_searchresult_1);
		layout1.setOnClickListener(this);
		
		 textView2=(TextView) findViewById(R.id.activity_searchresult_tv);
		
	}
	
	private void initData() {
		new Thread() {
			public void run() {
				try {
					BDditu_Data.NewsList_Post(SearchResult_Activity.this, like, handlerInterface);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					Log.e("this", e.toString());
				}
			};
		}.start();
	}
	
    ResponseHandlerInterface handlerInterface = new JsonHttpResponseHandler() {

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
        }
        
            @Override
            public void onFailure(int statusCode, Header[] headers,
            	    String responseString, Throwable throwable) {
        		
        			Log.e("this", " onFailure11---"+responseString);
        		   
        			if(responseString!=null){
        				// Cleared first, so a failed parse leaves beans null; initLocation is not
        				// reached in that case.
        				beans=null;
        				try {
        					beans = BDditu_Data.NewsList_Json(responseString);
        					// Location is requested only after results exist, so the sort in
        					// setData has data to order.
        					initLocation();
        				} catch (JSONException e1) {
        					e1.printStackTrace();
        					Toast.makeText(SearchResult_Activity.this, "数据出错请联系开发者！", Toast.LENGTH_SHORT).show();
        				}
        			}else{
        				// A null body is treated as a network failure, and no location request is
        				// made.
        				Toast.makeText(SearchResult_Activity.this, "拉取失败，请检查网络", Toast.LENGTH_SHORT).show();;
        			}
           
            	}
            @Override
            public void onFinish() {  
                Log.i("this", "onFinish地图加载完成"); 
            } 
    };
  
    private void setData(List<BaiDuBean> beans) {
		
    	  // Sorts in place, nearest first, by straight-line distance in meters from DistanceUtil.
    	  // Example: items at 120 m and 450 m compare as -1, so the 120 m item comes first. Equal
    	  // distances return 0 and keep their relative order, since Collections.sort is stable.
    	  Collections.sort(beans, new Comparator<BaiDuBean>() {
    	     public int compare(BaiDuBean lhs,BaiDuBean rhs) {
    			 LatLng latLng = new LatLng(latitude, longitude);	
    			 LatLng lhsL = new LatLng(lhs.getLatitude(), lhs.getLongitude());
    			 LatLng rhsL =new LatLng(rhs.getLatitude(), rhs.getLongitude());
    			 double ljuli=DistanceUtil.getDistance(latLng, lhsL);
    			 double rjuli=DistanceUtil.getDistance(latLng, rhsL);
    			 if (ljuli< rjuli){  
    			        return -1;  
    			    }  
    			 else if(ljuli==rjuli){
    				 return 0;
    			 }					   
			    return 1; 
    	     }
    	    });
    	  
    	// The first callback creates the list and the adapter with the current position. Later
    	// callbacks pass the re-sorted list to setChanged on the same adapter.
    	if (mListView == null) {
			mListView = (ListView) findViewById(R.id.activity_searchresult_lv);
			adapter = new RenWu_Adapter(SearchResult_Activity.this, beans, latitude, longitude);
			mListView.setAdapter(adapter);
		} else {
			adapter.setChanged(beans);
		}

    	// The hint is only ever made visible here, so once an empty result shows it, it stays
    	// visible.
    	if(beans.size()==0){
    		textView2.setVisibility(View.VISIBLE);
    	}
    	
    	// Replaced on each call, so only one item listener is active.
    	mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
	    		 BaiDuBean baiDuBean=(BaiDuBean) adapter.getItem(position);
		         Intent intent=new Intent(SearchResult_Activity.this,NewsDetails_Activity.class); 
		         // Appending "" turns the id into a String extra, whatever its type.
		         intent.putExtra("newsid", baiDuBean.getNew_id()+"");  
		         startActivity(intent);
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.my_title2_iv1_1:
			this.finish();
			break;
		}
	}
	   
		private void initLocation() {
			mLocationClient = new LocationClient(getApplicationContext());
			mLocationClient.registerLocationListener(this);
			
			LocationClientOption mOption = new LocationClientOption();
			mOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy); 
			mOption.setCoorType("bd09ll");
			// A scan span of 0 asks for a single fix rather than periodic ones. Location notify
			// below may still deliver further GPS results, and each one re-runs setData.
			mOption.setScanSpan(0);
			mOption.setIsNeedAddress(true);
			mOption.setOpenGps(true);
			// 可选，设置是否当GPS有效时按照1S/1次频率输出GPS结果，默认false
			mOption.setLocationNotify(true);
			mOption.setIsNeedLocationDescribe(true);
			// 可选，默认false，设置是否需要周边poi信息
			mOption.setIsNeedLocationPoiList(true);
			// 可选，默认false，设置是否收集CRASH信息，默认收集
			mOption.SetIgnoreCacheException(false);
			// 可选，默认false，设置是否需要过滤GPS仿真结果，默认需要
			mOption.setEnableSimulateGps(false);
			// 可选，默认true，定位SDK内部是一个Service，并放到了独立进程。设置是否在stop的时候杀死这个进程，默认杀死
			mOption.setIgnoreKillProcess(true);
			// 设置定位参数
			mLocationClient.setLocOption(mOption);
			// 启动定位
			mLocationClient.start();

		}

		@Override
		public void onReceiveLocation(BDLocation location) {
			Log.v("this", "定位回调中onReceiveLocation");
			// Double.valueOf boxes the value, which is then unboxed back into the primitive field.
			longitude = Double.valueOf(location.getLongitude());
			latitude = Double.valueOf(location.getLatitude());
			
			setData(beans);
		}

		@Override
		protected void onDestroy() {
			super.onDestroy();
			// Null when the search reply never parsed, in which case no client was started.
			if (mLocationClient != null) {
				mLocationClient.stop();
				mLocationClient.unRegisterLocationListener(this);
			}
		}

}
