/*
 * Tests login, the account screen and loan details against the server set up by AppTest, driving
 * the real views and running the main looper until background replies arrive. typeLogin fills in
 * the form and clicks login; openAccount follows the intent started by the finished login and
 * waits until the account fields are filled. Some tests use pointAtReply to send a chosen body,
 * checking that malformed, empty or refused replies close the loading dialog and leave screens
 * open. The expected names, amounts and loan numbers are what the server answers for users 100001
 * and 100002.
 */
package activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.network.AppState;

import gjj.taizhou.com.taizhou.R;

import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends AppTest {

    @Before
    public void grantPhoneState() {
        // as the phone grants it at install for this target SDK
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    /**
     * Returns right after the click; the reply is handled later on the main looper, so callers
     * must waitUntil its effects appear.
     */
    private static LoginActivity typeLogin(String id, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_username)).setText(id);
        ((EditText) login.findViewById(R.id.login_userpassword)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        return login;
    }

    /** Logs in through the login screen and opens the account screen it starts, loaded. */
    private static AccountActivity openAccount(String id, String password) throws Exception {
        LoginActivity login = typeLogin(id, password);
        // The login screen finishes only after a successful reply, so this wait also covers the
        // update of AppState.
        waitUntil(login::isFinishing);
        Intent next = shadowOf(login).getNextStartedActivity();
        // Building with the started intent gives the account screen whatever extras the login put
        // into it.
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class, next).setup().get();
        TextView name = account.findViewById(R.id.accout_name);
        // The name field stays empty until the account request returns, so filled text marks the
        // end of loading.
        waitUntil(() -> name.getText().length() > 0);
        return account;
    }

    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void loginKeepsTheTokenAndOpensTheAccount() throws Exception {
        LoginActivity login = typeLogin("100001", "123456");
        waitUntil(login::isFinishing);
        assertEquals("登陆成功", ShadowToast.getTextOfLatestToast());
        assertTrue(AppState.loggedIn);
        assertNotNull(AppState.token);
        // The same token must be held both in AppState and in preferences under "is_login".
        assertEquals(AppState.token, prefs().getString("is_login", null));
        assertEquals(AccountActivity.class.getName(), started(login));
    }

    @Test
    public void loginWithEmptyFieldsAsksForThemAndSendsNothing() {
        // Each empty field is rejected before any request is made: the null latest dialog below
        // shows that no loading dialog appeared for either attempt, and no token was kept.
        typeLogin("", "123456");
        assertEquals("请输入帐号信息", ShadowToast.getTextOfLatestToast());
        typeLogin("100001", "");
        assertEquals("请输入帐号密码", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(AppState.token);
    }

    @Test
    public void refusedLoginShowsTheServersMessage() throws Exception {
        LoginActivity login = typeLogin("100001", "wrong");
        // A refused login shows the server's msg in a toast; the screen stays open and no token is
        // kept.
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertNull(AppState.token);
    }

    @Test
    public void loginReplyThatIsNoJsonSaysTheServerDidNotAnswer() throws Exception {
        // An HTML body cannot be parsed as JSON. The loading dialog is captured right after the
        // click, while it is showing, so the test can check that the failure path closes it.
        pointAtReply("<html>busy</html>");
        LoginActivity login = typeLogin("100001", "123456");
        Dialog loading = ShadowDialog.getLatestDialog();
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("服务器无响应", ShadowToast.getTextOfLatestToast());
        assertFalse(loading.isShowing());
        assertFalse(login.isFinishing());
    }

    @Test
    public void accountReplyWithNoAccountRecordLeavesTheScreenOpen() throws Exception {
        // A token set directly lets the account screen send its request without a login. The reply
        // has empty accountInfo and userLoan arrays.
        AppState.token = "token";
        pointAtReply("{\"success\":\"true\",\"obj\":{\"accountInfo\":[],\"userLoan\":[]}}");
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class).setup().get();
        Dialog loading = ShadowDialog.getLatestDialog();
        // Waits on the dialog rather than on field text, because an empty record fills in nothing.
        waitUntil(() -> !loading.isShowing());
        assertEquals(View.GONE, account.findViewById(R.id.daikuan).getVisibility());
        assertFalse(account.isFinishing());
    }

    @Test
    public void closingTheAccountScreenEndsItsWorkerThread() throws Exception {
        // Snapshot of the threads alive before the screen starts, so the new worker named
        // "AccountActivity" can be told apart from any older thread with that name.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        ActivityController<AccountActivity> account = Robolectric.buildActivity(AccountActivity.class).setup();
        Thread worker = Thread.getAllStackTraces().keySet().stream()
                .filter(t -> "AccountActivity".equals(t.getName()) && !before.contains(t)).findFirst().get();
        // Running the lifecycle through to destroy must stop the worker within the five-second
        // join.
        account.pause().stop().destroy();
        worker.join(5000);
        assertFalse(worker.isAlive());
    }

    @Test
    public void accountShowsItsFieldsAndOpensItsLoans() throws Exception {
        AccountActivity account = openAccount("100001", "123456");
        assertEquals("姓名：张三", text(account, R.id.accout_name));
        assertEquals("个人编号：P100001", text(account, R.id.my_id));
        assertEquals("余额：35678.5", text(account, R.id.accout_money));
        assertEquals("月缴存额：1200.0", text(account, R.id.accout_mouth_money));
        assertEquals("当前数据更新时间：2024-06-20", text(account, R.id.accout_time));
        assertEquals("个人公积金账号：2001000100", text(account, R.id.accout_id));
        View loans = account.findViewById(R.id.daikuan);
        assertEquals(View.VISIBLE, loans.getVisibility());
        loans.performClick();
        Intent next = shadowOf(account).getNextStartedActivity();
        assertEquals(LoanActivity.class.getName(), next.getComponent().getClassName());
        // The loans are passed to LoanActivity as one serializable list under the "loan" extra,
        // here two entries.
        assertEquals(2, ((java.util.List<?>) next.getSerializableExtra("loan")).size());
    }

    @Test
    public void accountWithoutLoansOrUpdateTimeHidesThem() throws Exception {
        AccountActivity account = openAccount("100002", "abcdef");
        assertEquals("姓名：李四", text(account, R.id.accout_name));
        assertEquals(View.GONE, account.findViewById(R.id.daikuan).getVisibility());
        assertEquals(View.GONE, account.findViewById(R.id.accout_time).getVisibility());
    }

    @Test
    public void loanDetailsStepThroughEachLoan() throws Exception {
        AccountActivity account = openAccount("100001", "123456");
        account.findViewById(R.id.daikuan).performClick();
        LoanActivity loan = Robolectric.buildActivity(LoanActivity.class,
                shadowOf(account).getNextStartedActivity()).setup().get();
        TextView next = loan.findViewById(R.id.nextInfo);
        assertEquals("借款编号：HT2015001", text(loan, R.id.loan_id));
        // The id number arrives masked except for its last four digits.
        assertEquals("身份证号：**** ***** *****1234", text(loan, R.id.accout_id));
        assertEquals("月还款额：3500.25", text(loan, R.id.accout_loan_mouth));
        assertEquals(View.VISIBLE, next.getVisibility());

        // The button toggles between the two loans: one click shows the second loan and relabels
        // itself, another click returns to the first.
        next.performClick();
        assertEquals("借款编号：HT2020002", text(loan, R.id.loan_id));
        assertEquals("逾期期次：2", text(loan, R.id.yuqi_count));
        assertEquals("逾期本息：3600", text(loan, R.id.yuqi_money));
        assertEquals("上一条", next.getText().toString());

        next.performClick();
        assertEquals("借款编号：HT2015001", text(loan, R.id.loan_id));
        assertEquals("下一条", next.getText().toString());
    }
}
