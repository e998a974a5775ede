/*
 * Turns a map into a flat XML message: each entry becomes an element named by its key inside
 * EPOSPROTOCOL, in the map's iteration order.
 */
package com.aldevio.aishua.xml;

import java.util.Iterator;
import java.util.Map;

/**
 * 把请求参数Map格式化为报文XML
 */
public final class MapFormatter {

	public static String format(Map map) {
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><EPOSPROTOCOL>");
		for (Iterator it = map.entrySet().iterator(); it.hasNext();) {
			Map.Entry entry = (Map.Entry) it.next();
			Object value = entry.getValue();
			xml.append('<').append(entry.getKey()).append('>');
			// & is replaced first so the entities added for < and > are not escaped twice, so
			// "a<b" becomes "a&lt;b". A null value gives an empty element, and keys are written
			// unchanged.
			xml.append(value == null ? "" : value.toString().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"));
			xml.append("</").append(entry.getKey()).append('>');
		}
		return xml.append("</EPOSPROTOCOL>").toString();
	}
}
