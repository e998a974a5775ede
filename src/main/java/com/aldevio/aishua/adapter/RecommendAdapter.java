/*
 * Binds recommended-app maps to rows of the item_recommend layout. getView looks up the icon by
 * the drawable name in SHAREBAK, shows SHAREPACKAGENAME and SHAREAPPLICATIONINFO as text, and tags
 * the download button with SHARELINK. A fresh DownloadClickListener for that button gets the
 * package name as its file name. The download listeners use the package-visible activity field for
 * their dialogs and intents.
 */
package com.aldevio.aishua.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldevio.aishua.R;
import com.aldevio.aishua.util.ResourceUtil;

import java.util.List;
import java.util.Map;

/**
 * 推荐应用适配器
 * @see BaseAdapter
 */
public final class RecommendAdapter extends BaseAdapter {

	/** The items. */
	private List items;
	
	/** The activity. */
	Activity activity;
	
	public RecommendAdapter(Activity activity, List items) {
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

	@SuppressWarnings("unchecked")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(ResourceUtil.getResourceId(activity, "layout", "item_recommend"), null);
		}
		
		ImageView imageView = (ImageView) convertView.findViewById(ResourceUtil.getResourceId(activity, "id", "img"));
		try {
			// 按名称反射查找图片资源ID
			int resourceId = Integer.parseInt(R.drawable.class.getDeclaredField((String) ((Map)items.get(position)).get("SHAREBAK")).get(null).toString());
			Drawable drawable = activity.getResources().getDrawable(resourceId);
			imageView.setImageDrawable(drawable);
		} catch (SecurityException e) {
			Log.e("RecommendAdapter", e.getMessage());
		} catch (NoSuchFieldException e) {
			Log.e("RecommendAdapter", e.getMessage());
		} catch (NumberFormatException e) {
			Log.e("RecommendAdapter", e.getMessage());
		} catch (IllegalArgumentException e) {
			Log.e("RecommendAdapter", e.getMessage());
		} catch (IllegalAccessException e) {
			Log.e("RecommendAdapter", e.getMessage());
		}
		
		TextView name = (TextView) convertView.findViewById(ResourceUtil.getResourceId(activity, "id", "name"));
		// The package name serves both as the visible name and as the file name the download is
		// saved under.
		String packageName = (String) ((Map)items.get(position)).get("SHAREPACKAGENAME");
		name.setText(packageName);
		TextView describe = (TextView) convertView.findViewById(ResourceUtil.getResourceId(activity, "id", "describe"));
		describe.setText((CharSequence) ((Map)items.get(position)).get("SHAREAPPLICATIONINFO"));
		
		Button downButton = (Button) convertView.findViewById(ResourceUtil.getResourceId(activity, "id", "download"));
		downButton.setTag(((Map)items.get(position)).get("SHARELINK"));
		downButton.setOnClickListener(new DownloadClickListener(this, packageName));
		
		return convertView;
	}

}
