/*
 * Backs a single-choice list of strings, drawing each entry as a text row with a radio button.
 * Rows are inflated from resources looked up by name at runtime and reused through an Item holder
 * kept in the view tag. The one checked row is whichever index was last passed to
 * setSelectPosition.
 */
package com.cybenia.user.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.List;

public class ListDialogAdapter extends BaseAdapter{

	private LayoutInflater layoutInflater;
	private List<String> datas;
	private Context mContext;
	/**
	 * -1 matches no row index, so no radio button starts checked.
	 */
	int selectPosition = -1;

	class Item{
		TextView textView;
		RadioButton radioButton;
	}

	public ListDialogAdapter(Context context, List<String> data){
		this.mContext = context;
		datas = data;
		layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Item item;
		if(convertView==null){
			//轉換獲取layout中的view
			item = new Item();
			convertView = layoutInflater.inflate(mContext.getResources().getIdentifier("gowan_dialog_list_item", "layout", mContext.getPackageName()), null);
			item.textView = convertView.findViewById(mContext.getResources().getIdentifier("textview", "id", mContext.getPackageName()));
			item.radioButton = convertView.findViewById(mContext.getResources().getIdentifier("rb", "id", mContext.getPackageName()));
			convertView.setTag(item);
		}else{
			//如果有緩存使用緩存數據
			item = (Item) convertView.getTag();
		}
		//設置數據
		item.textView.setText(datas.get(position));
		// Both branches are needed because recycled rows keep their old checked state; with
		// selectPosition 2, a view that last showed row 2 must be unchecked when it is rebound to
		// row 5.
		if(selectPosition==position){
			//用於更新Listview避免錯亂設置狀態
			item.radioButton.setChecked(true);
		}else{
			item.radioButton.setChecked(false);
		}
		return convertView;
	}

	//用外部item的點擊事件改Adapter更新資料方便
	public void setSelectPosition(int position){
		// Only stores the index; rows show it the next time getView binds them, for example after
		// the list redraws.
		selectPosition = position;
	}

}
