/*
 * AreaParser variant that keeps only the fields of one history type, chosen once in the
 * constructor. Type 1, type 5 and any other value each select a fixed key list, and
 * parseTranDetails returns one map per TRANDETAIL holding only those keys.
 */
package com.aldevio.aishua.task;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * 历史记录解析：1 提现记录，5 当天交易，其余为交易记录
 */
public final class TypedTranParser extends AreaParser {
	private List<String> keys;

	public TypedTranParser(int type) {
		if (type == 1)
			keys = Arrays.asList("CREATEDATETIME", "PAYAMT", "FEEAMT");
		else if (type == 5)
			keys = Arrays.asList("SYSDAT", "CRDNO", "TXNAMT", "TXNSTS", "TXNCD", "LOGNO");
		else
			keys = Arrays.asList("SYSDAT", "CRDNO", "ACTUALAMT", "TXNSTS");
	}

	public List<Map<String, String>> parseTranDetails(InputStream is)
			throws IOException, ParserConfigurationException, SAXException {
		return parseAreas(is);
	}

	@Override
	protected boolean accept(String name) {
		// Called for each child of a TRANDETAIL. Names not in keys are never stored, so each map
		// holds at most the listed keys.
		return keys.contains(name);
	}
}
