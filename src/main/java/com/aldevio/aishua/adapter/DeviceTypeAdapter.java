package com.aldevio.aishua.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldevio.aishua.activity.DeviceTypeListActivity;
import com.aldevio.aishua.util.ResourceUtil;
import com.b.a.b.d_2;
import com.b.a.b.e_2;

import java.util.List;
import java.util.Map;

/**
 * 类型适配器
 * @see BaseAdapter
 */
public final class DeviceTypeAdapter extends BaseAdapter {

	/** The items. */
	private List items;
	
	/** The activity. */
	private DeviceTypeListActivity activity;
	
	/** The display options. */
	private d_2 displayOptions;
	
	/** The display listener. */
	private com.b.a.b.a.d displayListener = new FadeInImageListener();
	
	/** The image loader. */
	public  com.b.a.b.f imageLoader = com.b.a.b.f.a();
	
	public DeviceTypeAdapter(DeviceTypeListActivity activity, List items) {
		this.activity = activity;
		this.items = items;
		imageLoader.a(new com.b.a.b.h(this.activity).a());
		displayOptions = new e_2().a().b().a(new com.b.a.b.c.d()).c();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("unchecked")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(ResourceUtil.getResourceId(activity, "layout", "item_list_type"), null);
		}
		TextView typeTxt = (TextView) convertView.findViewById(ResourceUtil.getResourceId(activity, "id", "typeTxt"));
		typeTxt.setText((CharSequence) ((Map)items.get(position)).get("TXNCD"));
		ImageView typeImg = (ImageView) convertView.findViewById(ResourceUtil.getResourceId(activity, "id", "typeImg"));
		String url =  (String) ((Map)items.get(position)).get("PICTURE");
		typeImg.setTag(url);
		imageLoader.a(url, typeImg, displayOptions, displayListener);
		return convertView;
	}

}
