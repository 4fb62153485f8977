/*
 * Full-screen gallery that builds one zoomable GestureImageView per URL from the "pic"
 * string-array extra, starts a Volley load for each, and pages through them in a JazzyViewPager
 * tied to a circle indicator. Every image is requested up front in onCreate, not when its page is
 * first shown, and the adapter receives the finished view list.
 */
package com.school.communication;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.volley.toolbox.ImageLoader;
import com.mc.huangjingcloud.MainApp;
import com.mc.huangjingcloud.R;
import com.mc.utils.JazzyViewPager.JazzyViewPager;
import com.mc.utils.PageIndicator.CirclePageIndicator;
import com.polites.android.GestureImageView;
import com.school.communication.Adapter.MainViewPagerAdapter;
import com.school.communication.Utils.VolleyTool;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片浏览页，可左右滑动查看多张网络图片，支持缩放。
 *
 */
public class PicDisplayActivity extends Activity {
    private CirclePageIndicator circlePageIndicator;
    private String[] imgs;
    private List<View> views;
    private MainViewPagerAdapter viewPagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MainApp.theApp.Amanager.addActivity(this);
        setContentView(R.layout.sc_pic_display_layout);

        // Must be present: a missing extra leaves imgs null and the loop below throws
        // NullPointerException.
        imgs = getIntent().getStringArrayExtra("pic");

        JazzyViewPager pager = (JazzyViewPager) findViewById(R.id.pic_view_pager);
        pager.setTransitionEffect(JazzyViewPager.TransitionEffect.Standard);
        // Leaves a 30-pixel gap between neighbouring pages while swiping.
        pager.setPageMargin(30);

        views = new ArrayList<>();
        for (int i = 0; i < imgs.length; i ++) {
            GestureImageView imageView = new GestureImageView(PicDisplayActivity.this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,  LinearLayout.LayoutParams.WRAP_CONTENT);
            imageView.setLayoutParams(params);
            // Zoom ranges from 0.1x to 5x and starts at 1x, with each image centred unscaled.
            imageView.setMinScale(0.1f);
            imageView.setMaxScale(5f);
            imageView.setScale(1f);
            imageView.setStrict(false);
            imageView.setScaleType(ImageView.ScaleType.CENTER);

            // Passing 0 for both default and error resources means no placeholder is drawn while
            // loading or after a failure.
            ImageLoader.ImageListener listener = ImageLoader.getImageListener(imageView, 0, 0);
            // Decoding is bounded to 400 by 800 pixels per image.
            VolleyTool.getInstance(PicDisplayActivity.this).getmImageLoader().get(imgs[i], listener, 400, 800);
            views.add(imageView);
        }
        viewPagerAdapter = new MainViewPagerAdapter(views);
        pager.setAdapter(viewPagerAdapter);

        circlePageIndicator = (CirclePageIndicator)findViewById(R.id.indicator);
        // Once bound, the indicator tracks the pager's position, and page-change listeners are set
        // on the indicator.
        circlePageIndicator.setViewPager(pager);

        circlePageIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }
}
