/*
 * Hosts one SquarePeopleListFragment for a single people-list kind, chosen by an ECmd carried in
 * the launch bundle under KEY_CMD. jumpToThis packs the cmd, onParseBundle reads it back with
 * RATING_TOTAL as the default, and onPackingBundle writes it out again; createFragment and
 * getFragmentKey both depend on that stored cmd.
 */
package com.zalrano.activity.square;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import base.display.BFragmentContainerActivity;
import base.utils.JumpUtils;

import com.zalrano.weibocamera.R;

public class SquarePeopleListFatActivity extends BFragmentContainerActivity {

    static final String KEY_CMD = "cmd";
    
    private SquarePeopleListFragment.ECmd mCmd;
    
    /**
     * A caller may pass null for cmd; onParseBundle then falls back to RATING_TOTAL.
     */
    public static void jumpToThis(Activity activity, Fragment fragment,SquarePeopleListFragment.ECmd cmd) {
        Bundle b = new Bundle();
        b.putSerializable(KEY_CMD, cmd);
        JumpUtils.jumpTo(activity, fragment, SquarePeopleListFatActivity.class, b);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // The switch needs mCmd to be set already, since switching on null throws; RATING_24H and
        // RATING_TOTAL set no title and keep whatever title the base class left.
        switch(mCmd){
        case BABE:
            this.mActionBar.setTitle(R.string.value_square_people_babe);
            break;
        case GOOD:
            this.mActionBar.setTitle(R.string.value_square_people_good);
            break;
        case STAR:
            this.mActionBar.setTitle(R.string.value_square_people_star);
            break;
        case RATING_24H:
        case RATING_TOTAL:
        }
        
    }
    
    @Override
    protected void onParseBundle(Bundle bundleToFetchData) {
        super.onParseBundle(bundleToFetchData);
        // A missing key or a value of another type fails the instanceof test, so mCmd is never
        // null after this method.
        if(bundleToFetchData.getSerializable(KEY_CMD) instanceof SquarePeopleListFragment.ECmd){
            mCmd = (SquarePeopleListFragment.ECmd)bundleToFetchData.getSerializable(KEY_CMD);
        }else{
            mCmd = SquarePeopleListFragment.ECmd.RATING_TOTAL;
        }
    }
    
    @Override
    protected void onPackingBundle(Bundle bundleToPutData) {
        super.onPackingBundle(bundleToPutData);
        if(mCmd!=null){
        bundleToPutData.putSerializable(KEY_CMD, mCmd);
        }
    }
    
    @Override
    protected Fragment createFragment() {
        SquarePeopleListFragment fragment = new SquarePeopleListFragment();
        fragment.setArguments(SquarePeopleListFragment.getBundle(mCmd));
        return fragment;
    }

    @Override
    protected Class<?> getFragmentClass() {
        return SquarePeopleListFragment.class;
    }
    
    @Override
    protected String getFragmentKey() {
        // Appending the cmd name, for example the base key followed by BABE, gives each list kind
        // its own fragment key.
        return super.getFragmentKey()+mCmd.toString();
    }
    
}
