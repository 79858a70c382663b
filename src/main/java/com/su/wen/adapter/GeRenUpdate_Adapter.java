/*
 * Adapter for the current user's own profile list. setData turns a UserBean into eight
 * label/value/hint rows, and getView shows each with a placeholder hint for missing values and a
 * trailing icon. NotifyChanged rebuilds the rows from an updated bean and refreshes the list, so
 * callers pass the whole bean again after any change.
 */
package com.su.wen.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.su.wen.Bean.GeRen_listBean;
import com.su.wen.Bean.UserBean;
import com.su.wen.zhizhuse.R;

import java.util.ArrayList;
import java.util.List;

//个人信息列表适配器
public class GeRenUpdate_Adapter extends BaseAdapter {
	List<GeRen_listBean> lists;
	Context mcontext;
	UserBean bean;
	/**
	 * bean must not be null, because setData reads every field through it.
	 */
	public GeRenUpdate_Adapter(Context mcontext, UserBean bean) {
		this.mcontext=mcontext;
		setData(mcontext, bean);
	}

	private void setData(Context mcontext, UserBean bean) {

		String[] theme={
				mcontext.getResources().getString(R.string.geren_xinxi_1),
				mcontext.getResources().getString(R.string.geren_xinxi_2),
				mcontext.getResources().getString(R.string.geren_xinxi_8),
				mcontext.getResources().getString(R.string.geren_xinxi_3),
				mcontext.getResources().getString(R.string.geren_xinxi_4),
				mcontext.getResources().getString(R.string.geren_xinxi_5),
				mcontext.getResources().getString(R.string.geren_xinxi_6),
				mcontext.getResources().getString(R.string.geren_xinxi_7)};
			// Index i across theme, count and hint describes one row. Entry 6, the seventh, is the
			// telephone, and getView relies on that order.
			String[] count={bean.getUser_name(),
				bean.getAutograph(),
				bean.getAddress(),
				bean.getBirthday(),
				bean.getSex(),
				bean.getID_card(),    
				bean.getTelephone(),
				bean.getEmail()};
		String[] hint={mcontext.getResources().getString(R.string.geren_xinxi_5_1),
				mcontext.getResources().getString(R.string.geren_xinxi_5_1),
				mcontext.getResources().getString(R.string.geren_xinxi_5_1),
				mcontext.getResources().getString(R.string.geren_xinxi_5_1),
				mcontext.getResources().getString(R.string.geren_xinxi_5_1),
				mcontext.getResources().getString(R.string.geren_xinxi_5_1),
				mcontext.getResources().getString(R.string.geren_xinxi_5_1),
				mcontext.getResources().getString(R.string.geren_xinxi_5_1),
               };
		 lists=new ArrayList<GeRen_listBean>();
		 for (int i = 0; i < theme.length; i++) {
			 lists.add(new GeRen_listBean(theme[i], count[i], hint[i]));
		}
		 Log.v("this", ""+lists.size()+"  "+lists.size());
	 }

	public void NotifyChanged(UserBean bean){
		setData(mcontext, bean);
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
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		 if (convertView == null) {
			 convertView=LayoutInflater.from(mcontext).inflate(R.layout.geren_xiin_frag4, null);
		}
		TextView theme= (TextView) convertView.findViewById(R.id.geren_xinxi_theme);
		TextView count= (TextView) convertView.findViewById(R.id.geren_xinxi_count);
		theme.setText(lists.get(position).getTheme());
		String strcount=lists.get(position).getCount();
		// Besides null and the literal "null", an empty string also counts as missing here, so a
		// blank field shows the hint.
		if (strcount == null || strcount.equals("null") || strcount.equals("")) {
			String moren=mcontext.getResources().getString(R.string.geren_xinxi_5_1);
			// Text is cleared explicitly so a recycled row does not keep the previous row's value
			// above the hint.
			count.setText(null);
			count.setHint(moren);
		}else {
			count.setText(strcount);
		}
       ImageView imageView= (ImageView) convertView.findViewById(R.id.geren_xinxi_iv1);
       // The icon is hidden only at position 6, the telephone row, and explicitly shown everywhere
       // else. This way a recycled view that was once row 6 shows the icon again.
       if (position == 6) {
  		   imageView.setVisibility(View.INVISIBLE);
		}else {
			imageView.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

}
