package com.selbemex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selbemex.bean.MessageInfo;
import com.selbemex.boosjcool.R;

import java.util.List;

/**
 * 类别
 * */
public class classificationAdapter extends BaseAdapter{
	private List<MessageInfo> mytripdata;
	private LayoutInflater inflater;
	private Context context;
	/**
	 * -1 means no row is highlighted, since positions start at 0.
	 */
	private int pos = -1;
	public static class ViewHolder {
		public TextView histext;
	}
	
	public classificationAdapter(Context context, List<MessageInfo> datas,ListItemClickHelp callback) {
		this.context = context;
		mytripdata = datas;
		inflater = LayoutInflater.from(context);
		
		
	}
	public void setpos(int po){
		pos = po;
	}
	@Override
	public int getCount() {
		return mytripdata != null ? mytripdata.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mytripdata.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder hodler;
		
		if (convertView == null) {
			hodler = new ViewHolder();
			convertView = inflater.inflate(R.layout.hisorhot_adapter, null);
			hodler.histext = (TextView) convertView
					.findViewById(R.id.histext);
			// The row is only appScale*50 px high (see classificationView), so the shared layout's
			// top and bottom padding would cut the words.
			hodler.histext.setPadding(hodler.histext.getPaddingLeft(), 0, hodler.histext.getPaddingRight(), 0);
			convertView.setTag(hodler);
		}
		else {
			hodler = (ViewHolder) convertView.getTag();
			
		}
		
		
		MessageInfo data = mytripdata.get(position);
		hodler.histext.setText(data.getMsg());
		// Row 0 gets three leading spaces when row 1's message is longer than 3 characters,
		// otherwise two (also when it is the only row).
		if(position==0 && mytripdata.size()>1 && mytripdata.get(1).getMsg().length()>3){
			hodler.histext.setText("   "+data.getMsg());
		}else if(position==0){
			hodler.histext.setText("  "+data.getMsg());
		}

		// Only the row at pos gets the btn colour. Every other row is set back explicitly because
		// views are recycled.
		if(position==pos){
			hodler.histext.setTextColor(context.getResources().getColor(R.color.btn));
		}else{
			hodler.histext.setTextColor(context.getResources().getColor(R.color.color_text));
		}
		
		
		
		return convertView;
	}

}
