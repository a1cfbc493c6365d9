/*
 * Lists question articles page by page and lets the user search them. Page loads run on one
 * HandlerThread: startWorker posts loadTask, each "load more" click raises page and posts it
 * again, and loadPage fetches there and then merges results on the UI thread. A search runs on its
 * own new Thread and replaces questions wholesale. questions is the single list shared by the
 * adapter, search and item clicks.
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
 * 
 * 常见问题主页，用户可以在这里进行常见问题检索
 *
 */
public class QuestionActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private LoadingDialog loadingDialog;		//提示正在加载的弹出框

	private View footerView;

    private TextListAdapter adapter;
    private ListView listView;
	private SearchView searchView;
    private List<NewsItem> questions = new ArrayList<NewsItem>();

	/**
	 * One worker thread runs every page load in the order posted, so two quick load-more clicks
	 * fetch their pages one after another, not at once.
	 */
	private HandlerThread workerThread = new HandlerThread("QuestionActivity");
	private Handler handler;

	private Runnable loadTask;

	private int page = 1;
	private int pageSize = 10;
	private List<NewsItem> pageResults = null;

	private void startWorker() {
		// 启动工作线程
		workerThread.start();
		// getLooper only gives a usable looper once the thread has been started, so start must
		// come first; tasks posted to this handler then run off the UI thread.
		handler = new Handler(workerThread.getLooper());

		// 准备好加载任务
		loadTask = new Runnable() {
			@Override
			public void run() {
				loadPage();
			}
		};

		// 立即执行加载任务
		handler.post(loadTask);
	}

    private void initViews() {
		listView = (ListView) findViewById(R.id.listview);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		footerView = inflater.inflate(R.layout.footer_loadmore, null);
		listView.addFooterView(footerView);      //增加“问题“页面尾页后拉“加载更多”按钮
		footerView.findViewById(R.id.loadmore).setOnClickListener(this);
		loadingDialog = DialogFactory.createLoadingDialog(this, "正在加载中...");
		loadingDialog.setOwner(this);

		findViewById(R.id.cancel_tv).setOnClickListener(this);
		TextView titleTextView = (TextView)findViewById(R.id.tv_news);
		titleTextView.setText(getResources().getString(R.string.question));

		listView.setOnItemClickListener(this);
		// The dialog shown here is dismissed at the end of the first loadPage, which startWorker
		// posts right after initViews returns.
		loadingDialog.show();

		//常见问题页面--搜索按钮
		searchView = (SearchView) findViewById(R.id.seach);
		searchView.setQueryHint("请输入你要搜索的内容");     //问题页面中  “请输入你要搜索的内容”这句话的提及信息
		searchView.setIconifiedByDefault(true);
		searchView.onActionViewExpanded();
		searchView.setFocusable(false);
		searchView.clearFocus();
		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {        //设置搜索内容监听
			@Override
			public boolean onQueryTextSubmit(final String query) {
				if (query == null) {
					return false;
				} else {
					loadingDialog.show();
					new Thread() {
						@Override
						public void run() {
							// Both connectivity checks must pass; otherwise only the dialog is
							// closed and the user gets no message.
							if (NetUtil.isOnline(QuestionActivity.this) && NetworkUtil.isNetworkConnected(QuestionActivity.this)) {
								JSONObject obj = new JSONObject();
								String result = "";
								try {
									// The request body is a JSON object with type 4 and the raw
									// query, sent as the "json" field beside _sid "search".
									obj.put("type", 4);
									obj.put("content", query);
									List<NameValuePair> params = new ArrayList<NameValuePair>();
									params.add(new BasicNameValuePair("_sid", "search"));
									params.add(new BasicNameValuePair("json", obj.toString()));
									result = NetUtil.postIfOnline(AppState.serverUrl, params,QuestionActivity.this);
									loadingDialog.dismiss();
									if (result != null && !"".equals(result)) {
										JSONObject reply = new JSONObject(result);
										// Only a reply whose msg is exactly "SUCESS" is used; any
										// other reply, an empty result or a parse error leaves the
										// list as it was.
										if ("SUCESS".equals(reply.getString("msg"))) {
											JSONArray ary = reply.getJSONArray("obj");
											if (ary.length() == 0) {
												runOnUiThread(new Runnable() {
													@Override
													public void run() {
														ToastUtil.show(QuestionActivity.this, "什么都没找到！");
														searchView.setFocusable(false);
														searchView.clearFocus();
													}
												});
											} else {
												// Search results replace the whole list (on the UI
												// thread) and hide the footer, so "load more" is not
												// offered after a search.
												final List<NewsItem> found = new ArrayList<NewsItem>();
												for (int i = 0; i < ary.length(); i++) {
													JSONObject tmp = ary.getJSONObject(i);
													NewsItem item = new NewsItem();
													item.setContent(tmp.getString("content"));
													item.setTitle(tmp.getString("title"));
													item.setPublishDate(DateUtil.formatDate(tmp.getLong("publishDate")));
													found.add(item);
												}
												runOnUiThread(new Runnable() {
													@Override
													public void run() {
														questions.clear();
														questions.addAll(found);
														// The first page may have failed or been empty.
														if (adapter == null) {
															adapter = new TextListAdapter(QuestionActivity.this, questions);
														}
														footerView.setVisibility(View.GONE);
														adapter.notifyDataSetChanged();
														listView.setAdapter(adapter);
													}
												});
											}
										}
									}
								} catch (Exception e) {
									loadingDialog.dismiss();
								}
							} else {
								loadingDialog.dismiss();
							}
						}
					}.start();
				}
				// Returning true tells SearchView the submit was handled here, so it takes no
				// default action.
				return true;
			}

			@Override
			public boolean onQueryTextChange(String newText) {
				return false;
			}
		});
    }

	private void loadPage() {
		if (pageResults != null) pageResults.clear();
		// Runs on the worker thread; a null result means the fetch failed, while an empty list
		// means the server has nothing more to give.
		pageResults = ArticleApi.fetchArticlePage(page, pageSize, 4, QuestionActivity.this);
		loadingDialog.dismiss();
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Failure rolls page back. After a click moves page from 2 to 3 and the fetch
				// returns null, page goes back to 2, so the next click asks for page 3 again.
				if (pageResults == null) {
					page--;
				} else {
					if (pageResults.size() == 0) {
						ToastUtil.show(QuestionActivity.this, "已经没有数据了");
						footerView.setVisibility(View.GONE);
					} else {
						questions.addAll(pageResults);
						// Page 1 creates the adapter over questions and attaches it; later pages
						// append to the same list the adapter already holds and only notify it.
						if (page == 1) {
							adapter = new TextListAdapter(QuestionActivity.this, questions);
							listView.setAdapter(adapter);
						} else {
							adapter.notifyDataSetChanged();
						}
					}
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.cancel_tv:
				AppManager.getInstance().finishActivity(this);
				break;
			case R.id.loadmore:      //问题页面尾页后拉“加载更多”按钮
				// page is raised on the UI thread before the task is posted, so loadPage reads the
				// new value when it runs.
				page++;
				loadingDialog.show();
				handler.post(loadTask);
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initViews needs the layout's views. startWorker must follow it because the first load
		// uses listView, footerView and loadingDialog.
		setContentView(R.layout.activity_guide);

		initViews();
		startWorker();

		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		if (loadingDialog.isShowing()) loadingDialog.dismiss();
		// Drops a load still waiting in the queue; quit then stops the worker's looper so no
		// further loads run.
		handler.removeCallbacks(loadTask);
		workerThread.quit();
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes questions directly, which holds because the list has no header view.
		// The chosen item is passed whole as a Serializable under "DATA".
		adapter.setSelectedPosition(position);
		adapter.notifyDataSetChanged();
		Intent intent = new Intent(this, GuideSingleActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("DATA", questions.get(position));
		intent.putExtras(bundle);
		startActivity(intent);
	}
}
