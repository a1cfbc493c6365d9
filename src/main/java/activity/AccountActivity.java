/*
 * Shows the user's fund account and, when loans exist, a button that opens them. onCreate binds
 * the views and shows a loading dialog, then starts a HandlerThread whose runnable makes one
 * blocking POST with the saved token. That runnable parses the reply into AccountInfo and LoanInfo
 * lists and hands the first account to the UI thread for display. loanList and hasLoan are written
 * on the worker and read later on the UI thread, either in the posted Runnable or when the loan
 * button is tapped. onDestroy drops the pending runnable and quits the worker thread.
 */
package activity;

import app.finance.AccountInfo;
import app.finance.LoanInfo;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.network.AppState;
import app.network.DateUtil;
import app.network.NetUtil;
import app.network.NetworkUtil;
import app.network.NumberUtil;

import gjj.taizhou.com.taizhou.AppManager;
import gjj.taizhou.com.taizhou.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

import viewutils.DialogFactory;
import viewutils.LoadingDialog;

/**
 * 我的账户activity
 *
 *
 */
public class AccountActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Every label below is filled from the first AccountInfo only, with a Chinese caption put
     * before the value.
     */
    private TextView centerNoView;// 中心编号
    private TextView bankNameView;// 经办行名称
    private TextView idCardView;// 身份证号
    private TextView accountNameView;// 姓名
    private TextView personalIdView;// 个人编号
    private TextView balanceView;// 余额
    private TextView monthlyView;// 月缴存额
    private TextView statusView;// 账户状态
    private TextView accountTimeView;// 更新时间
    private TextView addMonthView;// 缴至年月
    private TextView companyView;//公司名称
    private TextView accountIdView;//公积金账号
    /**
     * Made visible only when the reply has a non-empty userLoan array; its starting visibility
     * comes from the layout.
     */
    private Button loanButton;

    /**
     * Shown at the end of initViews and dismissed on each exit of loadAccountInfo: offline or no
     * token, after the reply is parsed, or on any exception.
     */
    private LoadingDialog loadingDialog;
    /**
     * Rebuilt on each successful load; only element 0 reaches the screen.
     */
    private List<AccountInfo> accountInfoList;
    /**
     * Stays null until a reply carries a non-empty userLoan array; it is the extra handed to
     * LoanActivity.
     */
    private List<LoanInfo> loanList;

    /**
     * Single background looper for the network call; a HandlerThread can be started only once, so
     * startWorker must run once per instance.
     */
    private HandlerThread handlerThread = new HandlerThread(
            "AccountActivity");
    private Handler handler;
    /**
     * Kept in a field so onDestroy can remove it if it has not run yet.
     */
    private Runnable refreshRunnable;

    /**
     * 开启工作线程
     */
    private void startWorker() {
        handlerThread.start();
        // getLooper waits until the started thread has its looper ready, so the Handler is bound
        // to the worker, not the UI thread.
        handler = new Handler(handlerThread.getLooper());
        refreshRunnable = new Runnable() {
            @Override
            public void run() {
                loadAccountInfo();
            }
        };
        // Queues exactly one load; nothing in this class posts refreshRunnable again, so the data
        // is fetched once per activity instance.
        handler.post(refreshRunnable);
    }

    /**
     * Must run after setContentView, since every lookup is by id in the activity_account layout.
     */
    private void initViews() {
        // 文本框
        centerNoView = (TextView) findViewById(R.id.centno);
        bankNameView = (TextView) findViewById(R.id.yhmc);
        idCardView = (TextView) findViewById(R.id.sfzh);
        accountNameView = (TextView) findViewById(R.id.accout_name);
        personalIdView = (TextView) findViewById(R.id.my_id);
        balanceView = (TextView) findViewById(R.id.accout_money);
        accountTimeView = (TextView) findViewById(R.id.accout_time);
        monthlyView = (TextView) findViewById(R.id.accout_mouth_money);
        statusView = (TextView) findViewById(R.id.accout_status);
        addMonthView = (TextView) findViewById(R.id.accout_add_mouth);
        companyView = (TextView) findViewById(R.id.accout_company_name);
        accountIdView = (TextView) findViewById(R.id.accout_id);

        loanButton = (Button) findViewById(R.id.daikuan);
        loanButton.setOnClickListener(this);

        // The dialog is shown here, before startWorker posts the load, so the worker's dismiss
        // always comes after this show.
        loadingDialog = DialogFactory.createLoadingDialog(this, "正在加载中...");
        loadingDialog.setOwner(this);
        loadingDialog.show();

        findViewById(R.id.cancel_tv).setOnClickListener(this);
    }

    /**
     * 加载账户信息
     */
    private void loadAccountInfo() {
        // Without a connection or a token the request is skipped and the screen keeps what the
        // layout shows; only the dialog is closed.
        if (!NetworkUtil.isNetworkConnected(AccountActivity.this) || null == AppState.token) {
            loadingDialog.dismiss();
            return;
        }
        try {
            JSONObject jsonRequest = new JSONObject();
            jsonRequest.put("nextTimeLoginToken", AppState.token);
            // The request is two form fields: _sid with the value accountInquiry, and json
            // carrying the token object as text.
            List<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("_sid", "accountInquiry"));
            params.add(new BasicNameValuePair("json", jsonRequest.toString()));
            String result = NetUtil.postIfOnline(AppState.serverUrl,
                    params, this);

            // A reply that is not valid JSON throws here and goes to the catch, which only closes
            // the dialog.
            JSONObject jsonObj = new JSONObject(result);
            String success = jsonObj.getString("success");
            loadingDialog.dismiss();
            // success is compared as text, so any value other than the exact string false counts
            // as success.
            if (!success.equals("false")) {
                // Both accountInfo and userLoan must be present in obj; a missing key throws
                // JSONException and nothing is shown.
                JSONObject objects = jsonObj.getJSONObject("obj");
                JSONArray accountJsonArray = objects
                        .getJSONArray("accountInfo");
                JSONArray userLoan = objects.getJSONArray("userLoan");
                // An empty userLoan array leaves hasLoan false, so the loan button is not made
                // visible.
                if (userLoan.length() != 0) {
                    loanList = new ArrayList<>();
                    hasLoan = true;
                    for (int i = 0; i < userLoan.length(); i++) {
                        JSONObject loan = userLoan.getJSONObject(i);
                        LoanInfo loanInfo = new LoanInfo();
                        // Three amounts are read as doubles and turned into text by
                        // NumberUtil.formatNumber; the rest, the overdue amount included, are
                        // copied with getString. Any missing key aborts the whole load through the
                        // catch.
                        loanInfo.setAmountDue(NumberUtil.formatNumber(loan.getDouble("bQHJE")));// 当期合计应还款额
                        loanInfo.setPeriodCode(loan.getString("bQQC"));// 本期期次
                        loanInfo.setRepaymentTerm(loan.getString("dKQX"));// 贷款期限（月）
                        loanInfo.setRemainingBalance(NumberUtil.formatNumber(loan.getDouble("dKYE")));// 贷款余额
                        loanInfo.setDisbursedAmount(NumberUtil.formatNumber(loan.getDouble("fFE")));// 贷款发放额
                        loanInfo.setRepaymentMethod(loan.getString("hKFSMC"));// 还款方式名称
                        loanInfo.setContractNo(loan.getString("hTH"));// 合同号
                        loanInfo.setBorrower(loan.getString("jKR"));// 借款人
                        loanInfo.setIdCardNo(loan.getString("sFZH"));// 身份证号
                        loanInfo.setStartDate(loan.getString("xCBJRQ"));// 下次本金日期
                        loanInfo.setBankCode(loan.getString("yHDM"));// 银行代码
                        loanInfo.setBankName(loan.getString("yHMC"));// 银行名称
                        loanInfo.setOverdueAmount(loan.getString("yQBX"));// 逾期本息
                        loanInfo.setOverduePeriods(loan.getString("yQQC"));// 逾期期次
                        loanInfo.setStatusName(loan.getString("zTMC"));// 状态名称
                        loanList.add(loanInfo);
                    }
                }
                // One AccountInfo per array entry, kept in reply order.
                accountInfoList = new ArrayList<>();
                for (int i = 0; i < accountJsonArray.length(); i++) {
                    JSONObject accObject = accountJsonArray.getJSONObject(i);
                    AccountInfo accountInfo = new AccountInfo();
                    accountInfo.setCenterNo(accObject.getString("cENTNO"));
                    accountInfo.setCompanyName(accObject.getString("dWMC"));
                    accountInfo.setName(accObject.getString("gRXM"));
                    accountInfo.setFundAccountNo(accObject.getString("gRZH"));
                    accountInfo
                            .setAccountStatus(accObject.getString("gRZTMC"));
                    accountInfo.setPersonalNo(accObject.getString("gSBM"));
                    accountInfo.setBalance(NumberUtil.formatNumber(accObject
                            .getDouble("hJYE")));// 余额
                    // jZNY is optional: when the object's text contains it, its string is parsed
                    // as a long and formatted by DateUtil.formatDate; otherwise updateTime stays
                    // null. A non-numeric value throws NumberFormatException into the catch.
                    if (accObject.toString().contains("jZNY")) {
                        accountInfo.setUpdateTime(DateUtil.formatDate(Long
                                .parseLong(accObject.getString("jZNY")))); // 更新时间
                    }
                    accountInfo.setIdCardNo(accObject.getString("sFZH"));
                    accountInfo.setBankName(accObject.getString("yHMC"));
                    accountInfo.setMonthlyDeposit(NumberUtil.formatNumber(accObject.getDouble("yJJZE")));// 月缴存额
                    accountInfoList.add(accountInfo);
                }

                // Views may only be touched on the UI thread. With no accountInfo entry only the
                // loan button is updated.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //判断是否有贷款，如果有则显示贷款按钮
                        if (hasLoan) {
                            loanButton.setVisibility(View.VISIBLE);
                        }
                        if (accountInfoList.isEmpty()) {
                            return;
                        }

                        // Further accounts in the list are parsed but never displayed.
                        centerNoView.setText("中心编号：" + accountInfoList.get(0).getCenterNo());
                        personalIdView.setText("个人编号：" + accountInfoList.get(0).getPersonalNo());
                        bankNameView.setText("经办行名称："
                                + accountInfoList.get(0).getBankName());
                        idCardView.setText("身份证号：" + accountInfoList.get(0).getIdCardNo());
                        accountNameView.setText("姓名："
                                + accountInfoList.get(0).getName());
                        // A missing jZNY value hides the update-time and paid-up-month lines instead
                        // of showing null.
                        if (TextUtils.isEmpty(accountInfoList.get(0).getUpdateTime())) {
                            accountTimeView.setVisibility(View.GONE);
                            addMonthView.setVisibility(View.GONE);
                        } else {
                            accountTimeView.setText("当前数据更新时间："
                                    + accountInfoList.get(0).getUpdateTime());
                        }
                        balanceView.setText("余额："
                                + accountInfoList.get(0).getBalance());
                        monthlyView.setText("月缴存额："
                                + accountInfoList.get(0).getMonthlyDeposit());
                        statusView.setText("账户状态："
                                + accountInfoList.get(0).getAccountStatus());
                        // Shares the updateTime value with accountTimeView; when that value is
                        // empty the text still goes onto the hidden view.
                        addMonthView.setText("缴至年月："
                                + accountInfoList.get(0).getUpdateTime());
                        companyView.setText("单位名称："
                                + accountInfoList.get(0).getCompanyName());
                        accountIdView.setText("个人公积金账号："
                                                + accountInfoList.get(0).getFundAccountNo()
                        );

                    }
                });
            }
        } catch (Exception e) {
            // Network, JSON and number errors all end here with no message: the dialog closes and
            // the screen stays as laid out.
            loadingDialog.dismiss();
        }
    }

    /**
     * Only ever set to true; it is written on the worker before runOnUiThread and read inside that
     * Runnable.
     */
    private boolean hasLoan = false;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.cancel_tv:// 返回
                AppManager.getInstance().finishActivity(this);
                break;

            case R.id.daikuan://点击贷款按钮
                Intent intent = new Intent(this, LoanActivity.class);
                // ArrayList and LoanInfo are both Serializable, so the whole list travels in the
                // intent under the key loan.
                intent.putExtra("loan", (Serializable) loanList);
                startActivity(intent);
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Layout, views and the load are set up before super.onCreate, which in BaseActivity
        // registers this activity with AppManager and runs the network check.
        setContentView(R.layout.activity_account);
        initViews();
        startWorker();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // removeCallbacks drops only a load that has not started; one already running finishes on
        // the worker before quit ends the looper.
        handler.removeCallbacks(refreshRunnable);
        handlerThread.quit();
        super.onDestroy();
    }
}
