/*
 * Adapter that lists KeyValue entries as single-line messages. It inflates adapter_message rows
 * and caches each row's text view in a MessageHolder stored in the row's tag.
 */
package adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.finance.KeyValue;

import gjj.taizhou.com.taizhou.R;

import java.util.ArrayList;
import java.util.List;

public class MessageAdapter extends BaseAdapter {
	/**
	 * Replaced by the constructor argument, whose reference is kept rather than copied.
	 */
	private List<KeyValue> items = new ArrayList<KeyValue>();
	private Context context;

	public MessageAdapter(Context c, List<KeyValue> items) {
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
		MessageHolder holder;
		// Only new rows are inflated; recycled rows reuse the holder already stored in their tag.
		if (convertView == null) {
			holder = new MessageHolder();
			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.adapter_message, null);
			holder.messageView = (TextView) convertView.findViewById(R.id.message);
			convertView.setTag(holder);
		} else {
			holder = (MessageHolder) convertView.getTag();
		}
		// Value comes first and key second with no separator, so value "Notice: " and key "X" give
		// "Notice: X".
		holder.messageView.setText(items.get(position).getValue() + items.get(position).getKey());
		return convertView;
	}

	class MessageHolder {
		TextView messageView;
	}
}
