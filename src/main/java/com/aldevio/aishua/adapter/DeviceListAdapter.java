/*
 * Adapter that shows each bluetooth reader as two lines, name and address, using the platform's
 * two-line list item layout. The list is kept by reference, so changes the caller makes appear
 * after notifyDataSetChanged. Every element must be a DeviceInfo, because getView casts it without
 * checking.
 */
package com.aldevio.aishua.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import zenmeza.qpos.model.DeviceInfo;

/**
 * 蓝牙刷卡器列表适配器：名称和地址
 * @see BaseAdapter
 */
public final class DeviceListAdapter extends BaseAdapter {

	private Context context;

	private List devices;

	public DeviceListAdapter(Context context, List devices) {
		this.context = context;
		this.devices = devices;
	}

	@Override
	public int getCount() {
		return devices.size();
	}

	@Override
	public Object getItem(int position) {
		return devices.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids change whenever items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as it is; both text views are overwritten below, so no stale
		// text remains.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
		}
		DeviceInfo device = (DeviceInfo) devices.get(position);
		((TextView) convertView.findViewById(android.R.id.text1))
				.setText(device.getName() != null ? device.getName() : "未知设备");
		((TextView) convertView.findViewById(android.R.id.text2)).setText(device.getAddress());
		return convertView;
	}

}
