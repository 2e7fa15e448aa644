package base.utils;

import java.util.Collection;

public class ListUtils {

	/**
	 * True for null or empty.
	 */
	public final static boolean isEmpty(Collection<?> list) {
		return list == null || list.isEmpty();
	}
}
