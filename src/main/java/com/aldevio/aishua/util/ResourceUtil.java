/*
 * Looks up resources by name in the app's own package, so activities can refer to layouts, ids and
 * strings as text.
 */
package com.aldevio.aishua.util;

import android.content.Context;

/**
 * 按名称取得资源
 */
public final class ResourceUtil {

	public static int getResourceId(Context context, String type, String name) {
		// getIdentifier returns 0 when no resource has that name and type, and getString then
		// fails on that id.
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	public static String getString(Context context, String type, String name) {
		return context.getString(getResourceId(context, type, name));
	}
}
