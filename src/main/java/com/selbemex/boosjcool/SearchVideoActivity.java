/*
 * Searches videos by keyword. Until a search runs it shows saved search history and server hot
 * words; after that it shows a paged grid of results. Network calls run on ThreadPoolUtils
 * workers, which store the result in a field and post a Message. The handler then reads those
 * fields by code: 0 for the first page, 1 for the next page, 2 for hot words. The canceled flag
 * decides whether the search button, or Enter, starts a search or clears back to the history and
 * hot-word panels. Scrolling to the end of the grid fetches the next page, and each non-blank
 * search with a non-null reply is prepended to the comma-separated history in preferences.
 */
package com.selbemex.boosjcool;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.selbemex.Common.Commdata;
import com.selbemex.Common.Stringcommon;
import com.selbemex.adapter.lineSearchAdapter;
import com.selbemex.bean.Userinfo;
import com.selbemex.bean.Videoinfo;
import com.selbemex.bean.VideosLooked;
import com.selbemex.net.ThreadPoolUtils;
import com.selbemex.net.UserService;
import com.selbemex.sl.ui.swipebacklayout.BaseSwipebackActivity;
import com.selbemex.view.deletableAutoCompleteTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class SearchVideoActivity extends BaseSwipebackActivity{
	private  deletableAutoCompleteTextView searchText;
	private  RelativeLayout backBtn;
	private  Button goSearchBtn;
	private List<Videoinfo> videos ;
	private List<Videoinfo> addvideos ;
	private Userinfo user;
	private  VideosLooked videosLooked;
	private  VideosLooked addvideosLooked;
	private  GridView gridvideo;
	private  LinearLayout nulldata;
	private TextView notext;
	private  CustomProgressDialog pd;
	/**
	 * Paging state. currentpage is the 1-based page last requested, totalpage comes from the
	 * server reply, and finish is false while a next-page request is in flight so scrolling cannot
	 * start a second one.
	 */
	private int currentpage=1;
	private int pagesize=15;
	private int totalpage=1;
	/**
	 * Last first-visible grid position reported by the scroll listener, used to restore the
	 * position after a page is appended.
	 */
	private int firstVisible;
	private boolean finish=true;
	private TextView more;
	private GridView hisg;
	private GridView hotg;
	private LinearLayout hot_his;/////有时需要隐藏热词和历史
	private LinearLayout his;
	private List<Map<String,String>> hisstr = new ArrayList<Map<String,String>>();//历史词条
	private List<Map<String,String>> hotstr = new ArrayList<Map<String,String>>();//热词
	private ImageView delBtn;

	private Context context ;

	private SharedPreferences  mySharedPreferences;
	/**
	 * Comma-joined search history as stored under the searchHis key, newest entry first.
	 */
	private String his_set;
	private SharedPreferences.Editor editor;
	/**
	 * True when the button means cancel (clear the box and show history and hot words), false when
	 * it means search; each place that changes it also sets the matching button label.
	 */
	private Boolean canceled = true ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.searchvideo_layout);
		Commdata data = ((Commdata) getApplication());// 获取Applaction对象
		user=data.getLoginUser();
		context = this;
		// History lives in the private his_select preferences file; the editor is kept for every
		// later write.
		mySharedPreferences = getSharedPreferences("his_select",
				Context.MODE_PRIVATE);
		editor = mySharedPreferences.edit();
		init();
	}
	private void init(){
		searchText = (deletableAutoCompleteTextView) this.findViewById(R.id.searchText);
		gridvideo =(GridView) this.findViewById(R.id.gridvideo);
		hisg = (GridView) this.findViewById(R.id.hisg);
		hotg = (GridView) this.findViewById(R.id.hotg);
		hot_his = (LinearLayout) this.findViewById(R.id.hot_his);
		his = (LinearLayout) this.findViewById(R.id.his);
		more = (TextView) this.findViewById(R.id.more);
		delBtn = (ImageView) this.findViewById(R.id.delBtn);
		more.setVisibility(View.GONE);
		goSearchBtn = (Button) this.findViewById(R.id.goSearchBtn);
		backBtn = (RelativeLayout) this.findViewById(R.id.backBtn);
		goSearchBtn.setOnClickListener(clickBtn);
		backBtn.setOnClickListener(clickBtn);
		delBtn.setOnClickListener(clickBtn);

		

		// An Enter release hides the keyboard and searches, but only while the input method is
		// active; it returns true even when no search runs. Every other key event, including the
		// Enter press, returns false and passes through.
		searchText.setOnKeyListener(new View.OnKeyListener(){
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean result = true ;
				if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
					InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					if (imm.isActive()) {
						imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
						Log.d("LOGCAT","setOnKeyListener");
						goSearch();
					}
				}else 
					result =false;
				
				return result;
			}
		
		});

		searchText.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable arg0) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {


			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Any edit hides the empty-result panel and flips the button: non-empty text turns
				// it into a search button, empty text into a cancel button.
				nulldata.setVisibility(View.GONE);
				if(s.length()>0){

					canceled=false;
					goSearchBtn.setText("搜索");
				}else{
					
					canceled=true;
					goSearchBtn.setText("取消");
				}
				
			}
			
		});

		nulldata = (LinearLayout) this.findViewById(R.id.nulldata);
		notext = (TextView) this.findViewById(R.id.notext) ; 


		/***
		 * 历史
		 */
		his_set = mySharedPreferences.getString("searchHis", "");

		//没有历史记录时隐藏历史模块
		if(!his_set.equals("")){

			// Only the first four entries become history chips, and because searches are prepended
			// these are the newest; for example "d,c,b,a,z" shows d, c, b and a.
			String[] _item = his_set.split(",");


			for(int i = 0;i<4&&i<_item.length;i++){
				Map<String,String> _allItem = new TreeMap<String,String>();
				_allItem.put("text", _item[i]);
				hisstr.add(_allItem);

			}
		}
		else
			his.setVisibility(View.GONE);
		
		/***
		 * 热词
		 */
		getHotKey();
		
		// Binds each map's text value into the histext view of hisorhot_adapter; with no stored
		// history the list is empty and the history section was hidden above.
		SimpleAdapter hisItems = new SimpleAdapter(this, hisstr,
				R.layout.hisorhot_adapter,
				new String[] {"text"}, new int[] { R.id.histext });
		hisg.setAdapter(hisItems);
		hisg.setOnItemClickListener(new ItemClickListener());
		
	}
	
	/**
	 * Fetches hot words on a worker thread and posts code 2; the list is written to hotstr, which
	 * the handler then reads.
	 */
	public void getHotKey(){
		/********Thread*********/
		Runnable rq = new Runnable(){
			public void run(){
				hotstr = UserService.getHot();
				Message message = new Message();
				message.what = 2;
				message.obj = hotstr;
				handler.sendMessage(message);	
			}
		};	
		ThreadPoolUtils.execute(rq);
	}

	private View.OnClickListener clickBtn =new View.OnClickListener(){

		@Override
		public void onClick(View arg0) {
			switch (arg0.getId()) {
			case R.id.backBtn:
				finish();
				break;
			case R.id.goSearchBtn:
				Log.d("LOGCAT","goSearch");
				goSearch();
				break;
			case R.id.delBtn:
				Log.d("LOGCAT","clear his");
				// Writes an empty history string, then rebinds an empty adapter so the chips
				// disappear at once, while the history section itself stays visible.
				editor.putString("searchHis", "");
				editor.commit();
				hisstr.clear();
				SimpleAdapter hisItems = new SimpleAdapter(context, hisstr,
						R.layout.hisorhot_adapter,
						new String[] {"text"}, new int[] { R.id.histext });
				hisg.setAdapter(hisItems);
				break;
			default:
				break;
			}
		}

	};

	/**
	 * With canceled set, this restores the history and hot-word panels and empties the box.
	 * Otherwise it starts a fresh search from page 1 and flips the button to cancel, so the next
	 * tap goes back to the panels.
	 */
	private void goSearch() {
		
		nulldata.setVisibility(View.GONE);
		Log.d("LOGCAT","canceled:"+canceled);
		if(canceled){
			hot_his.setVisibility(View.VISIBLE);
			gridvideo.setVisibility(View.GONE);
			searchText.setText("");
			goSearchBtn.setText("搜索");
			
		}else{
			
			hot_his.setVisibility(View.GONE);
			currentpage =1;
			// A totalpage of 0 blocks next-page loading until the first reply sets the real count.
			totalpage =0;
			canceled=true;
			goSearchBtn.setText("取消");
			requestSubmit();
			
		}
	}
	
	/**
	 * Shows a progress dialog, which handler code 0 dismisses, then queries currentpage with the
	 * box's trimmed text.
	 */
	public void requestSubmit(){
		pd = CustomProgressDialog.createDialog(context);
		pd.setMessage("正在加载...");
		pd.show();
		Runnable rq = new Runnable(){
			public void run(){
				String category = "3"+"4"+"0"+"2";
				videosLooked = UserService.searchVideo(category,
					searchText.getText().toString().trim(),""+pagesize,
					""+(currentpage));
				Message message = new Message();
				message.what = 0;
				message.obj = videosLooked;
				handler.sendMessage(message);	
			}
		};	
		ThreadPoolUtils.execute(rq);
	}
	//更多 的请求
	public void requestSubmitMore(){
		// Runs the same query as requestSubmit for the already-advanced currentpage, but without a
		// dialog. The result goes to addvideosLooked with code 1, so it is appended instead of
		// replacing the grid.
		Runnable ru = new Runnable(){
			public void run(){
				String category = "3"+"4"+"0"+"2";
				addvideosLooked = UserService.searchVideo(category,
					searchText.getText().toString().trim(),""+pagesize,
					""+(currentpage));
				Message message = new Message();
				message.what = 1;
				message.obj = addvideosLooked;
				handler.sendMessage(message);	
			}
		};	
		ThreadPoolUtils.execute(ru);
	}
	
	
	private Handler handler = new Handler() {
		// Runs on the main thread, so every view update from a network result happens here;
		// msg.obj is not read, only the fields the workers set.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				pd.dismiss();
				// A null reply is treated as no results, and the empty panel names the searched
				// text.
				if(videosLooked==null){
					nulldata.setVisibility(View.VISIBLE);
					gridvideo.setVisibility(View.GONE);
					notext.setText("暂时无关于"+searchText.getText()+"的视频");
				}else{
					gridvideo.setVisibility(View.VISIBLE);
					nulldata.setVisibility(View.GONE);
					
					// History is saved only for non-blank text after a non-null reply, newest
					// first: with "cat" stored, searching "dog" stores "dog,cat". A repeated
					// search is stored again.
					if(Stringcommon.isNotblank((searchText.getText()+"").trim())){
						if (mySharedPreferences != null) {
							his_set = mySharedPreferences.getString("searchHis", "");
						}
						if(his_set.equals(""))
							his_set +=searchText.getText();
						else
							his_set = searchText.getText()+","+his_set;
						editor.putString("searchHis", his_set);
						// On commit the clear is applied before the put, so the file keeps just
						// the new searchHis value.
						editor.clear();
						editor.commit();		
					}
					
					// Without a total page count the grid keeps whatever adapter it already had.
					if(Stringcommon.isNotblank(videosLooked.getTotalPage())){
						
						totalpage = Integer.parseInt(videosLooked.getTotalPage());
						videos = videosLooked.getRecords();
						lineSearchAdapter adapter = new lineSearchAdapter(context, videos,
								"");

						gridvideo.setAdapter(adapter);
						// The listeners are attached only here, so item clicks and scroll paging
						// start once videos has been filled.
						gridvideo.setOnItemClickListener(new ItemClickListener());
						gridvideo.setOnScrollListener(new MyOnScrollListener());
					}

				}
				
				break;
				///更多 处理数据方法
			case 1:
				// The footer shown when the request started is hidden whether or not the request
				// succeeded.
				more.setVisibility(View.GONE);
				if (addvideosLooked == null) {
					// currentpage was advanced before this request; the failed page is asked for
					// again next time (a new search has already set it back to 1).
					if (currentpage > 1)
						currentpage = currentpage - 1;
					finish =true;
					break;
				}
				addvideos = addvideosLooked.getRecords();

				
				// New records go into the same videos list that item clicks read, so grid
				// positions stay aligned with it.
				for (int i = 0; i < addvideos.size(); i++) {
					Videoinfo v = addvideos.get(i);
					videos.add(v);
				}
				

				// Setting a new adapter moves the grid back to the top; setSelection returns it to
				// the last first-visible row.
				lineSearchAdapter adapter = new lineSearchAdapter(context, videos,
						"");
				gridvideo.setAdapter(adapter);
				
				gridvideo.setSelection(firstVisible);
				
				// Clearing the in-flight flag lets the scroll listener request the following page.
				finish =true;
				break;
			case 2:
				// If the hot-word request returned null, the hot grid is left without an adapter.
				if(hotstr!=null){
					
					SimpleAdapter hotadapt = new SimpleAdapter(context, hotstr,
							R.layout.hisorhot_adapter,
							new String[] {"text"}, new int[] { R.id.histext });
					hotg.setAdapter(hotadapt);
					hotg.setOnItemClickListener(new ItemClickListener());
				}
				break;	
			default:
				break;
			}
		}
	};
	
	
	/**
	 * Shared by the hot, history and result grids, which it tells apart by the parent's id. Hot
	 * and history items are maps whose text value becomes the new query.
	 */
	class ItemClickListener implements AdapterView.OnItemClickListener {

		public void onItemClick(AdapterView<?> parent, View view, int position,
				long rowid) {
			switch (parent.getId()) {
			case R.id.hotg:
				String itemText=(String) ((TreeMap) parent.getItemAtPosition(position)).get("text");
				hot_his.setVisibility(View.GONE);
				searchText.setText(itemText);
				
				final View decorView =getWindow().peekDecorView();
				if (decorView != null) {  
					InputMethodManager inputmanger = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);  
					inputmanger.hideSoftInputFromWindow(view.getWindowToken(),0);
				} 
				
				currentpage=1;
				// canceled is set after setText because the text watcher sets it to false for
				// non-empty text; this leaves the button acting as cancel, as goSearch does.
				canceled=true;
				goSearchBtn.setText("取消");
				requestSubmit();
				
				break;
			case R.id.hisg:
				String itemText2 = (String) ((TreeMap) parent.getItemAtPosition(position)).get("text");
				hot_his.setVisibility(View.GONE);
				searchText.setText(itemText2);
				canceled=true;
				currentpage=1;
				goSearchBtn.setText("取消");
				requestSubmit();
				break;
			case R.id.gridvideo:

				// Result positions index videos directly, and videos holds every page loaded so
				// far.
				Videoinfo v = videos.get(position);
				openPlayerView(v.getVideoid());
				break;
			}

		}

	}
	
	private final class MyOnScrollListener implements AbsListView.OnScrollListener {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			firstVisible = firstVisibleItem;
			// Loads the next page when the last visible row is the last loaded item, another page
			// exists and no request is pending. Example: pagesize 15, totalpage 3, 15 loaded;
			// showing rows 9 to 14 gives lastitem 15, so page 2 is requested.
			int lastitem = firstVisibleItem + visibleItemCount;
			int _nextpage = currentpage + 1;
			// 滚动到底部且还有下一页时加载更多
			if ((lastitem == videos.size()) && _nextpage <= totalpage
					&& finish == true&&totalpage>1) 
			{
				more.setVisibility(View.VISIBLE);
				// currentpage is advanced now and finish cleared, so further scroll callbacks
				// before the reply do not request the same page twice.
				finish = false;
				currentpage = currentpage+ 1;
				requestSubmitMore();
			}
		}
	}

	
	
	/**
	 * Opens playerActivity with the video id in the vid_key extra.
	 */
	private void openPlayerView(String _vid){
		
		Intent intent = new Intent(getApplication(),
				playerActivity.class);
		intent.putExtra("vid_key",_vid);
		startActivity(intent);	
	}
}
