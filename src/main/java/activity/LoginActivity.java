/*
 * Collects an account name and password, posts them as a JSON login request on a background
 * thread, and reports the outcome back on the UI thread through a Handler keyed by result codes.
 * login builds the request with the device id and reads the reply's success flag. On success it
 * stores the token in AppState, saves the credentials and token in preferences, and switches to
 * AccountActivity. A refusal, a missing network and an unreadable reply each map to their own code
 * and toast.
 */
package activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import app.network.AppState;
import app.network.NetUtil;
import app.network.PhoneInfo;
import app.network.PrefsHelper;
import app.network.ToastUtil;

import gjj.taizhou.com.taizhou.R;
import gjj.taizhou.com.taizhou.AppManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import viewutils.DialogFactory;
import viewutils.LoadingDialog;

public class LoginActivity extends BaseActivity implements View.OnClickListener{

	private EditText usernameEdit,passwordEdit;
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					loadingDialog.dismiss();
					ToastUtil.show(LoginActivity.this, "登陆成功");
					Intent intent=new Intent(LoginActivity.this,AccountActivity.class);
					startActivity(intent);
					AppManager.getInstance().finishActivity(LoginActivity.this);
					break;
				case -1:
					loadingDialog.dismiss();
					ToastUtil.show(LoginActivity.this,(String) msg.obj);
					break;
				case -2:
					loadingDialog.dismiss();
					ToastUtil.show(LoginActivity.this, "服务器无响应");
					break;
				case -3:
					loadingDialog.dismiss();
					ToastUtil.show(LoginActivity.this, "网络不可用，请稍后重试");
					break;
			}
		};
		
	};
	
	/**
	 * Runs on the worker thread started in onClick. Each path sends exactly one message, using the
	 * single msg instance.
	 */
	private void login(final String username,final String password){
		Message msg= new Message();
		if (!NetUtil.isOnline(LoginActivity.this)) {
			msg.what = -3;
			handler.sendMessage(msg);
		}else {
			String responseForPost = null;
			try{
				JSONObject jsonObject=new JSONObject();
				jsonObject.put("id", username);
				jsonObject.put("pwd", password);
				jsonObject.put("appId", deviceId);
				jsonObject.put("appType", 0);

				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("_sid", "login"));
				params.add(new BasicNameValuePair("json", jsonObject.toString()));

				responseForPost=NetUtil.postIfOnline(AppState.serverUrl, params, this);

				Log.i("responseForPost","response received");

				// A null response makes this constructor throw, so the catch and finally send -2.
				// A reply whose success field reads anything other than "false" is treated as a
				// successful login.
				jsonObject=new JSONObject(responseForPost);
				String msg_str=jsonObject.getString("msg");
				String success=jsonObject.getString("success");
				if(success.equals("false")){
					msg.what=-1;msg.obj=msg_str;
					handler.sendMessage(msg);
				}else{
					msg.what=0;
					// obj holds the token. It is kept in AppState for this run and in preferences
					// under is_login.
					String obj=jsonObject.getString("obj");
					AppState.loggedIn = true;
					AppState.token = obj;

					prefs.putString("username", username);
					prefs.putString("password", password);
					prefs.putString("deviceId", deviceId);
					prefs.putString("is_login", obj);
					handler.sendMessage(msg);
				}
			}catch (Exception e) {
				e.printStackTrace();
				responseForPost = null; // 非JSON或缺少字段的回复按服务器无响应处理
			}finally{
				// A parsed reply has already sent its own message and leaves responseForPost
				// non-null, so this branch never sends a second one.
				if (responseForPost == null) {
					msg.what = -2;
					handler.sendMessage(msg);
				}
			}
		}
	}

	private String deviceId;
	private PrefsHelper prefs;
	
	private void initViews(){
		prefs = new PrefsHelper(this);
		loadingDialog = DialogFactory.createLoadingDialog(LoginActivity.this, "登陆中...");
		loadingDialog.setOwner(LoginActivity.this);

		passwordEdit=(EditText) findViewById(R.id.login_userpassword);
		usernameEdit=(EditText) findViewById(R.id.login_username);

		findViewById(R.id.btn_login).setOnClickListener(this);
		findViewById(R.id.btn_login_clear).setOnClickListener(this);
		findViewById(R.id.login_cancel_tv).setOnClickListener(this);
	}
	
	private LoadingDialog loadingDialog;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login_clear:
			passwordEdit.setText("");
			usernameEdit.setText("");
			break;
		case R.id.login_cancel_tv:
			AppManager.getInstance().finishActivity(LoginActivity.this);
			break;
		case R.id.btn_login:
			final String username=usernameEdit.getText().toString();
			final String password=passwordEdit.getText().toString();
			if (TextUtils.isEmpty(username)) {
				ToastUtil.show(this, "请输入帐号信息");
				return;
			}
			if (TextUtils.isEmpty(password)) {
				ToastUtil.show(this, "请输入帐号密码");
				return;
			}
			// Shown here on the UI thread and dismissed only by the handler when login reports
			// back.
			loadingDialog.show();
			new Thread(new Runnable(){
				public void run(){
					login(username, password);
				}
			}).start();
			break;
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		setContentView(R.layout.activity_login);
		// Read once, then sent as appId with every login attempt and saved on success.
		deviceId = new PhoneInfo(LoginActivity.this).getDeviceId();
		initViews();
		super.onCreate(savedInstanceState);
	}

}
