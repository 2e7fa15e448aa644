/*
 * Wraps one view tree as a reusable holder. The constructors inflate or accept a root view, take
 * the context and activity from it, inject view fields through Injector and then call the
 * onInitiateViews hook. Callers push data through updateView, which does nothing unless
 * setAsynUpdatingForListView(true) has created an UpdateHander. That handler merges rapid updates
 * and later calls the subclass's updateViewAsyn. getHandler and getModel lend shared services from
 * the hosting activity or fragment.
 */
package base.display;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;

import base.speeader.Injector;

import com.zalrano.view.ListViewScrollObserver;
import com.zalrano.weibocamera.WBCameraModel;

public abstract class BViewHolder {
    protected final String TAG = this.getClass().getSimpleName();
    
    private Context pContext;
    private Activity pActivity;
    private Fragment pFragment;
    private View pRootView;
    private Handler pHander;
    
    private UpdateHander mUpdateViewAsynHanlder;
    
    public BViewHolder (View rootView ){
        this(rootView, null);
    }

    public BViewHolder(View rootView, Fragment fragment) {
        // With a null root view every field stays null and neither injection nor onInitiateViews
        // runs, so getters return null and showView or hideView would throw.
        if (rootView != null) {
            this.pFragment = fragment;
            this.pRootView = rootView;
            this.pContext = rootView.getContext();
            if (pContext instanceof Activity) {
                pActivity = (Activity) pContext;
            }
            // Injection comes before onInitiateViews so the hook can already use injected view
            // fields; both run inside the base constructor, before subclass field initialisers.
            injectViews();
            onInitiateViews();
        }
    }

    public Fragment getFragment() {
        return pFragment;
    }

    public BViewHolder(Context context, int layoutId) {
        this(context, layoutId, null);
    }

    public BViewHolder(Context context, int layoutId , Fragment fragment){
        // The layout is inflated without a parent, so layout params on its root element are not
        // applied until a container adds it.
        this(LayoutInflater.from(context).inflate(layoutId, null), fragment );
    }
    
    protected void injectViews() {
        Injector.get(this, this.getRootView()).inject();
    }

    protected void onInitiateViews(){}
    
    /**
     * 开始异步更新布局
     */
    protected <T> void  updateViewAsyn(boolean bImmidate, T obj, int position){}
    
    public <T> void initView(T obj){}
    
    public <T> void updateView(T obj) {
        updateView(obj, -1);
    }

    /**
     * The single-argument overload passes -1 as the position; the data is only handed on when
     * asynchronous updating is enabled.
     */
    public <T> void updateView(T obj, int position) {
        if (mUpdateViewAsynHanlder != null) {
            mUpdateViewAsynHanlder.updateHeavyView(obj, position);
        }
    }

    public void onDestory() {};

    public Context getContext() {
        return pContext;
    }

    public Activity getActivity(){
        return pActivity;
    }
    
    public View getRootView() {
        return pRootView;
    }

    public void showView() {
        pRootView.setVisibility(View.VISIBLE);
    }

    public void hideView() {
        pRootView.setVisibility(View.GONE);
    }

    public boolean isVisiable() {
        return pRootView != null && pRootView.getVisibility() == View.VISIBLE;
    }

    public Handler getHandler() {
        // Created lazily and then kept: a BActivity context shares the activity's handler,
        // otherwise a new Handler bound to the calling thread's looper is used.
        if (pHander == null) {
            if (getContext() instanceof BActivity) {
                pHander = ((BActivity) getContext()).getHandler();
            } else {
                pHander = new Handler();
            }
        }
        return pHander;
    }

    public Resources getResources() {
        return getContext() == null ? null : getContext().getResources();
    }
    
    public WBCameraModel getModel(){
        return ControllerHelper.getModel(getActivity() , getFragment());
    }
    
    /**
     * 是否需要异步更新
     */
    public void setAsynUpdatingForListView(boolean enable) {
        if (enable) {
            if (mUpdateViewAsynHanlder == null ) {
                mUpdateViewAsynHanlder = new UpdateHander();
            }
        } else if (mUpdateViewAsynHanlder != null ){
            mUpdateViewAsynHanlder = null;
        }
    }

    /**
     * 异步更新布局，列表滚动时延迟执行
     */
    class UpdateHander extends Handler implements Runnable {
        private int mPosition;
        private Object mData;
        final static int DELAY_UPDATE = 2000;

        public UpdateHander() {
        }

        public void updateHeavyView(Object data, int position) {
            // Dropping pending posts means only the latest data is drawn: three quick calls during
            // a scroll leave one run, 2000 ms after the third call, with that call's data and
            // position.
            removeCallbacksAndMessages(null);
            mPosition = position;
            mData = data;
            if (ListViewScrollObserver.isScrolling()) {
                postDelayed(this, DELAY_UPDATE);
            } else {
                post(this);
            }
        }

        @Override
        public void run() {
            // This deferred call passes true as the immediate flag to the subclass hook.
            updateViewAsyn(true, mData, mPosition);
        }
    }
}
