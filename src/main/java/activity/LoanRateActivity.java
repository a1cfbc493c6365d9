/*
 * Lists the current loan interest rates. onCreate binds the views, shows the loading dialog, then
 * startWorker runs loadRates once on a HandlerThread. loadRates posts a request with _sid
 * loanInterestRateList and an empty JSON body to AppState.serverUrl and turns each element of the
 * "obj" array into a Summary. It then builds a RateAdapter on the UI thread together with the
 * effective date. Every exit from loadRates dismisses the dialog, and onDestroy cancels a pending
 * run and stops the thread.
 */
package activity;

import app.finance.Summary;
import app.network.AppState;
import app.network.DateUtil;
import app.network.NetUtil;

import adapter.RateAdapter;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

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

public class LoanRateActivity extends BaseActivity implements View.OnClickListener {

    private LoadingDialog loadingDialog;
    /**
     * Rebuilt on each load. It is completely filled on the background thread before the UI-thread
     * Runnable hands it to the adapter.
     */
    private List<Summary> rates;
    private Summary rate;
    private ListView rateList;
    private RateAdapter adapter;
    private Handler handler;
    private Runnable loadRunnable;
    private HandlerThread handlerThread = new HandlerThread("LoanRateActivity");
    private TextView updateTimeView;
    /**
     * Overwritten by every row, so the text shown is the date of the last row in the array.
     */
    private String updateDate;

    private void startWorker() {
        // A HandlerThread can be started only once, so startWorker must not be called twice on the
        // same instance.
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
        loadRunnable = new Runnable() {
            public void run() {
                loadRates();
            }
        };
        handler.post(loadRunnable);
    }

    private void initViews() {
        rateList = (ListView) findViewById(R.id.rate_list);
        updateTimeView = (TextView) findViewById(R.id.accout_time);
        loadingDialog = DialogFactory.createLoadingDialog(this, "正在加载中...");
        loadingDialog.setOwner(this);
        loadingDialog.show();
        findViewById(R.id.cancel_tv).setOnClickListener(this);
    }

    private void loadRates() {
        boolean isOnline = NetUtil.isOnline(this);
        // When offline, no request is sent; the dialog closes and the list stays without an
        // adapter.
        if (!isOnline) {
            loadingDialog.dismiss();
        } else {
            try {
                JSONObject jsonPost = new JSONObject();
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("_sid",
                        "loanInterestRateList"));
                // The body is an empty JSON object, "{}"; the _sid value alone selects the rate
                // list.
                params.add(new BasicNameValuePair("json", jsonPost.toString()));
                String responseForPost = NetUtil.postIfOnline(
                        AppState.serverUrl, params,
                        this);
                Log.i("responseForPost", responseForPost);
                JSONObject responseJson = new JSONObject(responseForPost);
                // Read as a string, and only the exact text "false" is treated as failure. Any
                // other value goes on to read "obj".
                String response = responseJson.getString("success");
                rates = new ArrayList<Summary>();
                JSONArray arr;
                if (!response.equals("false")) {
                    arr = responseJson.getJSONArray("obj");
                    if (arr.length() != 0) {
                        for (int i = 0; i < arr.length(); i++) {
                            JSONObject item = arr.getJSONObject(i);
                            rate = new Summary();
                            // performanceDate is a numeric string parsed to long. A bad value
                            // throws into the catch block, so none of the rows are shown.
                            updateDate = DateUtil.formatDate(Long.parseLong(item
                                    .getString("performanceDate")));
                            rate.setId(item.getString("id"));
                            rate.setCommercialRate(item.getString("commercialLoadInterestRate"));
                            rate.setLoanTerm(item.getString("loanTerm"));
                            rate.setFundRate(item.getString("providentFundAnnualRate"));
                            rates.add(rate);
                        }

                        // The adapter and the views are touched only on the UI thread. rates and
                        // updateDate are complete before this is posted.
                        runOnUiThread(new Runnable() {
                            public void run() {
                                adapter = new RateAdapter(LoanRateActivity.this,
                                        rates);
                                updateTimeView.setText("该利率自" + updateDate
                                        + "执行");
                                rateList.setAdapter(adapter);
                                loadingDialog.dismiss();
                            }
                        });
                    } else {
                        loadingDialog.dismiss();
                    }
                } else {
                    loadingDialog.dismiss();
                }
            } catch (Exception e) {
                loadingDialog.dismiss();
                e.printStackTrace();
            }
        }
    }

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
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_loan_rate);
        initViews();
        startWorker();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // Cancels loadRates only if it has not started; quit then ends the looper so the thread
        // can finish.
        handler.removeCallbacks(loadRunnable);
        handlerThread.quit();
        super.onDestroy();
    }
}
