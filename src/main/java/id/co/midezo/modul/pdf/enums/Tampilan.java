package id.co.midezo.modul.pdf.enums;

import java.util.Arrays;

public enum Tampilan {
	VISIBLE, INVISIBLE;

	/**
	 * @return konstanta yang namanya sama (tanpa memperhatikan huruf besar/kecil), atau null
	 */
	public static Tampilan fromValue(String value) {
		return Arrays.stream(values()).filter(item -> item.name().equalsIgnoreCase(value)).findFirst().orElse(null);
	}
}
