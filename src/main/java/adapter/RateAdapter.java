/*
 * Adapter that lists Summary entries as rate rows: commercial loan rate, fund rate and a loan-term
 * label. Each inflated row caches its three text views in a RateHolder kept in the row's tag.
 */
package adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.finance.Summary;

import gjj.taizhou.com.taizhou.R;

import java.util.ArrayList;
import java.util.List;

public class RateAdapter extends BaseAdapter {
	/**
	 * Replaced by the constructor argument; the adapter keeps that reference.
	 */
	private List<Summary> items = new ArrayList<Summary>();
	private Context context;

	public RateAdapter(Context c, List<Summary> items) {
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
		RateHolder holder;
		if (convertView == null) {
			holder = new RateHolder();
			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.adapter_rate, null);
			holder.loanRateView = (TextView) convertView.findViewById(R.id.commercialLoadInterestRate);
			holder.fundRateView = (TextView) convertView.findViewById(R.id.providentFundAnnualRate);
			holder.termView = (TextView) convertView.findViewById(R.id.loadTerm);
			convertView.setTag(holder);
		} else {
			holder = (RateHolder) convertView.getTag();
		}
		// Each bind sets all three fields, so nothing from a recycled row's previous item remains.
		holder.loanRateView.setText(items.get(position).getCommercialRate());
		holder.fundRateView.setText(items.get(position).getFundRate());
		String terms;
		// Only the exact term "5+" reads as over five years; any other value, including null, is
		// shown as five years or less (5 included). Calling equals on the literal keeps a null
		// term from throwing.
		if ("5+".equals(items.get(position).getLoanTerm())) {
			terms = "五年以上";
		} else {
			terms = "五年以下(含5年)";
		}
		holder.termView.setText(terms);
		return convertView;
	}

	class RateHolder {
		TextView loanRateView;
		TextView fundRateView;
		TextView termView;
	}
}
