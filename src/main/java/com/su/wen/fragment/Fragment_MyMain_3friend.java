/*
 * Shows a three-tab screen in MyMain_activity. Page 0 is the IM kit's conversation list, page 1 is
 * a FriendList_Fragment and page 2 is a PhoneList_Fragment, all child fragments of a ViewPager.
 * The title bar is set up in onCreateView. initView, which finds the tab labels, builds the pager
 * and shows the private-conversation count, runs 200 ms later through a Handler whose callbacks
 * onDestroyView removes. Swipes and tab taps both route through selectNavSelection, which
 * highlights one pair of labels and offsets the indicator by a third of the screen width per tab.
 */
package com.su.wen.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.su.wen.Bean.UserBean;
import com.su.wen.activity.Friend_Search_Activity;
import com.su.wen.activity.MyMain_activity;
import com.su.wen.zhizhuse.R;

import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationListFragment;
import io.rong.imlib.model.Conversation;

public class Fragment_MyMain_3friend extends Fragment implements OnClickListener {
    private View view;
    private ViewPager pager;
    private ImageView imageView2;
    private LinearLayout LinearLayout1, LinearLayout2, LinearLayout3;
    TextView textView1, textView2, textView3, textView4, textView5, textView6;
    MyMain_activity activity;
    RelativeLayout layout1, layout2;
    TextView textView;
    private UserBean bean;
    /**
     * Indicator step per tab in pixels, computed as the screen width divided by 3 with integer
     * division. For example, a width of 1080 gives 360, so tab 2 sits at 720, and a width of 1081
     * also gives 360 because the remainder is dropped.
     */
    private int length;
    ImageView mhome;
    ImageView mImageView;
    /**
     * Static handle to the last constructed instance, assigned in the constructor and returned by
     * getintence; each new instance overwrites it.
     */
    public static Fragment_MyMain_3friend fragment;
    /**
     * Page fragments that MyPager.getItem creates the first time it asks for each position and
     * reuses afterwards.
     */
    private Fragment mConversationFragment = null;
    private Fragment mFriendListFragment = null;
    private Fragment mPhoneListFragment = null;
    private Handler handler;
    public static Fragment_MyMain_3friend getintence() {
        return fragment;
    }

    public Fragment_MyMain_3friend() {
        this.fragment = this;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_mymain_3friend, null);
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int winth = dm.widthPixels;
        length = winth / 3;

        // The host must be MyMain_activity, which provides bean and the drawer used in onClick.
        activity = (MyMain_activity) getActivity();
        bean = activity.bean;
        // initTitle reads activity for the title text, so it has to run after the assignment
        // above.
        initTitle();

        // initView runs 200 ms after the view is returned, so the tab fields are null in this
        // method and possibly in the first onResume.
        handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                initView();
            }
        }, 200);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels the pending initView if the view is destroyed within the 200 ms delay, so it
        // never touches a dead view.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the bean from the host on each resume, so the search intent carries the
        // current value.
        bean = activity.bean;
        int count = 0;
        // Counts private conversations from the IM client, and a null list counts as 0.
        if (RongIM.getInstance().getRongIMClient().getConversationList(Conversation.ConversationType.PRIVATE) != null) {
            count = RongIM.getInstance().getRongIMClient().getConversationList(Conversation.ConversationType.PRIVATE).size();
        }
        // Guards against the window before the delayed initView assigns textView1. If this runs
        // first, initView sets the count when it runs.
        if (textView1 != null) {
            textView1.setText("" + count);
        }
    }

    private void initView() {
        textView1 = (TextView) view.findViewById(R.id.fragment_mymain_3_tv1);
        textView2 = (TextView) view.findViewById(R.id.fragment_mymain_3_tv2);
        textView3 = (TextView) view.findViewById(R.id.fragment_mymain_3_tv3);
        textView4 = (TextView) view.findViewById(R.id.fragment_mymain_3_tv4);
        textView5 = (TextView) view.findViewById(R.id.fragment_mymain_3_tv5);
        textView6 = (TextView) view.findViewById(R.id.fragment_mymain_3_tv6);

        LinearLayout1 = (LinearLayout) view
                .findViewById(R.id.fragment_mymain_3_llt1);
        LinearLayout2 = (LinearLayout) view
                .findViewById(R.id.fragment_mymain_3_llt2);
        LinearLayout3 = (LinearLayout) view
                .findViewById(R.id.fragment_mymain_3_llt3);
        imageView2 = (ImageView) view.findViewById(R.id.fragment_mymain_3_iv2);

        LinearLayout1.setOnClickListener(this);
        LinearLayout2.setOnClickListener(this);
        LinearLayout3.setOnClickListener(this);

        pager = (ViewPager) view.findViewById(R.id.fragment_mymain_3_pager);
        // Pages are added to the child fragment manager, so they are owned by this fragment.
        MyPager myPager = new MyPager(getChildFragmentManager());
        pager.setAdapter(myPager);
        pager.setOnPageChangeListener(changeListener);
        // Initial selection of tab 0. It must follow the findViewById calls, because it colours
        // textView1–6 and animates imageView2.
        selectNavSelection(0);
        int count = 0;
        if (RongIM.getInstance().getRongIMClient().getConversationList(Conversation.ConversationType.PRIVATE) != null) {
            count = RongIM.getInstance().getRongIMClient().getConversationList(Conversation.ConversationType.PRIVATE).size();
        }
        textView1.setText("" + count);
    }

    private void initTitle() {
        mhome = (ImageView) view.findViewById(R.id.my_title2_iv1);
        mImageView = (ImageView) view.findViewById(R.id.my_title2_iv2);
        textView = (TextView) view.findViewById(R.id.my_title2_tv1);
        layout1 = (RelativeLayout) view.findViewById(R.id.my_title2_iv1_1);
        layout2 = (RelativeLayout) view.findViewById(R.id.my_title2_iv2_1);
        textView.setText(activity.getResources().getText(R.string.friend_mymain_1));
        layout1.setOnClickListener(this);
        layout2.setOnClickListener(this);
        mhome.setImageResource(R.drawable.fragment_mymain_home);
        mImageView.setImageResource(R.drawable.friend_title_right);
    }

    public Fragment getFragment() {
        Fragment fragment = ConversationListFragment.getInstance();
        mConversationFragment = fragment;

        Uri uri = Uri.parse("rong://" + getActivity().getApplicationInfo().packageName).buildUpon()
                .appendPath("conversationlist")
                .appendQueryParameter(Conversation.ConversationType.PRIVATE.getName(), "false") // 设置私聊会话非聚合显示
                .appendQueryParameter(Conversation.ConversationType.GROUP.getName(), "false")
                .appendQueryParameter(Conversation.ConversationType.APP_PUBLIC_SERVICE.getName(), "false")
                .appendQueryParameter(Conversation.ConversationType.PUBLIC_SERVICE.getName(), "false") // 设置公共微信号类型会话非聚合显示
                .appendQueryParameter(Conversation.ConversationType.SYSTEM.getName(), "false")  // 设置系统会话非聚合显示
                .build();

        ((ConversationListFragment) fragment).setUri(uri);

        return fragment;
    }

    class MyPager extends FragmentPagerAdapter {
        public MyPager(FragmentManager fm) {
            super(fm);

        }

        /**
         * FragmentPagerAdapter calls this only when the child manager has no fragment for the
         * position, and the cached fields keep one instance per page. Positions outside 0–2 give
         * null, which getCount rules out.
         */
        @Override
        public Fragment getItem(int arg0) {
            Log.v("this", "getItem  " + arg0);
            Fragment fragment = null;
            switch (arg0) {
                case 0:
                    if (mConversationFragment == null) {
                        mConversationFragment = getFragment();
                    }

                    fragment = mConversationFragment;
                    break;
                case 1:
                    if (mFriendListFragment == null) {
                        mFriendListFragment = new FriendList_Fragment();
                    }
                    fragment = mFriendListFragment;
                    break;
                case 2:
                    if (mPhoneListFragment == null) {
                        mPhoneListFragment = new PhoneList_Fragment();
                    }
                    fragment = mPhoneListFragment;
                    break;

            }

            return fragment;
        }

        /**
         * Empty instead of calling super, so a page that scrolls out of the pager's range is never
         * detached. Once created, all three pages and their views stay alive.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

        }


        @Override
        public int getCount() {
            return 3;
        }

    }

    /**
     * Mirrors the current page onto the tab strip, whether the change came from a swipe or from
     * setCurrentItem in onClick.
     */
    OnPageChangeListener changeListener = new OnPageChangeListener() {

        @Override
        public void onPageSelected(int arg0) {
            switch (arg0) {
                case 0:
                    selectNavSelection(0);
                    break;
                case 1:
                    selectNavSelection(1);
                    break;
                case 2:
                    selectNavSelection(2);
                    break;
            }
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }
    };

    /**
     * Clears all six labels, then colours the chosen pair and sets the indicator's x offset to
     * index × length. With a 360-px step that is 0, 360 or 720, and since start and end x are
     * equal the image jumps there rather than sliding; fillAfter keeps it in place. Other indices
     * change only the colours.
     */
    private void selectNavSelection(int index) {
        clearSelection();
        Animation animation;
        switch (index) {
            case 0:
                textView1.setTextColor(activity.getResources().getColor(R.color.my_text4));
                textView2.setTextColor(activity.getResources().getColor(R.color.my_text4));
                animation = new TranslateAnimation(0, 0, 0, 0);
                animation.setInterpolator(new LinearInterpolator());
                animation.setDuration(100);
                animation.setFillAfter(true);
                imageView2.startAnimation(animation);
                break;
            case 1:
                textView3.setTextColor(activity.getResources().getColor(R.color.my_text4));
                textView4.setTextColor(activity.getResources().getColor(R.color.my_text4));
                animation = new TranslateAnimation(length, length, 0, 0);
                animation.setInterpolator(new LinearInterpolator());
                animation.setDuration(100);
                animation.setFillAfter(true);
                imageView2.startAnimation(animation);
                break;
            case 2:
                textView5.setTextColor(activity.getResources().getColor(R.color.my_text4));
                textView6.setTextColor(activity.getResources().getColor(R.color.my_text4));
                animation = new TranslateAnimation(length * 2, length * 2, 0, 0);
                animation.setInterpolator(new LinearInterpolator());
                animation.setDuration(100);
                animation.setFillAfter(true);
                imageView2.startAnimation(animation);
                break;

            default:
                break;
        }
    }

    /**
     * Returns all six tab labels to the unselected colour, and it requires initView to have
     * assigned them.
     */
    private void clearSelection() {

        textView1.setTextColor(activity.getResources().getColor(R.color.my_text5));
        textView2.setTextColor(activity.getResources().getColor(R.color.my_text5));
        textView3.setTextColor(activity.getResources().getColor(R.color.my_text5));
        textView4.setTextColor(activity.getResources().getColor(R.color.my_text5));
        textView5.setTextColor(activity.getResources().getColor(R.color.my_text5));
        textView6.setTextColor(activity.getResources().getColor(R.color.my_text5));
    }

    @Override
    public void onClick(View v) {
        // The left title area opens the host's drawer, and the three tab areas each jump the pager
        // to their page. The right title area opens Friend_Search_Activity with the current bean
        // under the key "UserBean".
        switch (v.getId()) {
            case R.id.my_title2_iv1_1:
                activity.getmDrawerLayout().openDrawer(Gravity.START);
                break;
            case R.id.fragment_mymain_3_llt1:
                pager.setCurrentItem(0);
                break;
            case R.id.fragment_mymain_3_llt2:
                pager.setCurrentItem(1);
                break;
            case R.id.fragment_mymain_3_llt3:
                pager.setCurrentItem(2);
                break;
            case R.id.my_title2_iv2_1: {
                Intent intent = new Intent(getActivity(),
                        Friend_Search_Activity.class);
                intent.putExtra("UserBean", bean);
                startActivity(intent);
            }
            default:
                break;
        }
    }
}
