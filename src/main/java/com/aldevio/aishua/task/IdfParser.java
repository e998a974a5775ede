/*
 * Collects the IDFRATE of every TRANDETAIL in document order by way of AreaParser. A record
 * without IDFRATE adds null, so positions stay aligned with the records.
 */
package com.aldevio.aishua.task;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * 商户扣率解析：每个TRANDETAIL的IDFRATE
 */
public final class IdfParser {

	public List<String> parseIdf(InputStream is)
			throws IOException, ParserConfigurationException, SAXException {
		List<String> rates = new ArrayList<String>();
		for (Map<String, String> record : new AreaParser().parseAreas(is))
			rates.add(record.get("IDFRATE"));
		return rates;
	}
}
