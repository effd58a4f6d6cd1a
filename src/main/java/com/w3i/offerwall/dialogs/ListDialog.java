/*
 * A CustomDialog whose body is a ListView of icon-and-text rows backed by an in-memory list. Rows
 * are ListRow views built in code and reused through the adapter's convert view. getView fills
 * each row by finding its icon and text children by id. Items can only be appended, never removed.
 */
package com.w3i.offerwall.dialogs;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class ListDialog extends CustomDialog {
	/**
	 * These are instance constants. Their values are kept apart from the ids used by
	 * CustomDialogLayout.
	 */
	public final int ID_LIST_ITEM = 10000;
	public final int ID_LIST_ITEM_ICON = 10001;
	public final int ID_LIST_ITEM_TEXT = 10002;
	
	private CustomAdapter adapter = null;
	/**
	 * Kept because the ListRow constructor needs it when the adapter creates new rows.
	 */
	private Context context = null;
	private ListView list = null;
		
	public ListDialog(Context context) {
		super(context);
		this.context = context;
		createList(context);
	}
	
	private void createList(Context context) {		
		this.list = new ListView(context);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		list.setLayoutParams(lp);
		adapter = new CustomAdapter();
		
		
		list.setAdapter(adapter);
		setBody(list);

	}
	
	/**
	 * Either argument may be null: a null icon hides the row's image and a null text blanks the
	 * row's text. The adapter is only notified while the dialog is visible.
	 */
	public void addItem(Drawable icon, String text) {
		adapter.add( new CustomAdapterItem(icon, text) );
		if (isVisible()) {
			adapter.notifyDataSetChanged();					
		}
	}
	
	/**
	 * Returns this same object, typed as its base class.
	 */
	public CustomDialog getDialog() {
		return this;
	}
	
	private class CustomAdapter extends BaseAdapter {

		private ArrayList<CustomAdapterItem> items = null;
		
		public CustomAdapter() {
			items = new ArrayList<CustomAdapterItem>();
		}		
		
		public void add(CustomAdapterItem item) {
			items.add(item);
		}
		
		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		public int getItemViewType (int position) {
			return 1;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {		
			
			// A null view means there is no row to reuse, so a new one is built. Otherwise the
			// passed row is refilled in place.
			if (view == null) {
				view = new ListRow();
			}

			CustomAdapterItem item = items.get(position);
			
			TextView txt = (TextView) view.findViewById(ID_LIST_ITEM_TEXT);
			ImageView icon = (ImageView) view.findViewById(ID_LIST_ITEM_ICON);
			
			if (item.icon != null) {
				icon.setImageDrawable(item.icon);
				icon.setVisibility(View.VISIBLE);
			} else {
				// GONE rather than INVISIBLE, so the text moves left into the icon's space.
				icon.setVisibility(View.GONE);				
			}
			if (item.text != null) {
				txt.setText(item.text);			
			} else {
				// Clears the text, so a reused row does not keep a previous item's text.
				txt.setText(null);
			}						
			return view;
		}						
	}
	
	private class CustomAdapterItem {
		private Drawable icon = null;
		private String text = null;
		
		public CustomAdapterItem(Drawable icon, String text) {
			this.icon = icon;
			this.text = text;
		}

	}
	
	public class ListRow extends LinearLayout {
		public ListRow() {
			super(context);
			setLayoutParams();
			createIcon();
			createText();
		}
		
		private void createIcon() {
			ImageView icon = new ImageView(context);
			LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);		
			icon.setLayoutParams(lp);
			icon.setId(ID_LIST_ITEM_ICON);
			addView(icon);
		}
		
		private void createText() {
			TextView txt = new TextView(context);
			LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 1f);			
			txt.setLayoutParams(lp);
			txt.setId(ID_LIST_ITEM_TEXT);
			addView(txt);
		}

		private void setLayoutParams() {
			setPadding(0, 10, 0, 10);			
			setOrientation(ListRow.HORIZONTAL);
			setGravity(Gravity.CENTER_VERTICAL);
			setId(ID_LIST_ITEM);
		}
	}	
}
