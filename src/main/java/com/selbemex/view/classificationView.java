/*
 * Renders one category row: a type-name label above a horizontal list of that category's items.
 * The owning search fragment calls setInfo with a SearchBysort and a row index, which builds a
 * classificationAdapter over the items, highlights the first one and wires item clicks. A click
 * moves the highlight to the tapped item and reports both the row index and the item position to
 * searchFragment.searchByClassification. The fragment can therefore tell which row and which item
 * inside it were chosen.
 */
package com.selbemex.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selbemex.adapter.classificationAdapter;
import com.selbemex.bean.MessageInfo;
import com.selbemex.bean.SearchBysort;
import com.selbemex.boosjcool.R;
import com.selbemex.boosjcool.searchFragment;
import com.selbemex.values.dimens;

import java.util.List;

public class classificationView extends LinearLayout{
	
	private LinearLayout bodyLine;
	private TextView typeName;
	private HorizontalScrollListView typeContent;
	private SearchBysort _sortInfo;
	private classificationAdapter classAdapt;
	private List<MessageInfo> infos;
	/**
	 * This is the row index sent to the parent fragment on every click; setInfo or setIndex sets
	 * it.
	 */
	private int _index = 0;
	private Context _context;
	private searchFragment parentFragment;
	private Activity _mainActivity;
	
	public classificationView(Context context) {
		super(context);
		_context = context;
		// This cast requires the one-argument constructor to receive an Activity context; any
		// other Context throws ClassCastException.
		_mainActivity = (Activity)_context;
		init(context);
	}
	
	public classificationView(Context context, AttributeSet attrs) {
		super(context, attrs);
		_context = context;

		init(context);
	}
	
	private void init(Context context){
		LayoutInflater.from(context).inflate(R.layout.classification_l, this);
		bodyLine = (LinearLayout)findViewById(R.id.bodyLine);
		typeName = (TextView)findViewById(R.id.typeName);
		typeContent = (HorizontalScrollListView)findViewById(R.id.typeContent);
	}
	
	/**
	 * Must be called before any item can be clicked, because the click listener uses
	 * parentFragment and classAdapt, which are assigned only here.
	 */
	public void setInfo(searchFragment _parentFragment,SearchBysort _s,int index){
		this._index = index;
		this.parentFragment = _parentFragment;
		this._sortInfo = _s;
		typeName.setText(_sortInfo.getTypename());
		Log.d("LOGCAT", "class name:"+_sortInfo.getTypename());
		this.infos = _sortInfo.getNamesbytype();
		classAdapt = new classificationAdapter(_context,infos,null);
		typeContent.setAdapter(classAdapt);
		
		// The list height is 50 scaled by dimens.appScale, with the fraction truncated; for
		// example, an appScale of 1.5 gives 75 pixels.
		typeContent.getLayoutParams().height = new Double(dimens.appScale*50).intValue();
		
		typeContent.setOnItemClickListener(new ItemClickListener());
		
		// Item 0 starts highlighted, and notifyDataSetChanged redraws the list with that
		// selection.
		classAdapt.setpos(0);
		classAdapt.notifyDataSetChanged();
	}
	
	public void setIndex(int _i){
		_index = _i;
	}
	
	public int getIndex(){
		return _index;
	}
	
	class ItemClickListener implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long rowid) {
			Log.d("LOGCAT", "click position:"+position);
	    	// Only clicks coming from the typeContent list are acted on; any other source falls
	    	// through the switch.
	    	switch (parent.getId()) {
	        case R.id.typeContent:								//listView

	            // The highlight is moved and redrawn first, then the fragment receives this row's
	            // index together with the tapped position.
	            classAdapt.setpos(position);
	            classAdapt.notifyDataSetChanged();
	            
	            parentFragment.searchByClassification(_index, position);

	            break;
	    	}
		}
		
	}

	
}
