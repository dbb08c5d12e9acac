/*
 * Holds one running app's package name, label, icon, memory size, uid and process ids, plus a
 * selection flag that starts out true.
 */
package so.wisdom.mindclear.quick.gride.model;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;

public class CleanItem {

	public String packageName;
	public String appLabel;
	public Drawable icon;
	public long memorySize;
	public final ArrayList<Integer> pids = new ArrayList<Integer>(2);
	public int uid;
	public boolean selected = true;
}
