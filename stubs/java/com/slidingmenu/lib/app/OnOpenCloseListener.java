/*
 * Stand-in for the SlidingMenu library's open/close listener (com.slidingmenu.lib), which the app
 * implements with empty methods; the stand-in menu calls neither.
 */
package com.slidingmenu.lib.app;

public interface OnOpenCloseListener {
	void onOpen();

	void onClose();
}
