/*
 * Shows brand groups as list rows, each with a title and a grid of brand names three to a row, and
 * hands the tapped brand back to the activity that started the host activity. add replaces the
 * whole list and triggers a redraw. getView reuses recycled rows through a holder but rebuilds the
 * grid on every bind via fillBrandRows. Cell sizes are worked out once in the constructor from the
 * screen width, and the adapter itself is the click listener for every cell, reading the brand
 * from the cell's tag.
 */
package com.drataren.client.adapter;

import android.app.Activity;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.alex.log.ALog;
import com.drataren.client.R;
import com.drataren.client.data.AllBrandList.BrandSub;
import com.drataren.client.data.ShopCommodityBandData;

import java.util.ArrayList;
import java.util.List;

public class AllBrandAdapter extends BaseAdapter implements OnClickListener{
	private LayoutInflater mLayoutInflater;
	private Activity mContext;
	private List<BrandSub> mList;

	
public AllBrandAdapter(Activity context) {
		mContext = context;
		mLayoutInflater = LayoutInflater.from(context);
		// mH is 8dp of vertical padding, so 24 px at density 3. mW is a third of the screen width
		// minus 2, so 1080 px gives 358. The shared middle-cell params are 4 px narrower with 2 px
		// margins on each side, which keeps all three cells 358 px wide.
		dm = context.getResources().getDisplayMetrics();
		mH = (int) (8 * dm.density);
		mW = dm.widthPixels / 3 - 2;
		cl = new LinearLayout.LayoutParams(mW - 4, LayoutParams.WRAP_CONTENT);
		cl.leftMargin = 2;
		cl.rightMargin = 2;
		mList = new ArrayList<BrandSub>();
	}
	
	public void add(List<BrandSub> list){
		mList.clear();
		mList.addAll(list);
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 8;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.adapter_item_allbrand, null);
			holder.mTitleTV = (TextView) convertView.findViewById(R.id.title);
			holder.mContent = (LinearLayout) convertView.findViewById(R.id.content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		BrandSub brandSub = mList.get(position);
		holder.mTitleTV.setText(mList.get(position).getAl());
		fillBrandRows(holder.mContent,brandSub);

		return convertView;
	}
	
	
	private int mW;
	private DisplayMetrics dm;
	private LayoutParams cl;
	private int mH;
	
	private void  fillBrandRows(LinearLayout content,BrandSub brandSub){
		// Cells are rebuilt on every bind, so cells left over from a recycled row must be cleared
		// first.
		content.removeAllViews();
		
		List<ShopCommodityBandData> bands = brandSub.getCommodityBands();
				
		// This rounds up to whole rows of three: 7 brands give 6/3+1 = 3 rows, holding brands 0–2,
		// 3–5 and 6. An empty list gives -1/3 = 0, plus 1, so one empty row and its divider still
		// appear.
		int lines = ((bands.size() - 1) / 3 + 1);
		for (int i = 0; i < lines; i++) {
			LinearLayout lineLL = new LinearLayout(mContext);
			lineLL.setBackgroundColor(0xfff8f8f8);
			lineLL.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			View lineIV = new View(mContext);
			lineIV.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1));
			content.addView(lineIV);
			for (int j = i * 3; j < (i + 1) * 3 && j < bands.size(); j++) {
				ShopCommodityBandData band = bands.get(j);
				TextView title = new TextView(mContext);
				title.setBackgroundResource(R.drawable.item_pressed);
				title.setOnClickListener(this);
				title.setText(band.getName());
				title.setGravity(Gravity.CENTER);
				title.setPadding(0, mH, 0, mH);
				title.setTag(band);
				title.setTextSize(14);
				title.setTextColor(mContext.getResources().getColor(R.color.item_color));
				// Only the middle column uses the shared params with side margins; the outer
				// columns get fresh params at the full cell width.
				if (j % 3 == 1) {
					ALog.e("j:" + j);
					title.setLayoutParams(cl);
				} else {
					title.setLayoutParams(new LayoutParams(mW, LayoutParams.WRAP_CONTENT));
				}
				lineLL.addView(title);
			}
			content.addView(lineLL);
		}
		
	}
	
	static class ViewHolder {
		public TextView mTitleTV;
		public LinearLayout mContent;
	}

	@Override
	public void onClick(View v) {
		ShopCommodityBandData data = (ShopCommodityBandData)v.getTag();
		
    	Intent intent = new  Intent();
    	intent.putExtra("DATA", data);
    	// The brand goes back in the result under the key DATA, then the activity closes, so the
    	// adapter must be built with the activity that should return that result.
    	mContext.setResult(Activity.RESULT_OK, intent);
    	mContext.finish();
		
	}

}
