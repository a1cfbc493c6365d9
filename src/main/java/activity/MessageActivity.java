/*
 * Shows a one-row list of SMS commands in the shared phone layout. Tapping a row opens the SMS
 * composer addressed to a fixed number, with that row's key as the message body. The phone-call
 * and message-to views of that layout are hidden because they do not apply here.
 */
package activity;

import app.finance.KeyValue;

import adapter.MessageAdapter;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import gjj.taizhou.com.taizhou.R;
import gjj.taizhou.com.taizhou.AppManager;

import java.util.ArrayList;
import java.util.List;

public class MessageActivity extends BaseActivity {
    List<KeyValue> smsServices = new ArrayList<>();

    private void loadSmsServices() {
        // The key is the text that gets sent; tapping this row prefills TD.
        smsServices.add(new KeyValue("TD","退订短信服务，发送："));
    }

    private void initViews() {
        ListView listView = (ListView) findViewById(R.id.listview_phone);
        listView.setAdapter(new MessageAdapter(this, smsServices));
        findViewById(R.id.phone_call).setVisibility(View.GONE);
        TextView tv_news = (TextView)findViewById(R.id.tv_news);
        tv_news.setText("短信服务");
        findViewById(R.id.cancel_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppManager.getInstance().finishActivity(MessageActivity.this);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view,
                                    int position, long id) {
                // smsto: with ACTION_SENDTO opens a messaging app's compose screen without
                // sending. sms_body prefills the text, which the user still has to send.
                Uri uri = Uri.parse("smsto:" + "12329");
                Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
                intent.putExtra("sms_body", smsServices.get(position).getKey());
                startActivity(intent);
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone);
        loadSmsServices();
        initViews();
        findViewById(R.id.message_to).setVisibility(View.GONE);
    }
}
