/*
 * Full-width dialog that pages through image sources given as strings, loading each with Glide,
 * starting at a given index, above a row of dot indicators. onCreate inflates the layout, builds
 * the dots and adapter through initPager, then selects the start page. A page-change listener
 * keeps one dot focused, and tapping any image dismisses the dialog.
 */
package com.welderex.wear;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bralalor.client.R;
import com.evdevan.xun.communityTopics.views.MyViewPager;

import java.util.ArrayList;
import java.util.List;

public class PicPreviewDialog extends Dialog {

	private Context context;
	private MyViewPager pager;
	private List picList;
	private int currentIndex;
	private PicPagerAdapter pagerAdapter;
	private LinearLayout pointContainer;
	private List pointViews = new ArrayList<>();
	/**
	 * One 10 by 10 pixel LayoutParams object is shared by every dot, and initPoints resets its
	 * margins on each loop pass.
	 */
	private LinearLayout.LayoutParams pointParams = new LinearLayout.LayoutParams(10,10);
	
	/**
	 * This constructor leaves picList null, while initPoints and getCount read it, so showing the
	 * dialog needs the list-based constructor.
	 */
	public PicPreviewDialog(Context context, int theme) {
		super(context,theme);
		this.context = context;
	}
	
	public PicPreviewDialog(Context context, List picList,int currentIndex) {
		this(context,R.style.Pic_Dialog);
		this.picList = picList;
		this.currentIndex = currentIndex;
	}
	
	private int dpToPx(Context context, float dp){
        float scale=context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 5 dp at density 1.5 gives
        // (int) 8.0 = 8.
        return  (int) (dp * scale + 0.5f);
    }
	
	private void initPager(){
		// Needs the pointContainer found in onCreate. Dots are rebuilt on every call, while the
		// adapter is created once and afterwards only notified of data changes.
		initPoints();
		if(pagerAdapter == null){
			pagerAdapter = new PicPagerAdapter();
			if(pager != null){
				pager.setAdapter(pagerAdapter);
			}
		}else{
			pagerAdapter.notifyDataSetChanged();
		}
	}
	
	private void initPoints() {
		pointViews.clear();
		pointContainer.removeAllViews();
		// A single picture hides the dot row. An empty list adds no dots and leaves the row's
		// visibility as it was.
		if(picList.size() == 1){
			pointContainer.setVisibility(View.GONE);
		}else{
			for (int i = 0; i < picList.size(); i++) {
				View point = new View(context);
                pointParams.setMargins(dpToPx(context,5), dpToPx(context,2), 0, dpToPx(context,5));
				point.setLayoutParams(pointParams);
				if (i == currentIndex) {// 当前页面
					point.setBackgroundResource(R.drawable.point_focus2);
				} else {
					point.setBackgroundResource(R.drawable.point_normal2);
				}
				pointViews.add(point);
				// 添加到容器当中
				pointContainer.addView(point);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_dialog_pic);
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		
		pager = (MyViewPager)findViewById(R.id.vp);
		pointContainer = (LinearLayout)findViewById(R.id.ll_point);
		initPager();
		// Set after the adapter is attached. An offscreen limit of 3 keeps up to three pages alive
		// on each side of the current one.
		pager.setCurrentItem(currentIndex);
		pager.setOffscreenPageLimit(3);
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				// With no dots, as for a single picture, selection changes are ignored. Otherwise
				// position arg0 indexes pointViews, which holds one dot per picture.
				if(pointViews.size() == 0)
					return ;
				if(pointViews.get(arg0) == null)
					return ;
				// 1.更改小圆点状态
				for (int i = 0; i < pointViews.size(); i++) {
					if (i == arg0) {// 获取当前滚动到的索引位置
						// 当前的视图
						((View) pointViews.get(i)).setBackgroundResource(R.drawable.point_focus2);
					} else {
						((View) pointViews.get(i)).setBackgroundResource(R.drawable.point_normal2);
					}
				}
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	private class PicPagerAdapter extends PagerAdapter{

		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The page object is the inflated view itself, so removal drops that view and
			// isViewFromObject can compare by identity.
			ViewPager pViewPager = ((ViewPager)container);
	        pViewPager.removeView(((View)object));
		}

		@Override
		public int getCount() {
			return picList.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = View.inflate(context, R.layout.item_pic_show, null);
			ImageView imageView = (ImageView) view.findViewById(R.id.pic_pv);

			// DiskCacheStrategy.RESOURCE makes Glide keep the decoded, transformed image on disk
			// rather than the source data.
			Glide.with(context).load((String)picList.get(position)).diskCacheStrategy(DiskCacheStrategy.RESOURCE).into(imageView);
			imageView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
			((ViewPager)container).addView(view);
            return view;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 ==arg1;
		}
		
	}
	
}
