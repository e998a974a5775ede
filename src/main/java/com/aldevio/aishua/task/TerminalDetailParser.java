/*
 * Parses terminal detail XML with a pull parser. Each TRANDETAIL element becomes a map holding the
 * text of whichever of TRMMODNO, TXNCD and PICTURE it contains, and the maps are returned in
 * document order.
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

public final class TerminalDetailParser {
	/**
	 * Child tag names to capture; each tag's text is stored under its own name.
	 */
	private String keys[];

	public TerminalDetailParser() {
		keys = (new String[] { "TRMMODNO", "TXNCD", "PICTURE" });
	}

	public final List parseTerminalDetails(InputStream is)
			throws IOException, XmlPullParserException {
		List termList = new ArrayList();
		Map termMap = null;
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(is, "UTF-8");
		for (int state = parser.getEventType(); state != XmlPullParser.END_DOCUMENT; state = parser
				.next()) {
			switch (state) {
			case XmlPullParser.START_DOCUMENT:
				break;

			case XmlPullParser.START_TAG:
				String tagName = parser.getName();
				if ("TRANDETAIL".equals(parser.getName())) {
					TaskHolder holder = new TaskHolder();
					termMap = new HashMap();
					String got_micro = parser.getAttributeValue(0);
				}
				// Every key is checked against each start tag, so the set of captured fields can
				// be changed by editing keys alone.
				for (int i = 0; i < keys.length; i++)
					if (keys[i].equals(parser.getName()))
						termMap.put(keys[i], parser.nextText());

				break;

			case XmlPullParser.END_TAG:
				tagName = parser.getName();
				if ("TRANDETAIL".equals(parser.getName())) {
					// The map is added at the TRANDETAIL end tag, and the reference is cleared for
					// the next record.
					termList.add(termMap);
					termMap = null;
				}
				break;
			}
		}

		return termList;
	}
}
