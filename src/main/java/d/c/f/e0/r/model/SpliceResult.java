/*
 * Splice outcome: the cell grid by row, which starts as an empty list, a success flag, and the
 * response entity.
 */
package d.c.f.e0.r.model;

import com.alibaba.wireless.lst.snapshelf.entity.SpliceResultEntity;

import java.util.ArrayList;

public class SpliceResult {
	public ArrayList<ArrayList<SpliceCell>> cellRows = new ArrayList<>();
	public boolean succeeded;
	public SpliceResultEntity entity;
}
