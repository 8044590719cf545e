/*
 * Shows the shopping cart as an expandable list fed by the MyOrderData singleton, with a summary
 * title and an empty-state view. update() refreshes the adapter from that shared cart and switches
 * between the list and the empty view; it does nothing until onCreateView has made the adapter.
 * The submit button checks which shops fall short of their minimum order amount, then either asks
 * for confirmation in a popup or opens OrderSureActivity directly. The shopping button sends a
 * go-shopping broadcast instead.
 */
package com.drataren.client.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.drataren.client.R;
import com.drataren.client.activity.OrderSureActivity;
import com.drataren.client.adapter.AllCarAdapter;
import com.drataren.client.data.MyOrderData;
import com.drataren.client.util.BroadCastTransit;
import com.drataren.client.util.CommUtil;
import com.drataren.client.view.Hint2Pop;
import com.drataren.client.view.HintPop;
import com.drataren.client.view.LoadViewHelper;

import java.util.List;

public class AllCarFragment extends BaseFragment implements View.OnClickListener,AdapterView.OnItemClickListener,LoadViewHelper.OnReloadLisenter,View.OnLongClickListener ,AdapterView.OnItemLongClickListener,ExpandableListView.OnGroupClickListener, ExpandableListView.OnChildClickListener{

	
	private AllCarAdapter mAdapter;
	private ExpandableListView mListView;
	private View emmpty;
	private View list;
	private TextView mTitle;
	/**
	 * The arguments bundle holds no entries, and nothing reads it back.
	 */
	public static AllCarFragment createNewsFragment (){
		AllCarFragment fragment = new AllCarFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }
	
	@Override
    public void onCreate (Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
    }
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_marketcar, null);
		((TextView)v.findViewById(R.id.title_tv)).setText(R.string.str_marketcar);
		mListView = (ExpandableListView) v.findViewById(R.id.expandableListView);
		mListView.setOnChildClickListener(this);
		mAdapter = new AllCarAdapter(container.getContext());
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		mListView.setOnGroupClickListener(this);
		v.findViewById(R.id.btn).setOnClickListener(this);
		v.findViewById(R.id.shopping).setOnClickListener(this);
		emmpty = v.findViewById(R.id.empty);
		list =v.findViewById(R.id.list);
		mTitle = (TextView) v.findViewById(R.id.title);
		// Called last, so the list/empty switch and the title match the cart the first time the
		// view appears.
		update();
		return v;
	}

	@Override
	public void onClick(View v) {
		int i = v.getId();
		if (i == R.id.btn) {
			// Shops in the cart that cantSubmitList reports as not yet able to submit.
			List<MyOrderData.CarShop> carShops = MyOrderData.getIntance().cantSubmitList();
			// When every cart shop is short, one general prompt is shown instead of a list of
			// names. With an empty cart both sizes are 0, so this branch is taken too.
			if(MyOrderData.getIntance().getMyShops().size() == carShops.size()){
				Hint2Pop pop = new Hint2Pop(getActivity(),new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						OrderSureActivity.start(getActivity(), null);
					}
				},"都未达到起送金额\n确定是否继续提交?",null);
				pop.show();
				return;
			}
			// Some shops are short, but not all. For example, 3 shops with 1 short gives 1 != 3,
			// so the message lists that shop's name on its own line followed by the prompt.
			// Confirming either popup starts OrderSureActivity just as the direct path below does.
			if(carShops.size()>0){
				StringBuilder sbuf = new StringBuilder();
				for(MyOrderData.CarShop car:carShops){
					sbuf.append(car.getShopData().getName());
					sbuf.append("\n");
				}
				sbuf.append("还未到达起送金额\n确定是否继续提交?");
				HintPop pop = new HintPop(getActivity(), new View.OnClickListener(){
					@Override
					public void onClick(View arg0) {
						OrderSureActivity.start(getActivity(), null);
					}
					
				},sbuf.toString(),null);
				pop.show();
				return;
			}
			// Reached only when no shop is short, so the order screen opens without a prompt.
			OrderSureActivity.start(getActivity(), null);
		}else if (i == R.id.shopping) {
			BroadCastTransit.sendGoShopping(getActivity());
		}
	}

	@Override
	public void onReload() {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	@Override
	public boolean onLongClick(View v) {
		return false;
	}
	
	private void setNum(){
		int allNum = MyOrderData.getIntance().allGoodsNum();
		// Counts and the total come from the shared cart. CommUtil.getPrice formats the total
		// before it fills the third placeholder of str_cart_title.
		int allPrice = MyOrderData.getIntance().allShopGoodsPrice();
		int allShops = MyOrderData.getIntance().shopNum();
		mTitle.setText(mTitle.getResources().getString(R.string.str_cart_title, allShops,allNum,CommUtil.getPrice(allPrice)));
	}
	
	public void update(){
		// mAdapter is null until onCreateView, so an earlier call returns without touching any
		// view.
		if(mAdapter != null){
			mAdapter.refresh();
			int size = MyOrderData.getIntance().getMyShops().size();
			// The title is recomputed only when the cart has shops; with an empty cart it keeps
			// its previous text.
			if(size <= 0){
				list.setVisibility(View.GONE);
				emmpty.setVisibility(View.VISIBLE);
			}else{
				setNum();
				list.setVisibility(View.VISIBLE);
				emmpty.setVisibility(View.GONE);
				mAdapter.notifyDataSetChanged();
			}
			mAdapter.notifyDataSetChanged();
		}
	}
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
			long id) {
		return true;
	}


	@Override
	public boolean onGroupClick(ExpandableListView parent, View view, int position, long id) {
		// Returning false lets ExpandableListView carry out its default expand or collapse of the
		// group.
		return false;
	}


	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		return false;
	}
	
}
