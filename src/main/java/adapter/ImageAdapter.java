/*
 * Adapter that shows one drawable resource ID per item, inflating item_account_show rows and
 * reusing recycled rows through an ImageHolder kept in the row's tag.
 */
package adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import gjj.taizhou.com.taizhou.R;

public class ImageAdapter extends BaseAdapter {
	private Context context;
	private int[] items;

	public ImageAdapter(Context c, int[] icons) {
		this.context = c;
		this.items = icons;
	}

	@Override
	public int getCount() {
		return items.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed resource ID, not a drawable.
		return items[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only a new row is inflated and given a holder. Recycled rows already carry one, so the
		// lines below read the tag on both paths.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_account_show, null);
			ImageHolder holder = new ImageHolder();
			holder.imageView = (ImageView) convertView.findViewById(R.id.item_account_iv);
			convertView.setTag(holder);
		}
		ImageHolder holder1 = (ImageHolder) convertView.getTag();
		holder1.imageView.setImageResource(items[position]);
		return convertView;
	}

	class ImageHolder {
		ImageView imageView;
	}
}
