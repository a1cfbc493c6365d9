/*
 * Adapter that lists NewsItem titles and highlights one selected row. Titles are shortened for
 * display, and each row's text view is cached in a TextListHolder stored in the row's tag.
 */
package adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.finance.NewsItem;

import gjj.taizhou.com.taizhou.R;

import java.util.List;

public class TextListAdapter extends BaseAdapter {
	private List<NewsItem> items;
	private Context context;
	/**
	 * -1 matches no row, so nothing is highlighted until setSelectedPosition is called.
	 */
	private int selectedPosition = -1;

	public TextListAdapter(Context c, List<NewsItem> items) {
		this.items = items;
		this.context = c;
	}

	/**
	 * Takes effect only on the next getView, so the caller must refresh the list, for example with
	 * notifyDataSetChanged, for rows to repaint.
	 */
	public void setSelectedPosition(int position) {
		this.selectedPosition = position;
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
		TextListHolder holder;
		if (convertView == null) {
			holder = new TextListHolder();
			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.adapter_guide, null);
			holder.titleView = (TextView) convertView.findViewById(R.id.text);
			convertView.setTag(holder);
		} else {
			holder = (TextListHolder) convertView.getTag();
		}
		// Both branches set a color, so a recycled row never keeps the highlight of the row it
		// showed before.
		if (selectedPosition == position) {
			convertView.setBackgroundColor(Color.parseColor("#EAEEF4"));
		} else {
			convertView.setBackgroundColor(Color.parseColor("#FFFFFF"));
		}
		String title = items.get(position).getTitle();
		// Titles longer than 17 characters keep the first 16 plus "...". A 20-character title
		// becomes 19 characters, while one of exactly 17 stays whole.
		if (title.length() > 17) {
			title = title.substring(0, 16) + "...";
		}
		holder.titleView.setText(title);
		return convertView;
	}

	class TextListHolder {
		TextView titleView;
	}
}
