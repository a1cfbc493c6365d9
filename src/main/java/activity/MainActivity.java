/*
 * Builds the home screen: a banner pager filled from image urls saved in preferences, and a grid
 * of entry icons whose clicks open other screens. entryIcons and entryScreens are parallel arrays,
 * and the grid position passed to onItemClick is used directly as an index into entryScreens.
 * initBanner reads only stored preferences, with no network call, and runs before the grid is set
 * up.
 */
package activity;

import adapter.GuidePageAdapter;
import adapter.ImageAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import app.network.AppState;
import app.network.PrefsHelper;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import gjj.taizhou.com.taizhou.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页：轮播图和各功能入口
 */
public class MainActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Order must match entryScreens entry for entry, because a clicked icon's position picks its
     * screen; an icon with no screen at its index makes the click throw
     * ArrayIndexOutOfBoundsException.
     */
    private final int[] entryIcons = { R.drawable.home_account, R.drawable.home_rate,
            R.drawable.home_location, R.drawable.home_phone, R.drawable.home_question,
            R.drawable.home_dynamic, R.drawable.home_introduction, R.drawable.home_deposit,
            R.drawable.home_extract, R.drawable.home_loan };

    private final Class<?>[] entryScreens = { LoginActivity.class, LoanRateActivity.class,
            LocationActivity.class, PhoneActivity.class, QuestionActivity.class,
            DynamicActivity.class, IntroductionActivity.class, PayDepositGuideActivity.class,
            ExtractGuideActivity.class, LoanGuideActivity.class };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initBanner();
        GridView grid = (GridView) findViewById(R.id.main_grid);
        grid.setAdapter(new ImageAdapter(this, entryIcons));
        grid.setOnItemClickListener(this);
    }

    /**
     * 轮播图：lunbo_image 中以 ";;" 分隔的图片地址
     */
    private void initBanner() {
        // The stored value joins urls with ";;" and ends with the separator, e.g.
        // "a.png;;b.png;;"; String.split drops trailing empty strings, so that example yields two
        // pages.
        String images = new PrefsHelper(this).getString("lunbo_image");
        List<View> pages = new ArrayList<View>();
        // With nothing stored, the pager still gets an adapter over an empty list, so the banner
        // is set but shows no pages.
        if (!TextUtils.isEmpty(images)) {
            ImageLoader imageLoader = ImageLoader.getInstance();
            // ImageLoader is a process-wide singleton that may already be initialised from an
            // earlier onCreate, so init is only called when it is not.
            if (!imageLoader.isInited()) {
                imageLoader.init(ImageLoaderConfiguration.createDefault(this));
            }
            for (String url : images.split(";;")) {
                ImageView imageView = new ImageView(this);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageLoader.displayImage(url, imageView);
                pages.add(imageView);
            }
        }
        ((ViewPager) findViewById(R.id.main_banner)).setAdapter(new GuidePageAdapter(pages));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Class<?> screen = entryScreens[position];
        // 已登录时“我的账户”直接打开账户信息
        if (screen == LoginActivity.class && AppState.loggedIn) {
            screen = AccountActivity.class;
        }
        startActivity(new Intent(this, screen));
    }
}
