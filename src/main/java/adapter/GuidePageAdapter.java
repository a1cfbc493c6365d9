/*
 * Pages a fixed list of prebuilt views for a ViewPager, adding each view to the container when its
 * page is created and removing it when the page is destroyed.
 */
package adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class GuidePageAdapter extends PagerAdapter {
	private List<View> pages;

	public GuidePageAdapter(List<View> pages) {
		this.pages = pages;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(pages.get(position));
	}

	@Override
	public int getCount() {
		// A null list is treated as empty.
		return pages != null ? pages.size() : 0;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The view itself is the page key, which is why isViewFromObject compares by identity.
		container.addView(pages.get(position));
		return pages.get(position);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
