/*
 * Shows a first-run guide: three full-screen images in a ViewPager, one dot per page, and a start
 * button shown only on the last page. Pressing the button stores ISFIRST_LOGIN, closes the screen
 * and opens MainActivity. When the network is connected, a worker thread fetches advertisement
 * image entries once and saves them to prefs as one ";;"-terminated string. onCreate runs
 * initStartButton, initPages and initPoints in that order, because the ad task writes through
 * prefs and the dots are counted from guideViews.
 */
package activity;

import adapter.GuidePageAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.network.AppState;
import app.network.NetUtil;
import app.network.NetworkUtil;
import app.network.PrefsHelper;

import gjj.taizhou.com.taizhou.AppManager;
import gjj.taizhou.com.taizhou.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @file UserGuideActivity.java
 * 
 * @see 用户引导界面
 * 
 */
public class UserGuideActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

	private ViewPager viewPager; // viewpager对象

	private List<View> guideViews; // view数组容器

	private int[] guideImages; // 引导图片资源id

	private ImageView[] pointViews; // 记录底部小点数组

	private Button startButton;

	private ImageView pointView;

	private ViewGroup pointContainer; // 底部的小点容器
	private PrefsHelper prefs;

	/**
	 * This thread serves only the single ad request posted in loadAds, and ends after it.
	 */
	private HandlerThread workerThread = new HandlerThread("UserGuideActivity");
	Handler handler;

	private Runnable adTask;

	/**
	 * Built up by appending; adTask runs once per activity, so it starts empty. For example,
	 * entries "a" and "b" give "a;;b;;", with a trailing separator.
	 */
	String adImages = "";

	private void loadAds() {
		// 启动工作线程
		workerThread.start();
		handler = new Handler(workerThread.getLooper());

		// 准备好加载任务
		adTask = new Runnable() {
			@Override
			public void run() {
				try {
					JSONObject obj = new JSONObject();
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("_sid", "advertising"));
					params.add(new BasicNameValuePair("json", obj.toString()));
					String result = NetUtil.postIfOnline(AppState.serverUrl,
							params, UserGuideActivity.this);
					// Any failure in the request or in parsing lands in the empty catch, and then
					// nothing is written to prefs.
					JSONObject reply = new JSONObject(result);
					// Any reply whose success field is not the string "false" is accepted, and the
					// image list is read from obj.ad2.
					if (null != reply
							&& !reply.getString("success").equals("false")) {
						JSONObject ads = reply.getJSONObject("obj");
						JSONArray images = ads.getJSONArray("ad2");
						for (int i = 0; i < images.length(); i++) {
							String image = images.getString(i);
							adImages += image + ";;";
						}
						prefs.putString("lunbo_image", adImages);
					}
				} catch (Exception e) {
				}
				workerThread.quit();
			}
		};

		// 立即执行加载任务
		handler.post(adTask);
	}

	// 初始化点击事件
	private void initStartButton() {
		// prefs is created here, before loadAds can post adTask, which writes through it.
		prefs = new PrefsHelper(UserGuideActivity.this);
		startButton = (Button) findViewById(R.id.guide_ib_start);
		startButton.setOnClickListener(this);
	}

	// 初始化小点
	private void initPoints() {
		pointContainer = (ViewGroup) findViewById(R.id.guide_ll_point);

		// One dot per guide page, so this must run after initPages has filled guideViews; the
		// first dot starts selected to match page 0.
		pointViews = new ImageView[guideViews.size()];
		for (int i = 0, count = guideViews.size(); i < count; i++) {
			pointView = new ImageView(this);

			pointView.setLayoutParams(new ViewGroup.LayoutParams(20, 20));
			pointView.setPadding(50, 0, 50, 0);

			pointViews[i] = pointView;

			if (i == 0) {
				pointView.setBackgroundResource(R.drawable.icon_point_pre); //第一个
			} else {
				pointView.setBackgroundResource(R.drawable.icon_point);  //默认
			}
			pointContainer.addView(pointViews[i]); // 往容器里加小点
		}
	}

	// 实例化导航页面
	private void initPages() {
		viewPager = (ViewPager) findViewById(R.id.guide_vp); // guide UI

		// 引导图片
		guideImages = new int[] { R.drawable.guide_img_01,
				R.drawable.guide_img_02, R.drawable.guide_img_03 };

		guideViews = new ArrayList<View>();

		LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);

		// 添加图片控件
		for (int i = 0, length = guideImages.length; i < length; i++) {
			ImageView imageView = new ImageView(this);
			imageView.setLayoutParams(mParams);
			imageView.setBackgroundResource(guideImages[i]);
			guideViews.add(imageView);
		}

		// 引导界面 数据适配器
		viewPager.setAdapter(new GuidePageAdapter(guideViews));

		viewPager.setOnPageChangeListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.guide_ib_start:
			guideViews.clear();
			// 离开当前界面删除这个界面并关闭，防止再次进入
			AppManager.getInstance().finishActivity(UserGuideActivity.this);

			// The flag is saved as the string "true" through putString, not as a boolean.
			prefs.putString("ISFIRST_LOGIN", "true");
			startActivity(new Intent(UserGuideActivity.this, MainActivity.class));
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//activity的title栏全屏显示
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		setContentView(R.layout.activity_user_guide);

		initStartButton();
		initPages();
		initPoints();
		// When offline the ad fetch is skipped entirely, and the worker thread is never started.
		if(NetworkUtil.isNetworkConnected(this)) {
			loadAds();
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Each pass marks the selected dot again and resets dot i when it is a different page;
		// after the loop only pointViews[position] shows icon_point_pre.
		for (int i = 0, length = guideImages.length; i < length; i++) {
			pointViews[position].setBackgroundResource(R.drawable.icon_point_pre);
			if (position != i) {
				pointViews[i].setBackgroundResource(R.drawable.icon_point);
			}
		}
		// With three images the button appears only on position 2 and is hidden again if the user
		// swipes back.
		if (position == guideImages.length - 1) {
			// 图片的最后一张展示开始使用这个按钮
			startButton.setVisibility(View.VISIBLE);
		} else {
			startButton.setVisibility(View.GONE);
		}

	}
}
