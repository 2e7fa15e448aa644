/*
 * Chooses the bundle a screen reads its data from and runs the abstract parseBundle on it once,
 * during construction. packingBundle is left to the owner to call when state is saved. The
 * activity and fragment bases subclass it anonymously so both hooks reach their own methods.
 */
package base.display;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * 操作页面数据container
 * 页面的bundle数据的读取和保存都集中在BPAGEDATAHOLDER里面
 */
public abstract class BPageDataHolder {
	
	protected final String TAG = this.getClass().getSimpleName();
	private Bundle pValidBundle;
	
    private Fragment pFragment;
    private Activity pActivity;
    private int mDataSource = DATA_SOURCE_FROM_LAST_PAGE;
    public final static int DATA_SOURCE_FROM_LAST_PAGE =1;
    public final static int DATA_SOURCE_FROM_SAVEDINSTANCE =2;
    public BPageDataHolder(Bundle savedInstance,Activity activity,Fragment fragment){
    	initParams(savedInstance, activity, fragment);
    }
    public int getDataSourceType() {
		return mDataSource;
	}
    public Activity getActivity(){
		return pActivity;
	}
	protected void initParams(Bundle savedInstance,Activity activity,Fragment fragment){
		// With no activity given, the fragment's activity is used, so at least one of the two must
		// be non-null.
		if (null == activity) {
			activity = fragment.getActivity();
		}
		/*bundle参数的优先级呢，savedinstance > bundle,如果savedinstance
		 * 有为空的情况，我们再用获取bundle参数*/
		if (savedInstance == null) {
			// Saved state wins; without it, a fragment reads its arguments and an activity its
			// launch intent's extras. For example, a first launch parses the extras and a rotation
			// parses the saved bundle.
			if (fragment != null) {
				pValidBundle = fragment.getArguments();
			} else {
				pValidBundle = activity.getIntent().getExtras();
			}
			if (pValidBundle == null) {
				// An empty bundle replaces a missing one, so parseBundle never gets null from
				// construction.
				pValidBundle = new Bundle();
			}

		} else {
			pValidBundle = savedInstance;
		}
		
		// Stored before parsing so that getActivity and getFragment already work inside
		// parseBundle.
		pActivity = activity;
		pFragment = fragment;
		
		parseBundle(getBundle());
	}
	public Bundle getBundle(){
		return pValidBundle;
	}
	/**
	 * Replaces the bundle and runs parseBundle again only when asked; a null bundle is stored and
	 * parsed as null.
	 */
	public void setBunlle(Bundle bundle,boolean isParseBundle){
		pValidBundle = bundle;
		if (isParseBundle) {
			parseBundle(pValidBundle);
		}
	}
	public Fragment getFragment() {
		return pFragment;
	}

	public void setFragment(Fragment mFragment) {
		this.pFragment = mFragment;
	}
	
    public abstract void packingBundle(Bundle bundle);
    
    public abstract void parseBundle(Bundle bundle);
}
