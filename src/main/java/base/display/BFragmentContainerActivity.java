/*
 * Hosts a single fragment. It inflates a layout holding an action bar and a container, then adds
 * the fragment from createFragment under a tag from getFragmentKey, unless a fragment with that
 * tag already exists.
 */
package base.display;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import base.speeader.InjectView;

import com.zalrano.view.ActionBar;
import com.zalrano.weibocamera.R;
import com.zalrano.weibocamera.WBCameraFragmentActivity;

//fragment container 
public abstract class BFragmentContainerActivity extends WBCameraFragmentActivity{
	
	@InjectView(R.id.actionbar)
	protected ActionBar mActionBar;
	protected View mRootView;
	@InjectView(R.id.container)
	protected FrameLayout mFrameLayout;
	protected Fragment mFragment;

	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// An override of getLayoutId must still provide R.id.actionbar and R.id.container, which
		// are looked up right after.
		mRootView = LayoutInflater.from(this).inflate(getLayoutId(), null);
		setContentView(mRootView);
        mActionBar = (ActionBar)findViewById(R.id.actionbar);
        mFrameLayout = (FrameLayout)findViewById(R.id.container);
        /*fragment*/
        FragmentManager fragMgr = getSupportFragmentManager();
        FragmentTransaction transaction = fragMgr.beginTransaction();
        // After re-creation the framework has already restored the fragment under this tag, so
        // reusing it keeps a second copy out of the container.
        mFragment = fragMgr.findFragmentByTag(getFragmentKey());
        if(mFragment == null){
        	mFragment = createFragment();
        	transaction.add(R.id.container,mFragment,getFragmentKey());
        }
        // Commits even if state was already saved; when the fragment was found, the transaction is
        // empty.
        transaction.commitAllowingStateLoss();
	}
    protected String getFragmentKey(){
    	// For example, a subclass returning a.b.FooFragment.class gets the tag a.b.FooFragment.
    	return getFragmentClass().getName();
    }
    protected int getLayoutId(){
    	return R.layout.com_fragment_act;
    }
    protected abstract Class<?> getFragmentClass();
    protected abstract Fragment createFragment();
}
