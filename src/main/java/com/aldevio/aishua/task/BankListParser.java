/*
 * Reads a bank list from XML with a pull parser. Each TRANDETAIL element becomes a map of the text
 * in its BANKCOD, BANKNAM, BANKNO and SHOWBANKNAME children, and the maps are returned in document
 * order.
 */
package com.aldevio.aishua.task;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 银行列表解析
 */
public final class BankListParser {
	public static List parseBankList(InputStream is) throws IOException,
			XmlPullParserException {
		List list = new ArrayList();
		Map map = null;
		XmlPullParser pullParser = Xml.newPullParser();
		pullParser.setInput(is, "UTF-8");
		for (int state = pullParser.getEventType(); state != XmlPullParser.END_DOCUMENT; state = pullParser
				.next()) {
			switch (state) {
			case XmlPullParser.START_DOCUMENT:
				break;
			case XmlPullParser.START_TAG:
				String tag = pullParser.getName();
				// Each TRANDETAIL start tag opens a fresh map that the following field tags fill.
				if ("TRANDETAIL".equals(pullParser.getName())) {
					TaskHolder task = new TaskHolder();
					map = new HashMap();
					String id = pullParser.getAttributeValue(0);
				}
				if ("BANKCOD".equals(pullParser.getName())){
					// nextText returns the element's text and leaves the parser on its end tag, so
					// the loop's next() moves past that element.
					map.put("BANKCOD", pullParser.nextText());
				}
				if ("BANKNAM".equals(pullParser.getName())){
					map.put("BANKNAM", pullParser.nextText());
				}
				if ("BANKNO".equals(pullParser.getName())){
					map.put("BANKNO", pullParser.nextText());
				}
				if ("SHOWBANKNAME".equals(pullParser.getName())){
					map.put("SHOWBANKNAME",  pullParser.nextText());
				}
				break;
			case XmlPullParser.END_TAG:
				tag = pullParser.getName();
				// The map is added on the TRANDETAIL end tag; if a record lacks a field, its map
				// simply has no key for it.
				if ("TRANDETAIL".equals(pullParser.getName())) {
					list.add(map);
					map = null;
				}
				break;
			}
		}
		return list;
	}
}
