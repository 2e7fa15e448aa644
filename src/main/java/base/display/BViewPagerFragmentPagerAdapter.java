/*
 * Base for fragment-page adapters: it takes a FragmentManager and a ViewPager, keeps the pager's
 * context (cast to Activity) for subclasses, and installs itself as the pager's adapter.
 */
package base.display;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

public abstract class BViewPagerFragmentPagerAdapter extends FragmentPagerAdapter {
	protected final String TAG = this.getClass().getSimpleName();

	private ViewPager mViewPager;
	private Context mContext;
	protected Activity mActivity;

	/**
	 * @param fm
	 * @param vpager
	 */
	public BViewPagerFragmentPagerAdapter(FragmentManager fm, ViewPager vpager) {
		super(fm);
		mViewPager = vpager;
		mContext = mViewPager.getContext();
		mActivity = ((Activity)mContext);
		// Attaching here happens before the subclass constructor body runs, so subclass state is
		// not yet set at that point.
		mViewPager.setAdapter(this);
	}
	
	public Context getContext(){
		return mContext;
	}

	public Activity getActivity() {
		return mActivity;
	}
}
