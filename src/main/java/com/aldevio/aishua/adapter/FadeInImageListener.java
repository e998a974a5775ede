package com.aldevio.aishua.adapter;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 图片首次显示渐显效果监听器
 * @see com.b.a.b.a.j
 */
public final class FadeInImageListener extends com.b.a.b.a.j {

	/** The Constant shownUrls. */
	public static final List shownUrls = Collections.synchronizedList(new LinkedList<String>());
	
	public FadeInImageListener() {
		
	}

	@Override
	public void a(String imageUri, View view, Bitmap loadedBitmap) {
		if (loadedBitmap != null) {
			ImageView imageView = (ImageView) view;
			boolean firstDisplay = !shownUrls.contains(imageUri);
			if (firstDisplay) {
				com.b.a.b.c.b.a(imageView, 500);
				shownUrls.add(imageUri);
			}
		}
	}

}
