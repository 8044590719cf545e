package com.drataren.client.view;

import static org.junit.Assert.assertEquals;

import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.drataren.client.ShoppingTest;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class HelpListRefreshAndMoreTest extends ShoppingTest {

	@Test
	public void moreIsAskedForOnlyAfterFullPagesAndNotWhileLoading() {
		PullToRefreshListView view = new PullToRefreshListView(app);
		ListView list = view.getRefreshableView();
		HelpListRefreshAndMore paging = new HelpListRefreshAndMore(app, view);
		list.setAdapter(new ArrayAdapter<String>(app, 0));
		List<String> asked = new ArrayList<String>();
		paging.setRefreshLister(new HelpListRefreshAndMore.OnRefreshListener() {
			public void onRefreshLastItemVisible(int page, int size) {
				asked.add("more " + page + "/" + size);
			}

			public void onRefreshHead(boolean pulled, int page, int size) {
				asked.add("head " + pulled + " " + page + "/" + size);
			}
		});
		Button footer = footer(list);

		paging.init();
		paging.completeRefreshHead(20);
		assertEquals("加载更多", footer.getText().toString());
		footer.performClick();
		paging.onLastItemVisible();
		paging.completeRefreshLastItem(39);
		assertEquals("已全部加载", footer.getText().toString());
		paging.onLastItemVisible();
		paging.onRefresh(view);
		assertEquals(Arrays.asList("head false 1/20", "more 2/20", "head true 1/20"), asked);
	}
}
