// Stand-in for the obfuscated amount formatter (com.a.a.d.a): an amount in fen, as the back end sends it ("000000001234"), becomes "RMB 12.34元".
package com.a.a.d;

import java.math.BigDecimal;

public final class a {

	private a() {
	}

	/** Formats an amount in fen as yuan with two decimals. */
	public static String a(String fen) {
		BigDecimal yuan = new BigDecimal(fen.trim()).movePointLeft(2).setScale(2);
		return "RMB " + yuan.toPlainString() + "元";
	}
}
