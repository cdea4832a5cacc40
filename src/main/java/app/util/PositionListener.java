/*
 * Callback that reports a selected position as an int.
 */
package app.util;

public interface PositionListener {
	
	public void onPositionSelected(int p);

}
