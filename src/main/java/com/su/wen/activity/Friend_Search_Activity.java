/*
 * Searches users by text and lists the matches; tapping one opens Friend_GeRenInfo_Activity for
 * that user. A search starts from the keyboard search or Enter action, or from the search icon. It
 * posts the query with type "like", and the reply is parsed into beans, which setData pushes into
 * the list. onCreate also calls setData once with the empty list, so the adapter exists before the
 * first search.
 */
package com.su.wen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.ResponseHandlerInterface;
import com.su.wen.BaseActivity;
import com.su.wen.Bean.Friend_SearchBean;
import com.su.wen.Bean.UserBean;
import com.su.wen.Data.Friend_Data;
import com.su.wen.adapter.Friend_Search_Adapter;
import com.su.wen.tools.DensityUtil;
import com.su.wen.zhizhuse.R;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;

public class Friend_Search_Activity extends BaseActivity implements
		View.OnClickListener {

	ImageView mImageView, mImageView2;
	EditText mEditText;
	ListView mListView;
	UserBean userBean;
	List<Friend_SearchBean> beans = new ArrayList<Friend_SearchBean>();
	String type = "like";
	Friend_Search_Adapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friend_search);
		// The intent must carry extras holding a "UserBean" entry.
		userBean = (UserBean) getIntent().getExtras().get("UserBean");
		initView();
		setData();
	}

	private void initView() {
		mImageView = (ImageView) findViewById(R.id.activity_friend_search_iv1);
		mImageView2 = (ImageView) findViewById(R.id.activity_friend_search_iv2);
		mEditText = (EditText) findViewById(R.id.activity_friend_search_et1);
		mImageView.setOnClickListener(this);
		mImageView2.setOnClickListener(this);
		DensityUtil.getfocus(mEditText);
		mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {

				boolean handled = false;

				// IME actions can arrive with a null event, hence the null check before reading
				// the key code; returning true consumes the action.
				if (actionId == EditorInfo.IME_ACTION_SEARCH
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {

					staticSearch();

					handled = true;

				}

				return handled;
			}
		});

		mImageView2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				staticSearch();
			}
		});

	}

	private void staticSearch() {

		// Any input of one or more characters is sent, spaces included; an empty field only shows
		// "最少输入1个字符".
		if (mEditText.getText().length() >= 1) {
			try {
				Friend_Data.FindFriend_Post(Friend_Search_Activity.this, type,
						mEditText.getText().toString(), responseHandler);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				Toast.makeText(this, "数据出错请联系开发者！", Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(Friend_Search_Activity.this, "最少输入1个字符",
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_friend_search_iv1:
			finish();
			break;
		case R.id.activity_friend_search_iv2:
			staticSearch();
			break;
		default:
			break;
		}
	}

	ResponseHandlerInterface responseHandler = new JsonHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, Header[] headers, String response) {
			Log.e("this", response.toString());

		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				String response, Throwable throwable) {
			Log.e("this", " onFailure" + response);
			// A null body leaves the previous results on screen.
			if (response != null) {
				try {
					// The field is replaced with the new list before setData runs, so the adapter
					// and the click handler see the same results.
					beans = Friend_Data.FindFriend_Json(response);
					setData();
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(Friend_Search_Activity.this,
							"数据出错请联系开发者！", Toast.LENGTH_SHORT).show();
				}
			}
		}

		@Override
		public void onFinish() {
			Log.i("this", "onFinish，加载完成");
		}
	};

	private void setData() {

		// The first call builds the adapter; later calls give it the new list through
		// NotifyChanged.
		if (mListView == null) {
			mListView = (ListView) findViewById(R.id.activity_friend_search_lv);
			adapter = new Friend_Search_Adapter(this, beans, 0);
			mListView.setAdapter(adapter);
		} else {
			adapter.NotifyChanged(beans);
		}

		// The listener is installed again on each call. It reads the tapped item from the adapter,
		// so the position always refers to the current results.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				Intent intent = new Intent(Friend_Search_Activity.this,
						Friend_GeRenInfo_Activity.class);
				// Passes the match's id under "friendRid", the key the profile screen reads.
				// finish then closes the search, so going back skips it.
				intent.putExtra("friendRid", ((Friend_SearchBean)adapter.getItem(position)).getFriend_rid());
				startActivity(intent);
				finish();
			}
		});

	}
}
