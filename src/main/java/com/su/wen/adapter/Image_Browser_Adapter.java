/*
 * Feeds a ViewPager with one ImageView per path, loaded through ImageLoader. The pages that
 * currently exist are tracked by position, so the bitmap a page shows can be fetched for its
 * position.
 */
package com.su.wen.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 图片浏览的ViewPager适配器: one full-size ImageView per image path; getbitBitmap gives the shown picture.
 */
public class Image_Browser_Adapter extends PagerAdapter {
    private Context mContext;
    private List<String> paths;
    /**
     * Only pages that are instantiated and not yet destroyed are kept here.
     */
    private SparseArray<ImageView> views = new SparseArray<ImageView>();

    public Image_Browser_Adapter(Context mContext, List<String> paths) {
        this.mContext = mContext;
        this.paths = paths;
    }

    @Override
    public int getCount() {
        return paths.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the ImageView itself as the key, so the page view and its key
        // are the same object.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(mContext);
        ImageLoader.getInstance().displayImage(paths.get(position), imageView);
        // The image is loaded asynchronously, so the view is added before its picture arrives.
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        views.put(position, imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        // Removing the entry stops getbitBitmap from returning the bitmap of a page that has been
        // destroyed.
        views.remove(position);
    }

    /** 当前页显示的图片，还没加载出来时为null */
    public Bitmap getbitBitmap(int position) {
        ImageView imageView = views.get(position);
        // The result is null if the page is not instantiated, if no drawable is set yet, or if the
        // drawable is not a BitmapDrawable.
        if (imageView != null && imageView.getDrawable() instanceof BitmapDrawable) {
            return ((BitmapDrawable) imageView.getDrawable()).getBitmap();
        }
        return null;
    }
}
