/*
 * Base class for paged lists. Subclasses call initlist with their list and adapter, which requests
 * page 1. rquestsubmit runs loadpage on the thread pool, and pagehandler passes the result to
 * addpage on the main thread, then refreshes the adapter, hides the footer, updates the empty view
 * and clears the busy flag. finish and currentpage keep the scroll listener to one request in
 * flight. Subclasses override addpage, keep, loading, showempty and openitem to change parsing,
 * filtering and display.
 */
package com.selbemex.boosjcool;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.selbemex.bean.Videoinfo;
import com.selbemex.bean.VideosLooked;
import com.selbemex.net.ThreadPoolUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 分页列表的界面：条目、分页状态，滚到底部且还有下一页时加载下一页（加载中显示页脚），没有条目时显示 nulldata。
 * 界面用 initlist 交出列表和适配器，用 loadpage 在线程池里取一页；默认一页是 VideosLooked。
 */
public abstract class PagedListActivity extends Activity {
	protected AbsListView listview;
	protected BaseAdapter adapter;
	protected View footer;
	/**
	 * Subclass adapters read this same list. Rows are added and removed only in main-thread
	 * handlers.
	 */
	protected List<Videoinfo> items = new ArrayList<Videoinfo>();
	protected int currentpage = 1; // 当前页
	protected int pagesize = 10; // 每页大小
	/**
	 * Stays 0 until the first page arrives, so scrolling cannot request page 2 before then.
	 */
	protected int totalpage = 0; // 总页数
	/**
	 * Set false in rquestsubmit and true again in pagehandler.
	 */
	protected boolean finish = true; // 没有正在加载的请求

	private Handler pagehandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				addpage(msg.obj);
				adapter.notifyDataSetChanged();
				loading(false);
				showempty(items.size() == 0);
				finish = true;
			}
		}
	};

	/**
	 * 在线程池里取第 page 页（每页 pagesize 条）。
	 */
	protected abstract Object loadpage(int page);

	/**
	 * 设好适配器和滚动监听，取第一页。
	 */
	protected void initlist(AbsListView list, BaseAdapter listadapter) {
		listview = list;
		adapter = listadapter;
		footer = View.inflate(this, R.layout.footmore, null);
		list.setAdapter(listadapter);
		list.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// 滑到列表底部且还有下一页时加载更多
				if (firstVisibleItem + visibleItemCount == totalItemCount && currentpage < totalpage && finish) {
					loading(true);
					rquestsubmit(currentpage + 1);
				}
			}
		});
		rquestsubmit(1);
	}

	/**
	 * 点击条目时打开它（页脚不是条目）；要点击的界面在 initlist 之后调用，并重写 openitem。
	 */
	protected void clickitems() {
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (position < items.size()) {
					openitem(items.get(position));
				}
			}
		});
	}

	protected void openitem(Videoinfo v) {
	}

	private void rquestsubmit(final int page) {
		finish = false;
		// currentpage advances when the request starts, whether or not the page arrives.
		currentpage = page;
		ThreadPoolUtils.execute(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				msg.what = 0;
				// loadpage runs off the main thread, so implementations must not touch views.
				msg.obj = loadpage(page);
				pagehandler.sendMessage(msg);
			}
		});
	}

	/**
	 * 主线程：一页到达（取不到时为 null），由总条数算出总页数，条目加入列表。
	 */
	protected void addpage(Object page) {
		VideosLooked vls = (VideosLooked) page;
		if (vls != null) {
			// totalCount must parse as an integer.
			int allcount = Integer.parseInt(vls.getTotalCount());
			// This is ceiling division. Example: 25 records with pagesize 10 give 2 + 1 = 3 pages,
			// 20 records give 2, and 0 give 0.
			totalpage = allcount % pagesize > 0 ? (allcount / pagesize + 1) : allcount / pagesize;
			for (Videoinfo v : vls.getRecords()) {
				if (keep(v)) {
					items.add(v);
				}
			}
		}
	}

	/**
	 * 这一条是否显示。
	 */
	protected boolean keep(Videoinfo v) {
		return true;
	}

	/**
	 * 加载下一页时列表底部显示页脚，页到达后去掉。
	 */
	protected void loading(boolean on) {
		// Requires the list to be a ListView. Screens with other list types override loading.
		ListView list = (ListView) listview;
		if (on) {
			list.addFooterView(footer);
		} else if (list.getFooterViewsCount() > 0) {
			list.removeFooterView(footer);
		}
	}

	protected void showempty(boolean empty) {
		findViewById(R.id.nulldata).setVisibility(empty ? View.VISIBLE : View.GONE);
	}
}
