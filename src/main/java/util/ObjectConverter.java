package util;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

public class ObjectConverter {
	private static final ObjectMapper MAPPER = new ObjectMapper();

	/**
	 * @return object sebagai JSON yang diindentasi
	 */
	public static String ObjectToPretty(Object object) throws JsonProcessingException {
		return MAPPER.writerWithDefaultPrettyPrinter().writeValueAsString(object);
	}

	/**
	 * @return object sebagai JSON dalam satu baris
	 */
	public static String ObjectToRaw(Object object) throws JsonProcessingException {
		return MAPPER.writeValueAsString(object);
	}
}
