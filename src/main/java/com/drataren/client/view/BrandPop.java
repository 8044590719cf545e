/*
 * Shows a drop-down PopupWindow under an anchor view, holding a grid of ShopCommodityBandData
 * entries. The constructor builds the window and fills a BrandAdapter with the list and the
 * preselected position. show places the window below a view and remembers that view. Tapping a
 * grid cell dismisses the popup and passes the same click on to the caller's listener, and every
 * dismissal clears the anchor's selected state.
 */
package com.drataren.client.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;

import com.drataren.client.R;
import com.drataren.client.adapter.BrandAdapter;
import com.drataren.client.data.ShopCommodityBandData;

import java.util.List;

public class BrandPop implements RadioGroup.OnCheckedChangeListener, View.OnClickListener,
		AdapterView.OnItemClickListener, PopupWindow.OnDismissListener {
	private Context mContext;

	private final PopupWindow pop;
	private View mview;
	private AdapterView.OnItemClickListener mListener;

	private GridView mGridGV;
	private BrandAdapter mBrandAdapter;

	public BrandPop(Context context, List<ShopCommodityBandData> datas,
			AdapterView.OnItemClickListener listener, int selectP) {
		mContext = context;
		mListener = listener;
		pop = new PopupWindow(context);
		pop.setWidth(LayoutParams.FILL_PARENT);
		pop.setHeight(LayoutParams.WRAP_CONTENT);

		// Making the window focusable and outside-touchable, with a background set, lets a tap
		// outside it dismiss it; the transparent color keeps that background invisible.
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		ColorDrawable dw = new ColorDrawable(context.getResources().getColor(
				R.color.transparent));
		pop.setBackgroundDrawable(dw);
		pop.setOnDismissListener(this);
		View v = LayoutInflater.from(context).inflate(R.layout.view_pop_brand,
				null);
		mGridGV = (GridView) v.findViewById(R.id.brand_gv);
		mBrandAdapter = new BrandAdapter(context);
		mBrandAdapter.add(datas);
		mBrandAdapter.setSelectP(selectP);

		mGridGV.setOnItemClickListener(this);
		mGridGV.setAdapter(mBrandAdapter);

		pop.setContentView(v);
	}

	public void show(View view) {
		// Kept so that onDismiss can unselect it; onDismiss depends on show having run first.
		mview = view;
		pop.showAsDropDown(view);
	}

	public void isShow() {
		if (null != pop) {
			pop.isShowing();
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int id) {
		pop.dismiss();
	}

	@Override
	public void onClick(View v) {
	}

	public interface OnAddcomment {
		void onAddcomment();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		switch (parent.getId()) {
		case R.id.brand_gv:
			// The window is dismissed before the caller's listener runs, so onDismiss has already
			// cleared the anchor's selection by the time the caller handles the click.
			pop.dismiss();
			mListener.onItemClick(parent, view, position, id);
			break;

		default:
			break;
		}
	}

	@Override
	public void onDismiss() {
		mview.setSelected(false);
	}
}
