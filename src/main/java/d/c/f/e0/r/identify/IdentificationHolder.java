/*
 * Passes one ShelfIdentificationEntity through a volatile static slot that callers assign
 * directly; takeResult returns it and clears it, so a repeat call returns null.
 */
package d.c.f.e0.r.identify;

import com.alibaba.wireless.lst.snapshelf.result.ShelfIdentificationEntity;

public class IdentificationHolder {
	public static volatile ShelfIdentificationEntity result;

	public static ShelfIdentificationEntity takeResult() {
		ShelfIdentificationEntity temp = result;
		result = null;
		return temp;
	}
}
