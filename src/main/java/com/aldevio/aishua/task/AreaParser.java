/*
 * SAX handler that turns a response into a list of maps, one per TRANDETAIL element, each keyed by
 * child element name with its trimmed text. parseAreas starts a new list and drives the parse. The
 * start, characters and end callbacks share the text buffer and the current record, so one
 * instance must not parse two streams at once. Subclasses narrow which fields are kept by
 * overriding accept.
 */
package com.aldevio.aishua.task;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 地区列表解析：每个TRANDETAIL的子节点放入一个Map
 */
public class AreaParser extends DefaultHandler {

	private List<Map<String, String>> records;
	private Map<String, String> record;
	private StringBuilder text = new StringBuilder();

	public final List<Map<String, String>> parseAreas(InputStream is)
			throws IOException, ParserConfigurationException, SAXException {
		// A new list on each call lets the same parser be reused for a later response.
		records = new ArrayList<Map<String, String>>();
		SAXParserFactory.newInstance().newSAXParser().parse(is, this);
		return records;
	}

	/** 是否保存该字段 */
	protected boolean accept(String name) {
		return true;
	}

	@Override
	public final void startElement(String uri, String localName, String qName, Attributes attributes) {
		if ("TRANDETAIL".equals(qName))
			record = new HashMap<String, String>();
		// The buffer is cleared at every start tag, so an element's text is what came after the
		// most recent tag opened. For leaf fields, that is their full content.
		text.setLength(0);
	}

	@Override
	public final void characters(char[] ch, int start, int length) {
		text.append(ch, start, length);
	}

	@Override
	public final void endElement(String uri, String localName, String qName) {
		if ("TRANDETAIL".equals(qName)) {
			records.add(record);
			record = null;
		} else if (record != null && accept(qName)) {
			record.put(qName, text.toString().trim());
		}
	}
}
