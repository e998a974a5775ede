/*
 * Binds history records to rows of the item_history layout, where each row holds four label and
 * value TextView pairs. The type passed to the constructor picks both the labels and the map keys.
 * Type 1 reads CREATEDATETIME, PAYAMT and FEEAMT for a withdrawal row. Types 2, 3 and 4 share the
 * CRDNO, ACTUALAMT, TXNSTS and SYSDAT reading and differ only in their labels, for repayment,
 * top-up and transfer. Every element of items must be a Map with string values for the keys its
 * type reads.
 */
package com.aldevio.aishua.adapter;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.aldevio.aishua.util.ResourceUtil;

import java.util.List;
import java.util.Map;

public final class HistoryAdapter extends BaseAdapter {

	/** The items. */
	private List items;
	
	/** The activity. */
	private Activity activity;
	
	/** The handler. */
	private Handler handler = new HistoryHandler(this);
	
	/** The type. */
	private int type;
	
	/**
	 * Instantiates a new history adapter.
	 *
	 * @param activity the activity
	 * @param items the items
	 * @param type the type
	 */
	public HistoryAdapter(Activity activity, List items, int type) {
		this.activity = activity;
		this.items = items;
		this.type = type;
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public int getCount() {
		return items.size();
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@SuppressWarnings("unchecked")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Inflates only when no recycled row is offered; the eight views are looked up again on
		// every bind.
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(ResourceUtil.getResourceId(activity, "layout", "item_history"), null);
		}
		TextView name1Txt, name2Txt, name3Txt, name4Txt;
		TextView value1Txt, value2Txt, value3Txt, value4Txt;
		name1Txt = (TextView) convertView.findViewById(ResourceUtil.getResourceId(activity, "id", "name1Txt"));
		name2Txt = (TextView) convertView.findViewById(ResourceUtil.getResourceId(activity, "id", "name2Txt"));
		name3Txt = (TextView) convertView.findViewById(ResourceUtil.getResourceId(activity, "id", "name3Txt"));
		name4Txt = (TextView) convertView.findViewById(ResourceUtil.getResourceId(activity, "id", "name4Txt"));
		value1Txt = (TextView) convertView.findViewById(ResourceUtil.getResourceId(activity, "id", "value1Txt"));
		value2Txt = (TextView) convertView.findViewById(ResourceUtil.getResourceId(activity, "id", "value2Txt"));
		value3Txt = (TextView) convertView.findViewById(ResourceUtil.getResourceId(activity, "id", "value3Txt"));
		value4Txt = (TextView) convertView.findViewById(ResourceUtil.getResourceId(activity, "id", "value4Txt"));
		
		if (type == 1) {
			// 提现
			String date = ((String)((Map)items.get(position)).get("CREATEDATETIME")).substring(0, 8);
			String time = ((String)((Map)items.get(position)).get("CREATEDATETIME")).substring(8, 10)
					+ ":" + ((String)((Map)items.get(position)).get("CREATEDATETIME")).substring(10, 12);
			String actualAmount = ((String)((Map)items.get(position)).get("PAYAMT")).toString();
			String fee = ((String)((Map)items.get(position)).get("FEEAMT")).toString();
			name1Txt.setText("提现时间");
			name2Txt.setText("提现方式");
			name3Txt.setText("提现金额");
			name4Txt.setText("手续费");
			value1Txt.setText(date + " " + time);
			// Only the exact string "0" counts as no fee and shows ordinary withdrawal. Any other
			// value, even "0.00", shows fast withdrawal with the fee in yuan.
			if (fee.equals("0")) {
				value2Txt.setText("普通提现");
				value4Txt.setText("无手续费");
			} else {
				value2Txt.setText("快速提现");
				value4Txt.setText("￥" + fee +"元");
			}
			value3Txt.setText("￥" + actualAmount +"元");
		} else {
			String crdno = (String) ((Map)items.get(position)).get("CRDNO");
			String actualAmount =  (String) ((Map)items.get(position)).get("ACTUALAMT");
			String status = (String) ((Map)items.get(position)).get("TXNSTS");
			// SYSDAT is cut the same way as CREATEDATETIME and also needs at least 12 characters.
			String date = ((String)((Map)items.get(position)).get("SYSDAT")).substring(0, 8);
			String time = ((String)((Map)items.get(position)).get("SYSDAT")).substring(8, 10)
					+ ":" + ((String)((Map)items.get(position)).get("SYSDAT")).substring(10, 12);
			value1Txt.setText(date + " " + time);
			value3Txt.setText("￥" + actualAmount +"元");
			// Shown unmasked; the label beside it depends on type and reads as a card number or a
			// phone number.
			value2Txt.setText(crdno);
			
			if (type == 2) {
				// 还款
				name1Txt.setText("还款时间");
				name2Txt.setText("信用卡卡号");
				name3Txt.setText("还款金额");
				name4Txt.setText("还款状态");
				// Only status "S" counts as success; any other value, including an empty string,
				// shows the failure text.
				if (status.equals("S")) {
					value4Txt.setText("还款成功");
				} else {
					value4Txt.setText("还款失败");
				}
			} else if (type == 3) {
				// 充值
				name1Txt.setText("充值时间");
				name2Txt.setText("手机号");
				name3Txt.setText("充值金额");
				name4Txt.setText("充值状态");
				if (status.equals("S")) {
					value4Txt.setText("充值成功");
				} else {
					value4Txt.setText("充值失败");
				}
			} else if (type == 4) {
				// 转账
				name1Txt.setText("转账时间");
				name2Txt.setText("收款卡卡号");
				name3Txt.setText("转账金额");
				name4Txt.setText("转账状态");
				if (status.equals("S")) {
					value4Txt.setText("转账成功");
				} else {
					value4Txt.setText("转账失败");
				}
			}
		}
		
		return convertView;
	}

}
