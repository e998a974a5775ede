/*
 * Shows transaction maps in item_daybook rows. getView formats the SYSDAT timestamp, masks the
 * CRDNO card number, splits the TXNAMT amount into whole and fractional parts, and picks a status
 * label from the TXNCD and TXNSTS pair. The detail button is tagged with LOGNO and given a
 * DealDetailListener, which reads that tag back and uses the package-visible activity field to
 * open the next screen.
 */
package com.aldevio.aishua.adapter;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.aldevio.aishua.util.ResourceUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class DaybookAdapter extends BaseAdapter {
	
	private List items;
	Activity activity;
	private Handler handler = new DaybookHandler(this); 
	
	public DaybookAdapter(Activity activity, List items) {
		this.activity = activity;
		this.items = items;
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

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(ResourceUtil.getResourceId(activity, "layout", "item_daybook"), null);
		}
		
		String sysdate = (String) ((Map)items.get(position)).get("SYSDAT");
		// SYSDAT must follow the yyyyMMddHHmmss pattern; the display format below then adds dashes
		// between the date parts, a space, and colons between the time parts.
		SimpleDateFormat sysdateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		Date date = null;
		try {
			date = sysdateFormat.parse(sysdate);
		} catch (ParseException e) {
			Log.e("DaybookAdapter", e.getMessage());
		}
		SimpleDateFormat displayFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
		final String dateText = displayFormat.format(date);
		((TextView) convertView.findViewById(ResourceUtil.getResourceId(activity, "id", "date"))).setText(dateText);
		
		final String cardNo = (String) ((Map)items.get(position)).get("CRDNO");
		// 卡号只显示前四位和后四位
		char[] maskedCardNo = cardNo.toCharArray();
		// Stars indexes 4 through length minus 5, so a 16-character number keeps four characters
		// at each end with eight stars between; with eight or fewer characters the loop never runs
		// and nothing is masked.
		for (int i = 4; i < cardNo.length() - 4; i++ ) {
			maskedCardNo[i] = '*';
		}
		
		String transactionAmount = (String) ((Map)items.get(position)).get("TXNAMT");
		transactionAmount = com.a.a.d.a.a(transactionAmount);
		// Drops the last character, removes every "RMB" and trims, so "RMB 12.50" followed by one
		// trailing character becomes "12.50".
		transactionAmount = transactionAmount.substring(0, transactionAmount.length() - 1).replace("RMB", "").trim();
		// The amount must contain a dot: "12.50" shows as "12." and "50", while an amount with no
		// dot leaves amountParts[1] out of range.
		String[] amountParts = transactionAmount.split("\\.");
		
		((TextView) convertView.findViewById(ResourceUtil.getResourceId(activity, "id", "cardno"))).setText(String.valueOf(maskedCardNo, 0, maskedCardNo.length));
		((TextView) convertView.findViewById(ResourceUtil.getResourceId(activity, "id", "cash"))).setText(amountParts[0] + ".");
		((TextView) convertView.findViewById(ResourceUtil.getResourceId(activity, "id", "cent"))).setText(amountParts[1]);
		
		final String transactionStatus = (String) ((Map)items.get(position)).get("TXNSTS");
		final String transactionCode = (String) ((Map)items.get(position)).get("TXNCD");
		
		// Only these two exact code values with status "S" get a label; anything else clears the
		// field, so a recycled row never keeps an old label.
		if ("0200000000".equals(transactionCode) && "S".equals(transactionStatus)) {
			((TextView) convertView.findViewById(ResourceUtil.getResourceId(activity, "id", "TXNSTS"))).setText("消费成功");
		} else if ("0200200000".equals(transactionCode) && "S".equals(transactionStatus)) {
			((TextView) convertView.findViewById(ResourceUtil.getResourceId(activity, "id", "TXNSTS"))).setText("撤销成功");
		} else {
			((TextView) convertView.findViewById(ResourceUtil.getResourceId(activity, "id", "TXNSTS"))).setText("");
		}
		
		((Map)items.get(position)).get("GETFLAG");
		Button detail = (Button) convertView.findViewById(ResourceUtil.getResourceId(activity, "id", "deal_detail"));
		// Set on every bind so that a recycled button carries the current row's LOGNO when
		// DealDetailListener reads it.
		detail.setTag(((Map) items.get(position)).get("LOGNO"));
		detail.setVisibility(View.VISIBLE);
		detail.setOnClickListener(new DealDetailListener(this));
		
		return convertView;
	}

}
