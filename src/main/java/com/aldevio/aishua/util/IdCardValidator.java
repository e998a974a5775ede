/*
 * Checks an 18-character ID number: 17 digits followed by a digit or X, verified with a weighted
 * sum modulo 11.
 */
package com.aldevio.aishua.util;

/**
 * 18位身份证号校验
 */
public final class IdCardValidator {

	private static final int[] WEIGHTS = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
	private static final String CHECK_CODES = "10X98765432";

	/**
	 * @return 0 有效，1 长度或格式错误，2 校验码错误
	 */
	public static int validate(String idNumber) {
		if (idNumber == null || !idNumber.toUpperCase().matches("\\d{17}[\\dX]"))
			return 1;
		String id = idNumber.toUpperCase();
		int sum = 0;
		for (int i = 0; i < 17; i++)
			sum += (id.charAt(i) - '0') * WEIGHTS[i];
		// sum % 11 indexes CHECK_CODES, so remainder 0 expects '1', 2 expects 'X' and 10 expects
		// '2'. A lowercase x passes because both checks use the uppercased text.
		return CHECK_CODES.charAt(sum % 11) == id.charAt(17) ? 0 : 2;
	}
}
