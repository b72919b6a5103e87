/*
 * Shows a full-screen guide as a ViewPager of pages inflated from the layouts array, with a row of
 * dot indicators when there is more than one page. onCreate reads the guide type from the "type"
 * extra and then builds the dots before the pages. That order matters because initPages calls the
 * page listener for page 0, and the listener reads the dots array. The pages are inflated once and
 * kept in a list, which the adapter attaches to the pager and detaches from it. Either the jump
 * button or the start button ends the guide with result code 2.
 */
package com.evdevan.xun.activitys;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bralalor.client.R;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.utils.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends Activity implements View.OnClickListener {

	private BralalorApp app;

	private ViewPager viewPager;
	/**
	 * Page views in page order, inflated up front. initPages fills the list and GuidePageAdapter
	 * adds the views to the pager and removes them.
	 */
	private List pageViews;
	/**
	 * Stays null when there is only one layout, because initDots returns early; onPageSelected
	 * checks for null before touching it.
	 */
	private ImageView[] dots;
	private Button startButton,jumpButton;
	/**
	 * One entry per guide page. With a single entry no dots are created and only the i == 0 branch
	 * of initPages runs.
	 */
	private int[] layouts = { R.layout.view_guide1};
	private ViewGroup pointContainer;
	/**
	 * Left at 0 unless the launching intent carries a "type" extra; only the value 2 fills in the
	 * page title, text and image.
	 */
	private int guideType;

	private void initDots() {
		pointContainer = (ViewGroup) findViewById(R.id.guide_ll_point);
		// A single page needs no indicator, so the container is looked up but left empty.
		if (layouts.length == 1){
			return;
		}
		dots = new ImageView[layouts.length];

        LinearLayout.LayoutParams dotsParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // 循环取得小点图片
		for (int i = 0; i < layouts.length; i++) {
			ImageView dot = new ImageView(this);
			dot.setLayoutParams(dotsParams);
			// 12 dp is converted to pixels and applied on each side, so neighbouring dots sit 24
			// dp apart.
			dot.setPadding(DensityUtil.dp2px(this,12),0,DensityUtil.dp2px(this,12),0);

			dot.setImageResource(R.drawable.dot_selector);
            // The first dot starts selected to match page 0, which the pager shows first.
            if(i == 0){
                dot.setSelected(true);
            }else{
                dot.setSelected(false);
            }
			dots[i] = dot;
            //将小圆点layout添加到容器中
            pointContainer.addView(dot);
		}
	}

	/**
	 * 初始化显示引导图片列表
	 */
	private void initPages() {
		viewPager = (ViewPager) findViewById(R.id.guide_vp);
		pageViews = new ArrayList();

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		View view;
		for (int i = 0; i < layouts.length; i++) {
			// Inflated without a parent; the pager container becomes its parent when the adapter
			// adds it.
			view= LayoutInflater.from(this).inflate(layouts[i], null);

			TextView tv_guide1_title = view.findViewById(R.id.tv_guide1_title);
			TextView tv_guide1_introduce = view.findViewById(R.id.tv_guide1_introduce);
			ImageView iv_guide1_content = view.findViewById(R.id.iv_guide1_content);
			if (0 == i){
				if (1 == guideType){

				}else if (2 == guideType){
					// Html.fromHtml lets the string resources carry simple markup, which is
					// rendered as styled text in the TextViews.
					tv_guide1_title.setText(Html.fromHtml(getResources().getString(R.string.guide_videocall_title)));
					tv_guide1_introduce.setText(Html.fromHtml(getResources().getString(R.string.guide_videocall_content)));
					Glide.with(this).load(R.drawable.iv_guide2).into(iv_guide1_content);
				}
			}else if (1 == i){
				if (1 == guideType){

				}else if (2 == guideType){
					tv_guide1_title.setText(Html.fromHtml(getResources().getString(R.string.guide_videocall_title)));
					tv_guide1_introduce.setText(Html.fromHtml(getResources().getString(R.string.guide_videocall_content)));
					Glide.with(this).load(R.drawable.iv_guide2).into(iv_guide1_content);
				}
			}
			pageViews.add(view);
		}
		GuidePageAdapter pageAdapter = new GuidePageAdapter(pageViews);
		viewPager.setAdapter(pageAdapter);
		
		//绑定回调
		MyOnPageChangeListener listener = new MyOnPageChangeListener();
		viewPager.addOnPageChangeListener(listener);
		// Called by hand because adding a listener does not report the page already on screen;
		// this syncs the dots with page 0.
		listener.onPageSelected(0);
	}

	@Override
	public void onClick(View v) {
		int i = v.getId();
		// The skip and start buttons end the guide in the same way, returning result code 2 to the
		// caller.
		if (i == R.id.btn_jump || i == R.id.guide_ib_start){
			setResult(2);
			finish();
		}
	}

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener{

        public MyOnPageChangeListener() {
            super();
        }

        @Override
        public void onPageSelected(int position) {

            if(dots !=null){
                // 循环设置当前页的标记图
                int length = dots.length;
                // Marks the dot at position as selected and clears every other one, so exactly one
                // dot is lit. For example, on page 1 of 3, dot 1 is set and dots 0 and 2 are
                // cleared.
                for (int i = 0; i < length; i++) {
                    dots[position].setSelected(true);
                    if (position != i) {
                        dots[i].setSelected(false);
                    }
                }
            }
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

    }

    public class GuidePageAdapter extends PagerAdapter {

        private List pages;

        public GuidePageAdapter(List pages) {
            this.pages = pages;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the view from the container; it stays in pages so instantiateItem can
            // add the same instance again later.
            container.removeView((View) pages.get(position));
        }

        @Override
        public int getCount() {
            if (pages != null) {
                return pages.size();
            }
            return 0;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the page view itself as its key, so an identity comparison
            // matches a view to its key.
            return arg0 == arg1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Reuses the pre-inflated view instead of inflating a new one, so each position always
            // shows the same view instance.
            container.addView((View) pages.get(position));
            return pages.get(position);
        }
    }

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView adds content, so this step comes
		// first.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_guide);
		app = (BralalorApp)getApplication();

        startButton = (Button) findViewById(R.id.guide_ib_start);
		jumpButton = findViewById(R.id.btn_jump);
		jumpButton.setOnClickListener(this);
		startButton.setOnClickListener(this);

		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null){
			// getInt gives 0 when the key is absent, the same as the field default.
			guideType = bundle.getInt("type");
		}

		initDots();
		initPages();
	}

}
