/*
 * Shows each Page as a row inflated from the list_bookmark layout, with its title and URL in two
 * text views. getView either inflates a new row and caches its two TextViews in a ViewHolder
 * stored as the view's tag, or reuses a recycled row and its cached holder. Either way, it then
 * writes the current page's values into both views.
 */
package com.evvivik.sugichan_henkan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.evvivik.sugichan_henkan.R;
import com.evvivik.sugichan_henkan.model.Page;

import java.util.List;

public class PageListAdapter extends ArrayAdapter<Page> {
	private LayoutInflater mInflater;

	class ViewHolder {
		public String title;
		public String url;
		public TextView txtTitle;
		public TextView txtUrl;
	}

	public PageListAdapter(Context context, List<Page> objects) {
		// Resource id 0 is passed because getView inflates its own layout and never uses the
		// superclass text view.
		this(context, 0, objects);
	}

	public PageListAdapter(Context context, int textViewResourceId,
			List<Page> objects) {
		super(context, textViewResourceId, objects);

		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View view;

		Page page = getItem(position);

		if (null == convertView) {
			view = mInflater.inflate(R.layout.list_bookmark, null);
			holder = new ViewHolder();
			holder.txtTitle = (TextView) view.findViewById(R.id.txtTitle);
			holder.txtUrl = (TextView) view.findViewById(R.id.txtUrl);
			view.setTag(holder);

			holder.title = page.getTitle();
			holder.url = page.getUrl();
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}

		if (null != page) {
			holder.txtTitle.setText(page.getTitle());
			holder.txtUrl.setText(page.getUrl());

			holder.title = page.getTitle();
			holder.url = page.getUrl();
		}
		return view;
	}
}
