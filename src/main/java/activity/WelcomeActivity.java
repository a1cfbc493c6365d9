/*
 * Shows a full-screen splash, then sends the user to the guide screen on first launch or toward
 * the main screen otherwise. On later launches a worker thread posts an "advertising" request,
 * stores the returned splash and banner URLs in preferences, and reports the outcome to uiHandler
 * as a message code. Code 0 loads the splash URL saved by the previous launch into internetImage
 * and starts tickRunnable. tickRunnable sends code 1 every second, which drives an image wait and
 * then a five-second skip countdown. Every failure path, the skip button and the end of the
 * countdown open MainActivity and finish this activity through AppManager.
 */
package activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import app.network.AppState;
import app.network.NetUtil;
import app.network.NetworkUtil;
import app.network.PrefsHelper;
import app.network.SslTrustingDownloader;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import gjj.taizhou.com.taizhou.AppManager;
import gjj.taizhou.com.taizhou.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 欢迎页面
 */
public class WelcomeActivity extends BaseActivity {
    private ImageView mainImage, internetImage;
    private Button skipButton;
    /**
     * Set by the skip button so onDestroy knows tickRunnable has already been removed.
     */
    private boolean skipClicked;
    /**
     * firstLoginFlag stays null when the guide screen is chosen; welcomeImageUrl holds the splash
     * URL stored by the previous launch and is read on the worker thread.
     */
    private String firstLoginFlag, welcomeImageUrl;
    private PrefsHelper statusHelper;
    Handler workHandler;
    /**
     * Every splash URL from the latest response; only the first one is persisted.
     */
    private List<String> adImageUrls = new ArrayList<String>();
    /**
     * skipCountdown counts visible ticks down to leaving; imageWaitCount is how many empty ticks
     * are tolerated before giving up on the splash image.
     */
    int skipCountdown = 5, imageWaitCount = 7;
    /**
     * Runs fetchAdConfig off the UI thread; it is started in startAdLoad and quit in onDestroy.
     */
    private HandlerThread workerThread = new HandlerThread("WelcomeActivity");
    /**
     * Banner URLs, each followed by ";;", so ["a","b"] becomes "a;;b;;".
     */
    String bannerImages = "";
    private Runnable loadRunnable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_welcome);
        
        // The views and statusHelper must exist before checkFirstLogin reads preferences and
        // before the worker can post to uiHandler.
        initViews();
        checkFirstLogin();
    }

    @SuppressLint("HandlerLeak")
    Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // With no splash URL saved by an earlier launch there is nothing to show, so every
            // message code goes straight to the main screen.
            if (welcomeImageUrl == null) {
                startActivity(new Intent(WelcomeActivity.this,
                        MainActivity.class));
                AppManager.getInstance().finishActivity(WelcomeActivity.this);
                return;
            }

            // Negative codes come from fetchAdConfig: no network, a server error or empty splash
            // list, or a response whose success is "false".
            switch (msg.what) {
            case -3:// 无网络
                startActivity(new Intent(WelcomeActivity.this,
                        MainActivity.class));
                AppManager.getInstance().finishActivity(WelcomeActivity.this);
                break;
            case -2:// 网站出错，或无广告版本
            	startActivity(new Intent(WelcomeActivity.this,
                        MainActivity.class));
                AppManager.getInstance().finishActivity(WelcomeActivity.this);
                break;
            case -1:// 接口调用出错
                startActivity(new Intent(WelcomeActivity.this,
                        MainActivity.class));
                AppManager.getInstance().finishActivity(WelcomeActivity.this);
                break;
            case 0:
                // Shows the previously stored URL; the URL just fetched has only been saved and
                // takes effect on the next launch.
                loadImage(welcomeImageUrl, internetImage);
                // The first tick arrives one second after the image load starts.
                uiHandler.postDelayed(tickRunnable, 1000);
                break;
            case 1:
                // No drawable yet means the image is still loading; starting from 7, seven empty
                // ticks bring the count to 0 and the eighth opens the main screen, about eight
                // seconds in.
                if (internetImage.getDrawable() == null) {
                    if (imageWaitCount == 0) {
                        startActivity(new Intent(WelcomeActivity.this,
                                MainActivity.class));
                        AppManager.getInstance()
                                .finishActivity(WelcomeActivity.this);
                    }
                    imageWaitCount--;
                    break;
                }

                // Once the image has arrived it replaces the static main image and the countdown
                // button appears.
                internetImage.setVisibility(View.VISIBLE);
                mainImage.setVisibility(View.GONE);

                skipButton.setText("跳过(" + skipCountdown + "s)");
                skipButton.setVisibility(View.VISIBLE);

                // Starting from 5 the button reads 5s, 4s, 3s, 2s, 1s over five ticks; the
                // decrement after 1s reaches 0 and leaves for the main screen.
                skipCountdown--;
                if (skipCountdown == 0) {
                	startActivity(new Intent(WelcomeActivity.this,
                            MainActivity.class));
                    AppManager.getInstance().finishActivity(WelcomeActivity.this);
                }
            default:
                break;
            }
        }
    };

    /**
     * A self-reposting one-second loop; it stops only through removeCallbacks in the skip handler
     * or in onDestroy.
     */
    Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            uiHandler.sendEmptyMessage(1);
            uiHandler.postDelayed(this, 1000);
        }
    };

    /**
     * Configures the shared ImageLoader on each call with memory and disk caching, MD5-named cache
     * files, LIFO task order and SslTrustingDownloader, then displays uri in iv. A load failure
     * leaves for the main screen at once instead of waiting out imageWaitCount.
     */
    private void loadImage(String uri, ImageView iv) {
        DisplayImageOptions displayOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.icon_empty)
                .showImageOnFail(R.drawable.icon_error).cacheInMemory(true)
                .cacheOnDisk(true).build();
        ImageLoaderConfiguration ilConfig = new ImageLoaderConfiguration.Builder(getApplicationContext()).defaultDisplayImageOptions(displayOptions)
                .threadPriority(3)
                .denyCacheImageMultipleSizesInMemory()
                .imageDownloader(new SslTrustingDownloader(this))
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO).build();
        ImageLoader imageLoader = ImageLoader.getInstance();
        imageLoader.init(ilConfig);

        imageLoader.displayImage(uri, iv, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String uri, View view) {

            }

            @Override
            public void onLoadingFailed(String uri, View view, FailReason failReason) {
                startActivity(new Intent(WelcomeActivity.this,
                        MainActivity.class));
                AppManager.getInstance().finishActivity(WelcomeActivity.this);
            }

            @Override
            public void onLoadingComplete(String uri, View view, Bitmap loadedImage) {

            }

            @Override
            public void onLoadingCancelled(String uri, View view) {

            }
        });
    }

    /**
     * A null ISFIRST_LOGIN preference counts as a first run and sends the user to
     * UserGuideActivity; the ad request is never started on that path.
     */
    private void checkFirstLogin() {
        firstLoginFlag = statusHelper.getString("ISFIRST_LOGIN");
        if (firstLoginFlag == null) {
            startActivity(new Intent(this, UserGuideActivity.class));
            AppManager.getInstance().finishActivity(this);
        } else {
            startAdLoad();
        }
    }

    private void initViews() {
        mainImage = (ImageView) findViewById(R.id.main_image);
        internetImage = (ImageView) findViewById(R.id.internet_image);
        skipButton = (Button) findViewById(R.id.timer);
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                skipClicked = true;
                // Stops the tick loop so no more code 1 messages arrive while the activity is
                // finishing.
                uiHandler.removeCallbacks(tickRunnable);
                startActivity(new Intent(WelcomeActivity.this,
                        MainActivity.class));
                AppManager.getInstance().finishActivity(WelcomeActivity.this);
            }
        });

        statusHelper = new PrefsHelper(this);
    }

    /**
     * The thread must be started before getLooper, which waits until the looper is ready. A thread
     * can only be started once, so this must run only once.
     */
    private void startAdLoad() {
        workerThread.start();
        workHandler = new Handler(workerThread.getLooper());
        loadRunnable = new Runnable() {

            @Override
            public void run() {
                fetchAdConfig();
            }
        };
        workHandler.post(loadRunnable);
    }

    /**
     * Runs on workerThread. The saved splash URL is read before the request, so the value written
     * below never affects this launch.
     */
    private void fetchAdConfig() {
        welcomeImageUrl = statusHelper.getString("welcome_image");

        if (!NetworkUtil.isNetworkConnected(this)) {
            uiHandler.sendEmptyMessage(-3);
            return;
        }

        // Any exception here, including a non-JSON response or a missing obj, ad1 or ad2 key, is
        // reported as code -2.
        try {
            JSONObject json = new JSONObject();

            List<NameValuePair> pairs = new ArrayList<NameValuePair>();
            // The json parameter is an empty JSON object; _sid selects the advertising service.
            pairs.add(new BasicNameValuePair("_sid", "advertising"));
            pairs.add(new BasicNameValuePair("json", json.toString()));

            String responseBody = NetUtil.postIfOnline(AppState.serverUrl,
                    pairs, WelcomeActivity.this);
            JSONObject jsonObj = new JSONObject(responseBody);

            if (jsonObj.getString("success").equals("false")) {
                uiHandler.sendEmptyMessage(-1);
            } else {
            	//获取闪屏广告图片url
                JSONArray splashAds = jsonObj.getJSONObject("obj").getJSONArray(
                        "ad1");
                //获取轮播图片url
                JSONArray bannerAds = jsonObj.getJSONObject("obj").getJSONArray(
                        "ad2");
                for (int i = 0; i < bannerAds.length(); i++) {
                    String bannerUrl = bannerAds.getString(i);
                    bannerImages += bannerUrl + ";;";
                }
                // Banners are saved even when there is no splash ad, so the carousel list is
                // refreshed either way.
                if (splashAds.length() == 0) { //闪屏广告为空
                	statusHelper.putString("lunbo_image", bannerImages);
                    uiHandler.sendEmptyMessage(-2); 
                    return;
                }
                for (int i = 0; i < splashAds.length(); i++) {
                    String adImageUrl = splashAds.getString(i);
                    adImageUrls.add(adImageUrl);
                }
                // Only the first splash URL is kept, for the next launch.
                statusHelper.putString("welcome_image", adImageUrls.get(0));
                statusHelper.putString("lunbo_image", bannerImages);
                uiHandler.sendEmptyMessage(0);
            }
        } catch (Exception e) {
            uiHandler.sendEmptyMessage(-2);
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Both must be non-null: a non-null firstLoginFlag shows startAdLoad created workHandler,
        // and a set welcomeImageUrl shows fetchAdConfig has run.
        if (firstLoginFlag != null && welcomeImageUrl != null) {
            if (!skipClicked) {
                uiHandler.removeCallbacks(tickRunnable);
            }
            workHandler.removeCallbacks(loadRunnable);
        }
        // Ends the worker looper on every path, including the first-run path where the thread was
        // never started.
        workerThread.quit();
        super.onDestroy();
    }
}
