/*
 * Stand-in for the SlidingMenu library's open/close listener (com.slidingmenu.lib), under the
 * obfuscated name the app implements.
 */
package com.slidingmenu.lib.app;

public interface c_2 {
	void a();

	void b();
}
