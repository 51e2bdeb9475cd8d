package enums;

import java.util.Arrays;

public enum OutputType {
	OBJECT, PRETTY, RAW;

	/**
	 * @return konstanta yang namanya sama (tanpa memperhatikan huruf besar/kecil), atau null
	 */
	public static OutputType fromValue(String value) {
		return Arrays.stream(values()).filter(item -> item.name().equalsIgnoreCase(value)).findFirst().orElse(null);
	}
}
