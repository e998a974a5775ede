/*
 * A SAX handler that turns a response document into a flat map of leaf element text, keyed by the
 * local name, or by the qualified name when the parser reports no local name.
 */
package com.aldevio.aishua.xml;

import java.util.LinkedHashMap;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 响应报文解析，把每个叶子节点的值放入Map
 */
public final class XmlResponseHandler extends DefaultHandler {

	/**
	 * Insertion-ordered; a repeated leaf name overwrites the earlier value but keeps its first
	 * position.
	 */
	private Map<String, String> responseMap = new LinkedHashMap<String, String>();
	private StringBuilder text;

	public Map getResponseMap() {
		return responseMap;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		// Each start discards text gathered so far, so a parent's own text before a child is lost,
		// and an empty leaf such as <d/> is stored as an empty string.
		text = new StringBuilder();
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		if (text != null)
			text.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		String name = localName == null || localName.length() == 0 ? qName : localName;
		if (text != null) {
			responseMap.put(name, text.toString());
		}
		// 父节点结束时不再覆盖子节点的值
		text = null;
	}
}
