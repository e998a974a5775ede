/*
 * Binds maps that hold a TXNCD label and a PICTURE URL to rows of the item_list_type layout.
 * getView writes the label into typeTxt and hands the URL to the Universal Image Loader. The
 * loader fills typeImg using the options built in the constructor and reports to a
 * FadeInImageListener, which fades an image in the first time its URL is shown.
 */
package com.aldevio.aishua.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldevio.aishua.activity.DeviceTypeListActivity;
import com.aldevio.aishua.util.ResourceUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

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
	private DisplayImageOptions displayOptions;
	
	/** The display listener. */
	private ImageLoadingListener displayListener = new FadeInImageListener();
	
	/** The image loader. */
	public  ImageLoader imageLoader = ImageLoader.getInstance();
	
	public DeviceTypeAdapter(DeviceTypeListActivity activity, List items) {
		this.activity = activity;
		this.items = items;
		// ImageLoader.getInstance returns one process-wide loader, so this configuration affects
		// every user of it. It must be initialised before getView calls displayImage.
		imageLoader.init(new ImageLoaderConfiguration.Builder(this.activity).build());
		// Images are cached both in memory and on disk, so repeated URLs can be served from cache.
		// SimpleBitmapDisplayer shows them directly, so any fade comes only from displayListener.
		displayOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).displayer(new SimpleBitmapDisplayer()).build();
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
		imageLoader.displayImage(url, typeImg, displayOptions, displayListener);
		return convertView;
	}

}
