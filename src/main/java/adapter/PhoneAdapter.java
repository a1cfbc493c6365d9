/*
 * Adapter that lists CodeName entries with their code and name, and makes each row's call view
 * open the phone dialer. Views are cached per row in a PhoneHolder stored in the tag.
 */
package adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.finance.CodeName;

import gjj.taizhou.com.taizhou.R;

import java.util.ArrayList;
import java.util.List;

public class PhoneAdapter extends BaseAdapter {
	/**
	 * Replaced by the constructor argument; the adapter keeps that reference.
	 */
	private List<CodeName> items = new ArrayList<CodeName>();
	private Context context;

	public PhoneAdapter(Context c, List<CodeName> items) {
		this.context = c;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PhoneHolder holder;
		if (convertView == null) {
			holder = new PhoneHolder();
			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.adapter_phone, null);
			holder.nameView = (TextView) convertView.findViewById(R.id.phone_name);
			holder.callView = (TextView) convertView.findViewById(R.id.phone_call);
			holder.locationView = (TextView) convertView.findViewById(R.id.phone_lcoation);
			convertView.setTag(holder);
		} else {
			holder = (PhoneHolder) convertView.getTag();
		}
		// The name goes into the view with the location id, and the code goes into the view named
		// nameView.
		holder.locationView.setText(items.get(position).getName());
		holder.nameView.setText(items.get(position).getCode());
		// A new listener is set on every bind and replaces the recycled row's old one. It ignores
		// position, so every row dials the same fixed number.
		holder.callView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_DIAL);
				// ACTION_DIAL only fills the dialer with the number and the user still places the
				// call, so no call permission is needed.
				Uri data = Uri.parse("tel:" + "12329");
				intent.setData(data);
				// Uses the constructor's context. FLAG_ACTIVITY_NEW_TASK is not set, and starting
				// an activity from a non-Activity context requires it, so an Activity context is
				// expected here.
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	class PhoneHolder {
		TextView locationView;
		TextView callView;
		TextView nameView;
	}
}
