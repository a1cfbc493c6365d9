/*
 * Lists articles page by page and lets the user search them. A HandlerThread runs loadPage, which
 * fetches page pageIndex of size pageSize through ArticleApi with type 5 and appends it to
 * newsItems on the UI thread. The load-more footer increments pageIndex and posts the same
 * runnable again. A search submit starts a separate thread that posts to the server and, on hits,
 * replaces newsItems with the results and hides the footer. Tapping a row sends that NewsItem to
 * GuideSingleActivity.
 */
package activity;

import app.finance.NewsItem;

import adapter.TextListAdapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import app.network.AppState;
import app.network.ArticleApi;
import app.network.DateUtil;
import app.network.NetUtil;
import app.network.NetworkUtil;
import app.network.ToastUtil;

import gjj.taizhou.com.taizhou.AppManager;
import gjj.taizhou.com.taizhou.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

import viewutils.DialogFactory;
import viewutils.LoadingDialog;

/**
 * 工作动态
 *
 */
public class DynamicActivity extends BaseActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener {
    private ListView listView;
    private LoadingDialog loadingDialog;
    private TextListAdapter newsAdapter;
    /**
     * Backs the adapter: page loads append to it, a search clears and refills it, and row taps
     * index into it; each change happens on the UI thread.
     */
    private List<NewsItem> newsItems = new ArrayList<>();
    /**
     * Footer row holding the load-more control; hidden once a page comes back empty or search
     * results are shown.
     */
    private View footerView;

    private HandlerThread handlerThread = new HandlerThread(
            "DynamicActivity");
    private Handler handler;
    private Runnable refreshRunnable;

    /**
     * 开启工作线程
     */
    private void startWorker() {
        handlerThread.start();
        // getLooper waits until the started thread's looper exists, so loads run on the worker.
        handler = new Handler(handlerThread.getLooper());
        refreshRunnable = new Runnable() {
            @Override
            public void run() {
                loadPage();
            }
        };
        // Loads page 1 once at start; later pages come only from the load-more click.
        handler.post(refreshRunnable);
    }

    /**
     * 初始化view
     */
    private void initViews() {
        listView = (ListView) findViewById(R.id.listview);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        footerView = inflater.inflate(R.layout.footer_loadmore, null);
        // Added before any adapter is set, as older ListView versions require for footers.
        listView.addFooterView(footerView);
        footerView.findViewById(R.id.loadmore).setOnClickListener(this);

        /**
         * 搜索框的使用
         */
        searchView = (SearchView) findViewById(R.id.seach);
        // 设置搜索提示
        searchView.setQueryHint("请输入你要搜索的内容");
        // 设置SearchView默认是否自动缩小为图标
        searchView.setIconifiedByDefault(true);
        // Opens the search field at once, although iconified-by-default is set just above.
        searchView.onActionViewExpanded();
        // 设置光标一开始不聚焦
        searchView.setFocusable(false);
        searchView.clearFocus();

        // 设置搜索文本监听
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(final String query) {
                // Returning true marks the submit as handled; false is returned only for a null
                // query.
                if (query != null) {
                    loadingDialog.show();
                    // Each submit gets its own thread, separate from the page-loading
                    // HandlerThread.
                    new Thread() {
                        public void run() {
                            // Both checks must pass; otherwise the dialog closes and the list is
                            // left unchanged.
                            if (!NetUtil.isOnline(DynamicActivity.this)
                                    || !NetworkUtil.isNetworkConnected(DynamicActivity.this)) {
                                loadingDialog.dismiss();
                                return;
                            }
                            JSONObject jsonRequest = new JSONObject();
                            try {
                                // Body: type 5, the same value the paged load passes to
                                // ArticleApi, plus the query as content.
                                jsonRequest.put("type", 5);
                                jsonRequest.put("content", query);
                                List<NameValuePair> params = new ArrayList<>();
                                params.add(new BasicNameValuePair("_sid", "search"));
                                params.add(new BasicNameValuePair("json", jsonRequest
                                        .toString()));
                                String result = NetUtil.postIfOnline(
                                        AppState.serverUrl, params, DynamicActivity.this);
                                loadingDialog.dismiss();
                                // A null or empty reply ends the search with the dialog closed and
                                // no message.
                                if (result != null && !"".equals(result)) {
                                    JSONObject rootJsonObject = new JSONObject(result);
                                    // msg must equal the literal SUCESS; any other value ends the
                                    // search silently.
                                    if ("SUCESS".equals(rootJsonObject.getString("msg"))) {
                                        JSONArray jsonArray = rootJsonObject.getJSONArray("obj");
                                        if (jsonArray.length() == 0) {
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    ToastUtil.show(DynamicActivity.this, "什么都没找到！");
                                                    // 取消光标（焦点）
                                                    searchView.setFocusable(false);
                                                    searchView.clearFocus();
                                                }
                                            });
                                        } else {
                                            // Collected here and put in place of the paged list
                                            // on the UI thread, so the adapter sees them after
                                            // notifyDataSetChanged.
                                            final List<NewsItem> found = new ArrayList<>();
                                            for (int i = 0; i < jsonArray.length(); i++) {
                                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                                NewsItem newsItem = new NewsItem();
                                                newsItem.setContent(jsonObject.getString("content"));
                                                newsItem.setTitle(jsonObject.getString("title"));
                                                // publishDate is read as a long and formatted by
                                                // DateUtil; a missing field or wrong type aborts the
                                                // whole search through the catch.
                                                newsItem.setPublishDate(DateUtil.formatDate(jsonObject.getLong("publishDate")));
                                                found.add(newsItem);
                                            }

                                            // 处理完毕跳转
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // 清空数据
                                                    newsItems.clear();
                                                    newsItems.addAll(found);
                                                    // The first page may have failed or been empty.
                                                    if (newsAdapter == null) {
                                                        newsAdapter = new TextListAdapter(DynamicActivity.this, newsItems);
                                                    }
                                                    // With the footer hidden, load more cannot be tapped
                                                    // while search results are shown.
                                                    footerView.setVisibility(View.GONE);
                                                    newsAdapter.notifyDataSetChanged();
                                                    // setAdapter is called each time, so even a freshly
                                                    // built adapter gets attached here.
                                                    listView.setAdapter(newsAdapter);
                                                }
                                            });
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                // Any JSON or network error only closes the dialog; no message is
                                // shown.
                                loadingDialog.dismiss();
                            }
                        }

                    }.start();
                    return true;
                }
                return false;

            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });


        // 加载提示窗口
        loadingDialog = DialogFactory.createLoadingDialog(this, "正在加载中...");
        loadingDialog.setOwner(this);
        loadingDialog.show();

        findViewById(R.id.cancel_tv).setOnClickListener(this);
        String workdynamicStr = getResources().getString(R.string.work_dynamic);
        ((TextView) findViewById(R.id.tv_news)).setText(workdynamicStr);
        listView.setOnItemClickListener(this);
    }


    private SearchView searchView;
    /**
     * Page number sent to ArticleApi, starting at 1; loadPage steps it back when a fetch fails, so
     * the next load more retries the same page.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    /**
     * Cleared before each fetch; its items were already copied into newsItems, so clearing does
     * not touch the shown rows.
     */
    private List<NewsItem> pageResults = null;

    /**
     * Runs on the worker: a blocking fetch, then a UI Runnable that handles three cases. Null
     * means failure, and pageIndex goes back one. Empty brings a toast and hides the footer.
     * Otherwise the items are appended. Example: a failed page 1 drops pageIndex to 0, so the next
     * load more asks for page 1 again and builds the adapter then.
     */
    @SuppressWarnings("unchecked")
    private void loadPage() {
        if (pageResults != null) {
            pageResults.clear();
        }
        // 加载数据
        pageResults = ArticleApi.fetchArticlePage(pageIndex, pageSize,5,this);

        // Dismissed before the UI step runs, whatever the outcome.
        loadingDialog.dismiss();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 处理结果
                if (pageResults == null) {
                    pageIndex--;
                } else if (pageResults.size() == 0) {
                    ToastUtil.show(DynamicActivity.this, "已经没有数据了");
                    footerView.setVisibility(View.GONE);
                } else {
                    newsItems.addAll(pageResults);
                    // Page 1 creates the adapter and attaches it; later pages reuse it and only
                    // notify.
                    if (pageIndex == 1) {
                        newsAdapter = new TextListAdapter(
                                DynamicActivity.this, newsItems);
                        listView.setAdapter(newsAdapter);
                    } else {
                        newsAdapter.notifyDataSetChanged();
                    }
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        int clickId = v.getId();
        switch (clickId) {
            case R.id.cancel_tv:// 返回
                AppManager.getInstance().finishActivity(this);
                break;
            case R.id.loadmore:// 下一页加载
                // 加载下页数据
                pageIndex++;
                loadingDialog.show();
                // Reposts the same runnable; loads run one after another on the single worker
                // thread.
                handler.post(refreshRunnable);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_guide);
        // 初始化界面
        initViews();
        // 启动线程
        startWorker();
        // super.onCreate runs last, so BaseActivity's registration and network check come after
        // views and the first load are set up.
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // A load already running is not stopped; quit ends the looper once it finishes.
        handler.removeCallbacks(refreshRunnable);
        handlerThread.quit();
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        newsAdapter.setSelectedPosition(position);
        // The adapter gets the tapped position and the list is invalidated so every row redraws.
        newsAdapter.notifyDataSetInvalidated();
        Intent intent = new Intent(DynamicActivity.this,
                GuideSingleActivity.class);
        Bundle bundle = new Bundle();
        // The NewsItem itself travels under the key DATA, as it is Serializable.
        bundle.putSerializable("DATA", newsItems.get(position));
        intent.putExtras(bundle);
        startActivity(intent);
    }
}
