package blp.pmc;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Cache string hasil dekripsi yang dipakai bersama oleh kelas-kelas dekriptor.
 */
public class fg<K, V> extends ConcurrentHashMap<K, V> {

	public fg(int initialCapacity) {
		super(initialCapacity);
	}
}
