/*
 * Contract for an activity hosting a SlidingMenu: set the behind view, get the menu, toggle or
 * show content and menus, and enable action-bar sliding.
 */
package base.com.jeremyfeinstein.slidingmenu;

import android.view.View;
import android.view.ViewGroup;

public interface SlidingActivityBase
{

	public void setBehindContentView(int id);

	public void setBehindContentView(View v, ViewGroup.LayoutParams params);

	public void setBehindContentView(View v);

	public SlidingMenu getSlidingMenu();

	public void toggle();

	public void showContent();

	public void showMenu();

	public void showSecondaryMenu();

	public void setSlidingActionBarEnabled(boolean b);

}
