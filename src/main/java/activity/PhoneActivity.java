/*
 * Shows the manual-service screen: a fixed list of ten office entries built in memory and shown
 * through PhoneAdapter, a title, and three buttons that close the screen, open MessageActivity or
 * open the dialer. onCreate must set the layout before bindViews looks up views. loadOffices must
 * fill the list before bindViews hands that same list instance to the adapter.
 */
package activity;

import app.finance.CodeName;

import adapter.PhoneAdapter;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import gjj.taizhou.com.taizhou.AppManager;
import gjj.taizhou.com.taizhou.R;

import java.util.ArrayList;
import java.util.List;

/**
 * @file PhoneActivity.java
 *
 * @see 人工服务页面
 * 
 */

public class PhoneActivity extends BaseActivity{

	/**
	 * Filled once by loadOffices; nothing else here changes it, so the list shown stays at these
	 * ten entries.
	 */
	List<CodeName> addresses = new ArrayList<CodeName>();

	/**
	 * 页面初始化时加载各服务网点地址数据
	 * */
	private void loadOffices(){
		addresses.add(new CodeName("示例服务机构", "示例区一号路1号"));
		addresses.add(new CodeName("示例服务机构甲分部", "示例区二号路2号"));
		addresses.add(new CodeName("示例服务机构乙分部", "示例区三号路3号"));
		addresses.add(new CodeName("示例服务机构丙分部", "示例区四号路4号"));
		addresses.add(new CodeName("示例服务机构丁分部", "示例区五号路5号"));
		addresses.add(new CodeName("示例服务机构戊分部", "示例区六号路6号"));
		addresses.add(new CodeName("示例服务机构己分部", "示例区七号路7号"));
		addresses.add(new CodeName("示例服务机构庚分部", "示例区八号路8号"));
		addresses.add(new CodeName("示例服务机构辛分部", "示例区九号路9号"));
		addresses.add(new CodeName("示例服务机构壬分部", "示例区十号路10号"));
	}
	
	/**
	 * 绑定控件和事件
	 * */
	private void bindViews(){
		ListView listView = (ListView)findViewById(R.id.listview_phone);
		PhoneAdapter adapter = new PhoneAdapter(this, addresses);
		listView.setAdapter(adapter);
		
		//标题
		TextView tv = (TextView)findViewById(R.id.tv_news);
		tv.setText("人工客服");
		findViewById(R.id.cancel_tv).setOnClickListener(new View.OnClickListener() {		//返回事件
			
			@Override
			public void onClick(View v) {
				AppManager.getInstance().finishActivity(PhoneActivity.this);
			}
		});
		findViewById(R.id.message_to).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(PhoneActivity.this, MessageActivity.class));
			}
		});
		findViewById(R.id.phone_call).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// ACTION_DIAL only opens the dialer with the number filled in; the user still
				// places the call, so no call permission is needed here.
				Intent my_callIntent = new Intent(Intent.ACTION_DIAL);
		        my_callIntent.setData(Uri.parse("tel:"+"12329")); 
		        startActivity(my_callIntent);
			}
		});
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_phone);
		loadOffices();
		bindViews();
	}
}
