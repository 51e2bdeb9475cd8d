package enums;

import java.util.Arrays;

public enum Mode {
	CEK_STATUS_USER, REGISTRASI, VERIFIKASI, SIGN;

	/**
	 * @return konstanta yang namanya sama (tanpa memperhatikan huruf besar/kecil), atau null
	 */
	public static Mode fromValue(String value) {
		return Arrays.stream(values()).filter(item -> item.name().equalsIgnoreCase(value)).findFirst().orElse(null);
	}
}
