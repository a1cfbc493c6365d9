/*
 * Shows the introduction article, type 0 from ArticleApi. onCreate binds the views and shows a
 * loading dialog, then loadContent posts one Runnable to a background HandlerThread. That Runnable
 * fetches the list off the UI thread and closes the dialog. When a list is returned, it switches
 * to the UI thread to fill the title, date and WebView from the first item. onDestroy cancels a
 * pending run and stops the thread.
 */
package activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import app.finance.NewsItem;
import app.network.ArticleApi;

import gjj.taizhou.com.taizhou.AppManager;
import gjj.taizhou.com.taizhou.R;

import java.util.List;

import viewutils.DialogFactory;
import viewutils.LoadingDialog;

public class IntroductionActivity extends BaseActivity implements
        View.OnClickListener {

    private WebView content;
    private LoadingDialog loadingDialog;
    private Handler handler;
    private Runnable loadRunnable;
    /**
     * Created with the activity but started only in loadContent. A thread can be started only
     * once, so loadContent may run at most once per instance.
     */
    private HandlerThread handlerThread = new HandlerThread(
            "IntroductionActivity");
    private TextView time;
    private TextView title;

    private void initViews() {
        loadingDialog = DialogFactory.createLoadingDialog(this, "正在加载中...");
        loadingDialog.setOwner(this);
        findViewById(R.id.cancel_tv).setOnClickListener(this);
        time = (TextView) findViewById(R.id.time);
        title = (TextView) findViewById(R.id.title);
        content = (WebView) findViewById(R.id.my_webview);
        WebSettings settings = content.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        loadingDialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_introduction_new);
        initViews();
        loadContent();
        super.onCreate(savedInstanceState);
    }

    private void loadContent() {
        handlerThread.start();
        // getLooper waits until the started thread has its looper ready, so this handler runs
        // posted work on the background thread, not the main thread.
        handler = new Handler(handlerThread.getLooper());
        loadRunnable = new Runnable() {
            @Override
            public void run() {
                final List<NewsItem> news = ArticleApi.fetchArticles(0,
                        IntroductionActivity.this);
                // Dismissed before the result is checked, so the dialog closes whether the list is
                // null or not.
                loadingDialog.dismiss();
                if (news != null) {
                    // The views may only be changed on the UI thread, so the update is posted
                    // there. news is final so the inner Runnable can capture it.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            title.setText(news.get(0).getTitle());
                            time.setText(news.get(0).getPublishDate());
                            content.loadDataWithBaseURL(null, news.get(0)
                                    .getContent(), "text/html", "utf-8", null);
                        }
                    });
                }
            }
        };
        handler.post(loadRunnable);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.cancel_tv:
            AppManager.getInstance().finishActivity(this);
            break;
        default:
            break;
        }
    }

    @Override
    protected void onDestroy() {
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // removeCallbacks only cancels the Runnable if it has not started yet; a run already in
        // progress finishes its network call. quit stops the looper so the thread can end.
        handler.removeCallbacks(loadRunnable);
        handlerThread.quit();
        super.onDestroy();
    }
}
