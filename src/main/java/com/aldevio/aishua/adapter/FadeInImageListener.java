/*
 * Fades a loaded image in over 500 ms the first time its URL finishes loading, and records each
 * URL in a static list shared by every instance. Later loads of the same URL, from any adapter,
 * show without the animation, and a null bitmap is ignored.
 */
package com.aldevio.aishua.adapter;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 图片首次显示渐显效果监听器
 * @see SimpleImageLoadingListener
 */
public final class FadeInImageListener extends SimpleImageLoadingListener {

	/** The Constant shownUrls. */
	public static final List shownUrls = Collections.synchronizedList(new LinkedList<String>());
	
	public FadeInImageListener() {
		
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedBitmap) {
		if (loadedBitmap != null) {
			ImageView imageView = (ImageView) view;
			boolean firstDisplay = !shownUrls.contains(imageUri);
			if (firstDisplay) {
				FadeInBitmapDisplayer.animate(imageView, 500);
				shownUrls.add(imageUri);
			}
		}
	}

}
