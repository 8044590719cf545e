/*
 * Drives both paging helpers on a PullToRefreshListView with an empty adapter and records each
 * callback as text such as head false 1/20. The calls come in the order a screen makes them: init,
 * then completeRefreshHead with the loaded count, then a footer click or onLastItemVisible to load
 * more, then completion or error. The recorded requests are then compared. The second test runs
 * HelpListRefreshAndMore and HelpListRefreshAndMore2 side by side and expects identical requests.
 */
package com.drataren.client.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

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

		// init asks for the first page without a pull, recorded as head false 1/20.
		paging.init();
		// Twenty items fill a page of 20, so the footer offers more.
		paging.completeRefreshHead(20);
		assertEquals("加载更多", footer.getText().toString());
		footer.performClick();
		// The footer click already asked for page 2, so reaching the last item while that load
		// runs asks for nothing more.
		paging.onLastItemVisible();
		// Thirty-nine items is fewer than two full pages (40), so paging is done and a later
		// onLastItemVisible asks for nothing.
		paging.completeRefreshLastItem(39);
		assertEquals("已全部加载", footer.getText().toString());
		paging.onLastItemVisible();
		// A pull starts again from page 1, this time with pulled true.
		paging.onRefresh(view);
		assertEquals(Arrays.asList("head false 1/20", "more 2/20", "head true 1/20"), asked);
	}

	/** Records what either paging helper asks its caller for. */
	class Asker implements HelpListRefreshAndMore.OnRefreshListener, HelpListRefreshAndMore2.OnRefreshListener {
		List<String> asked = new ArrayList<String>();

		public void onRefreshLastItemVisible(int page, int size) {
			asked.add("more " + page + "/" + size);
		}

		public void onRefreshHead(boolean pulled, int page, int size) {
			asked.add("head " + pulled + " " + page + "/" + size);
		}
	}

	PullToRefreshListView listView() {
		PullToRefreshListView view = new PullToRefreshListView(app);
		view.getRefreshableView().setAdapter(new ArrayAdapter<String>(app, 0));
		return view;
	}

	@Test
	public void aFailedLoadMoreIsRetriedByTheFooterAndAPullMeanwhileEnds() {
		PullToRefreshListView view = listView(), view2 = listView();
		HelpListRefreshAndMore paging = new HelpListRefreshAndMore(app, view);
		HelpListRefreshAndMore2 paging2 = new HelpListRefreshAndMore2(app, view2);
		Asker asker = new Asker(), asker2 = new Asker();
		paging.setRefreshLister(asker);
		paging2.setRefreshLister(asker2);
		paging.init();
		paging2.init();
		paging.completeRefreshHead(20);
		paging2.completeRefreshHead(20);
		footer(view.getRefreshableView()).performClick();
		footer(view2.getRefreshableView()).performClick();
		// Each view is marked as pulling while the more-load is pending. Since no head request is
		// recorded afterwards, onRefresh must only end that pull.
		view.setRefreshing(false);
		view2.setRefreshing(false);
		paging.onRefresh(view);
		paging2.onRefresh(view2);
		assertFalse(view.isRefreshing() || view2.isRefreshing());

		// After an error the footer becomes a retry button, and clicking it asks for page 2 again.
		paging.errorRefreshLastItem();
		paging2.errorRefreshLastItem();
		assertEquals("点击我一下下，再试试", footer(view.getRefreshableView()).getText().toString());
		footer(view.getRefreshableView()).performClick();
		footer(view2.getRefreshableView()).performClick();
		assertEquals(Arrays.asList("head false 1/20", "more 2/20", "more 2/20"), asker.asked);
		assertEquals(asker.asked, asker2.asked);
	}
}
