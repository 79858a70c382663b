package com.su.wen.friendlist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.su.wen.tools.ImageOptHelper;
import com.su.wen.zhizhuse.R;

import java.util.List;

/**
 * 好友列表适配器: rows sorted by letter, the letter header on the first row of each letter.
 * type 1 (picking a member) leaves out the signature line.
 */
public class SortAdapter extends BaseAdapter implements SectionIndexer {
    protected List<SortModel> list;
    protected Context mContext;
    private int type;

    public SortAdapter(Context mContext, List<SortModel> list) {
        this(mContext, list, 0);
    }

    public SortAdapter(Context mContext, List<SortModel> list, int type) {
        this.mContext = mContext;
        this.list = list;
        this.type = type;
    }

    public int getCount() {
        return list.size();
    }

    public Object getItem(int position) {
        return list.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item, null);
        }
        SortModel model = list.get(position);
        TextView letter = (TextView) view.findViewById(R.id.friend_catalog);
        // 每个字母的第一行显示字母
        if (position == getPositionForSection(getSectionForPosition(position))) {
            letter.setVisibility(View.VISIBLE);
            letter.setText("  " + model.getSortLetters());
        } else {
            letter.setVisibility(View.GONE);
        }
        ((TextView) view.findViewById(R.id.friend_title1)).setText(model.getName());
        ((TextView) view.findViewById(R.id.friend_qianming)).setText("null".equals(model.getAutograph()) ? "" : model.getAutograph());
        view.findViewById(R.id.friend_gexin).setVisibility(type == 1 ? View.GONE : View.VISIBLE);
        view.findViewById(R.id.friend_qianming).setVisibility(type == 1 ? View.GONE : View.VISIBLE);
        ImageLoader.getInstance().displayImage(model.getUri(), (ImageView) view.findViewById(R.id.friend_touxian),
                ImageOptHelper.getTouXian());
        return view;
    }

    public int getSectionForPosition(int position) {
        return list.get(position).getSortLetters().charAt(0);
    }

    /** 该字母首次出现的位置, -1 when no row has it */
    public int getPositionForSection(int section) {
        for (int i = 0; i < getCount(); i++) {
            if (list.get(i).getSortLetters().toUpperCase().charAt(0) == section) {
                return i;
            }
        }
        return -1;
    }

    public Object[] getSections() {
        return null;
    }
}
