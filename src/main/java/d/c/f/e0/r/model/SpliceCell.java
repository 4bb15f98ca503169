/*
 * Flags for one splice grid cell; all four start true and the label starts null.
 */
package d.c.f.e0.r.model;

public class SpliceCell {
	public String label;
	public boolean enabled = true;
	public boolean visible = true;
	public boolean selectable = true;
	public boolean highlighted = true;
}
