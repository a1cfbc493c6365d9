/*
 * Displays a single guide article handed over by the caller. onCreate looks up the views in
 * initViews, then showData reads the serialized NewsItem from the "DATA" intent extra and fills in
 * the title, publish date and HTML body. initViews has to run first because showData writes into
 * the views it assigns.
 */
package activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import app.finance.NewsItem;

import gjj.taizhou.com.taizhou.AppManager;
import gjj.taizhou.com.taizhou.R;

public class GuideSingleActivity extends BaseActivity implements View.OnClickListener {

    private TextView time;
    private WebView content;
    private TextView tv;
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

    private void showData() {
        // The "DATA" extra must be present; if it is missing, n is null and the next line throws.
        NewsItem n = (NewsItem) getIntent().getSerializableExtra("DATA");
        time.setText(n.getPublishDate());
        content.loadDataWithBaseURL(null, n.getContent(), "text/html", "utf-8",
                null);
        tv.setText(n.getTitle());
    }

    private void initViews() {
        findViewById(R.id.cancel_tv).setOnClickListener(this);
        time = (TextView) findViewById(R.id.time);
        content = (WebView) findViewById(R.id.content);
        WebSettings settings = content.getSettings();
        // JavaScript is enabled and the layout is single-column, so the article HTML renders
        // narrowed to the screen width.
        settings.setJavaScriptEnabled(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        tv = (TextView) findViewById(R.id.title);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_guide_single);
        initViews();
        showData();
        super.onCreate(savedInstanceState);
    }

}
