/*
 * Adapter that lists RecordInfo entries, each row showing a name and an address. Text views are
 * looked up once per inflated row and cached in a LocationHolder kept in the row's tag.
 */
package adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.finance.RecordInfo;

import gjj.taizhou.com.taizhou.R;

import java.util.ArrayList;
import java.util.List;

public class LocationAdapter extends BaseAdapter {
	/**
	 * The initial empty list is always replaced by the constructor argument. The adapter keeps
	 * that reference, so later changes to the caller's list appear after notifyDataSetChanged.
	 */
	private List<RecordInfo> items = new ArrayList<RecordInfo>();
	private Context context;

	public LocationAdapter(Context c, List<RecordInfo> items) {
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
		LocationHolder holder;
		if (convertView == null) {
			holder = new LocationHolder();
			LayoutInflater inflater = LayoutInflater.from(context);
			// Inflating with a null parent drops the root layout params from the layout, which is
			// the warning suppressed above.
			convertView = inflater.inflate(R.layout.adapter_location, null);
			holder.centerView = (TextView) convertView.findViewById(R.id.center);
			holder.locationView = (TextView) convertView.findViewById(R.id.location);
			convertView.setTag(holder);
		} else {
			holder = (LocationHolder) convertView.getTag();
		}
		// The center view gets the record's name and the location view its address.
		holder.centerView.setText(items.get(position).getName());
		holder.locationView.setText(items.get(position).getAddress());
		return convertView;
	}

	class LocationHolder {
		TextView centerView;
		TextView locationView;
	}
}
