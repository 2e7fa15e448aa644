/*
 * Gives a fragment or activity host shared plumbing: request callbacks that log, show toasts and
 * forward to an empty-view updater, plus a waiting dialog, action-bar progress, a slide gesture
 * detector and a cached root view. Reflection over the host's declared fields, walking
 * superclasses down to the given upper class, finds an IEmptyView and releases views, view
 * holders, requests, responses and lists on teardown. One lazily created Handler carries the
 * deferred work, including the empty-view lookup posted by the constructor and every empty-view
 * notification. onDestory clears that handler before releasing objects.
 */
package base.display;

import android.app.Activity;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;

import base.model.BModel;
import base.model.IModelCallback;
import base.model.IRequest;
import base.model.IResponse;
import base.utils.Logger;
import base.utils.ToastUtils;

import com.android.volley.VolleyError;
import com.zalrano.view.ActionBar;
import com.zalrano.view.CustomDialog;
import com.zalrano.view.IEmptyView;
import com.zalrano.view.XSlideGestureDetector;
import com.zalrano.weibocamera.R;
import com.zalrano.weibocamera.WBCameraActivity;
import com.zalrano.weibocamera.WBCameraFragment;
import com.zalrano.weibocamera.WBCameraFragmentActivity;
import com.zalrano.weibocamera.WBCameraModel;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ControllerHelper<Model extends BModel> implements IModelCallback {

    private String TAG;
    /**
     * The host fragment or activity whose fields the reflective scans read and write.
     */
    private Object mObject;
    protected Model mModel;
    protected CustomDialog mWaitingDialog;
    protected XSlideGestureDetector mXGesture;
    /**
     * Class at which the superclass walk stops; its own fields and those of its ancestors are
     * never scanned.
     */
    private Class<?> mClzType;
    /**
     * Buffer refilled by each collectMyFileds call and set to null by onDestory.
     */
    private ArrayList<Field> mFiledsAll = new ArrayList<Field>();
    private Handler mHander;
    private ActionBar mActionBar;
    private Activity mActivity;
    private EmptyViewUpdater mEmptyViewUpdater;
    protected BPageDataHolder mPageData;
    protected View mRootView;

    public ControllerHelper(Object object, Class<?> upperClassType) {
        // Fragment is tested first; a fragment not yet attached yields a null activity.
        if (object instanceof Fragment) {
            mActivity = ((Fragment)object).getActivity();
        } else if (object instanceof FragmentActivity) {
            mActivity = (FragmentActivity)object;
        } else if (object instanceof Activity) {
            mActivity = (Activity)object;
        }
        mObject = object;
        mClzType = upperClassType;
        TAG = object.getClass().getSimpleName();
        Logger.verbose(TAG, "onCreate -> " + mObject);
        // Posting defers the lookup until the current message, such as the host's onCreate, has
        // finished, so fields the subclass assigns later in that callback are seen.
        getHandler().post(new Runnable() {
            public void run() {//在子类的onCreate、onActivityCreated保证是最后一个执行!
                IEmptyView v = findEmptyView();
                if ( v != null ) {
                    mEmptyViewUpdater = new EmptyViewUpdater(v);
                }
            }
        });
    }
    
    public View findViewById(int id) {
        View view = null;
        // Non-positive ids return null without searching; a fragment without a view also gives
        // null.
        if (id > 0) {
            if (mObject instanceof Fragment) {
                Fragment f = (Fragment) mObject;
                if (f.getView() != null) {
                    view = f.getView().findViewById(id);
                }
            } else if ( mActivity != null) {
                view = mActivity.findViewById(id);
            }
        }
        return view;
    }

    protected IEmptyView findEmptyView() {
        IEmptyView empView = null;
            // The view with id R.id.listview wins when it implements IEmptyView. Otherwise the
            // first non-transient field holding one is used, in declaration order from the
            // concrete class upward.
            View view = findViewById(R.id.listview);
            if (view instanceof IEmptyView) {
                empView = (IEmptyView) view;
            } else {
                collectMyFileds();
                int length = mFiledsAll.size();
                for (int i = 0; i < length; i++) {
                    Field f = mFiledsAll.get(i);
                    // setAccessible lets private fields be read; a failing read has its stack
                    // trace printed and that field is skipped.
                    f.setAccessible(true);
                    try {
                        Object obj = f.get(mObject);
                        if (Modifier.isTransient(f.getModifiers())) { // 忽略transient类型
                            Logger.verbose(TAG, "\t ignored transient filed  -> " + f.getName());
                        } else if (obj instanceof IEmptyView) {
                            empView = (IEmptyView) obj;
                            Logger.verbose(TAG, "\t find IEmptyView -> " + f.getName());
                            break;
                        }
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                }
            }
        return empView;
    }

    @Override
    public void onResponseSuccess(IRequest request, JSONObject jsonObject) {
        // A null or empty JSON object is still forwarded, only logged at warn level.
        if (jsonObject != null && jsonObject.length() > 0) {
            Logger.verbose(TAG, "onResponseSuccess request -> " + request);
        } else {
            Logger.warn(TAG, "onResponseSuccess request -> " + request);
        }
        if (mEmptyViewUpdater != null) {
            mEmptyViewUpdater.onResponseSuccess(request, jsonObject);
        }
    }

    @Override
    public void onResponseError(IRequest request, Exception error) {
        Logger.verbose(TAG, "onResponseError request -> " + request);
        // VolleyError and null both show the generic network-failure string; any other exception
        // shows its own message.
        if (error instanceof VolleyError) {
            ToastUtils.showToast(R.string.app_net_failed);
        } else if (error != null) {
            ToastUtils.showToast(error.getMessage());
        } else {
            ToastUtils.showToast(R.string.app_net_failed);
        }
        
        if(mEmptyViewUpdater != null ) {
            mEmptyViewUpdater.onResponseError(request, error);
        }
    }

    @Override
    public void onResponseFailed(IRequest request, JSONObject jsonObject) {
        Logger.verbose(TAG, "onResponseFailed request -> " + request + " json -> " + jsonObject);
        // The request is expected to carry a failed response, whose message becomes the toast.
        ToastUtils.showToast(request.getFailedResponse().getMessage());
        if (mEmptyViewUpdater != null) {
            mEmptyViewUpdater.onResponseFailed(request, jsonObject);
        }
    }

    @Override
    public void onRequestStart(IRequest request) {
        Logger.verbose(TAG, "onRequestStart");
        if (mEmptyViewUpdater != null) {
            mEmptyViewUpdater.onRequestStart(request);
        }
    }

    private ArrayList<Field> collectMyFileds() {
        mFiledsAll.clear();
        Class<?> cls = mObject.getClass();
        // The do-while takes the concrete class's fields first, then each superclass's until
        // mClzType is reached. Example: for a host C extending B extending mClzType, the fields of
        // C and B are collected but not those of mClzType.
        do {
            Field[] fields = cls.getDeclaredFields();
            for (Field f : fields) {
                mFiledsAll.add(f);
            }
            cls = cls.getSuperclass();
        } while (cls != mClzType);
        return mFiledsAll;
    }

    protected void onDestoryViews() {
        Logger.debug(TAG, "onDestoryViews");
        destoryViews();
    }

    protected void destoryViews() {
        Logger.debug(TAG, "destoryViews");
        collectMyFileds();
        int length = mFiledsAll.size();
        for (int i = 0; i < length; i++) {
            Field f = mFiledsAll.get(i);
            f.setAccessible(true);
            try {
                Object obj = f.get(mObject);
                // Declaring a host field transient exempts it from this scan and from the other
                // two reflective scans.
                if (Modifier.isTransient(f.getModifiers())) { // 忽略transient类型
                    Logger.verbose(TAG, "\t ignored transient filed  -> " + f.getName());
                } else if (obj instanceof View) {
                    Logger.verbose(TAG, "\t destory view -> " + f.getName());
                    // Nulling view fields drops references to the destroyed view tree; holders get
                    // onDestory before their field is cleared.
                    f.set(mObject, null);
                } else if (obj instanceof BViewHolder) {
                    Logger.verbose(TAG, "\t destory BViewHolder -> " + f.getName());
                    ((BViewHolder) obj).onDestory();
                    f.set(mObject, null);
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * delete objects created by user in your Controler
     */
    protected void destoryObjects() {
        Logger.verbose(TAG, "destoryObjects");
        collectMyFileds();
        int length = mFiledsAll.size();
        for (int i = 0; i < length; i++) {
            Field f = mFiledsAll.get(i);
            f.setAccessible(true);
            try {
                Object obj = f.get(mObject);
                // Fields are not nulled here: requests and responses get onDestory, and lists are
                // emptied in place, which also empties every other reference to the same list.
                if (Modifier.isTransient(f.getModifiers())) { // 忽略transient类型
                    Logger.verbose(TAG, "\t ignored transient filed  -> " + f.getName());
                } else if (obj instanceof IRequest) {
                    Logger.verbose(TAG, "\t destory IRequest -> " + f.getName());
                    ((IRequest) obj).onDestory();
                } else if (obj instanceof IResponse) {
                    Logger.verbose(TAG, "\t destory IResponse -> " + f.getName());
                    ((IResponse) obj).onDestory();
                } else if (obj instanceof List) {
                    Logger.verbose(TAG, "\t destory List -> " + f.getName());
                    ((List) obj).clear();
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }
    

    protected Handler getHandler() {
        if (mHander == null) {
            mHander = new Handler();
        }
        return mHander;
    }

    protected void onDestory() {
        Logger.verbose(TAG, "onDestroy");
        // Removing all callbacks first stops pending empty-view updates, and a not-yet-run
        // empty-view lookup, from touching the host during teardown.
        if (mHander != null) {
            mHander.removeCallbacksAndMessages(null); //remove all
        }
        if (mModel != null) {
            mModel.onDestory();
        }
        destoryObjects();
        // mFiledsAll becomes null, so findEmptyView, destoryViews and destoryObjects must not run
        // after onDestory.
        mFiledsAll.clear();
        mFiledsAll = null;
    }

    protected void onResume() {
        Logger.verbose(TAG, "onResume");
    }

    protected void onPause() {
        Logger.verbose(TAG, "onPause");
    }

    protected void onStop() {
        Logger.verbose(TAG, "onStop");
    }
    
    /**
     * get camera model 
     * @param act
     * @param frag
     * @return
     */
    public static WBCameraModel getModel(Activity act , Fragment frag ){
        WBCameraModel model = null; 
        // A WBCameraFragment takes precedence over the activity; the result is null when neither
        // argument is one of the three host types.
        if (frag instanceof WBCameraFragment ){
            model = ((WBCameraFragment) frag).getModel();
        }else if (act instanceof WBCameraActivity){
            model = ((WBCameraActivity) act).getModel();
        }else if (act instanceof WBCameraFragmentActivity){
            model = ((WBCameraFragmentActivity) act).getModel();
        }
        return model;
    }
    
    protected void setContentViewCacheRootView(int layoutRes) {
        // Inflated without a parent and cached so that getRootView works; this needs mActivity, so
        // the host must be attached.
        mRootView = LayoutInflater.from(mActivity).inflate(layoutRes, null);
        mActivity.setContentView(mRootView);
    }

    protected void setRootView(View view) {
        mRootView = view;
    }

    protected View getRootView() {
        if (mRootView == null) {
            // getRootView throws until setContentViewCacheRootView or setRootView has run.
            throw new IllegalStateException("You must setContentView with #setContentViewCacheRootView or set mRootView by Youself ! ");
        }
        return mRootView;
    }

    protected void showWaitingDialog() {
        // A dialog is created and shown only while none is held; a held dialog, shown or not,
        // blocks a second one until dismissWaitingDialog clears it.
        if ( ! mActivity.isFinishing() ) {
            if (mWaitingDialog == null) {
                mWaitingDialog = CustomDialog.newInstance(mActivity).getDialogWaiting().getDialog();
                onPrepaingWatingDialog(mWaitingDialog); // dispatch it first
                mWaitingDialog.show();
            }
        }
    }
    
    /**
     * dimiss waiting dialog if it is shown 
     */
    protected void dismissWaitingDialog() {
        if ( ! mActivity.isFinishing() ) {
            // Clearing the reference lets the next showWaitingDialog build a new dialog; while the
            // activity is finishing, the dialog is neither dismissed nor released.
            if (mWaitingDialog != null && mWaitingDialog.isShowing()) {
                mWaitingDialog.dismiss();
                mWaitingDialog = null;
            }
        }
    }

    protected void onPrepaingWatingDialog(CustomDialog dialog) {
        // Non-cancelable is applied before the host hook runs, so BFragment, BFragmentActivity or
        // BActivity hosts can change it.
        mWaitingDialog.setCancelable(false); //default is false
        if (mObject instanceof BFragment) {
            ( (BFragment) mObject).onPrepaingWatingDialog(dialog);
        } else if (mObject instanceof BFragmentActivity) {
            ((BFragmentActivity) mObject).onPrepaingWatingDialog(dialog);
        } else if (mObject instanceof BActivity) {
            ((BActivity) mObject).onPrepaingWatingDialog(dialog);
        }
    }
    
    private boolean findActionBar() {
        // A found bar is cached, while a miss is retried on each call: the fragment's view is
        // searched first, then the activity.
        if (mActionBar == null) {
            // find from Fragment
            if (mObject instanceof BFragment) {
                mActionBar = (ActionBar) ((BFragment) mObject).getView().findViewById(R.id.actionbar);
            }
            // find from activity
            if (mActionBar == null) {
                mActionBar = (ActionBar) mActivity.findViewById(R.id.actionbar);
            }
        }
        return mActionBar != null;
    }

    protected void showProgressBar() {
        if (findActionBar()) {
            mActionBar.showProgressBar();
        }
    }

    protected void dismissProgressBar() {
        if (findActionBar()) {
            mActionBar.dismissProgressBar();
        }
    }
    
    protected void disableXGesture(){
        if (mXGesture != null ){
            mXGesture.disableGuesture();
        }
    }
    
    protected void enableXGesture(boolean bReCreate){
        // Without a detector, false leaves gestures off and true creates one bound to the shared
        // handler.
        if (mXGesture == null ){
            if (bReCreate){
               mXGesture = new XSlideGestureDetector(mActivity , getHandler());
            }else{
                return;
            }
        }
        mXGesture.enableGuesture();
    }
    
    /**
     * 如果activity中定义了R.id.actionbar ,并且左侧按钮资源为 R.drawable.actionbar_btn_back_selector ,则启用滑动手势
     */
    protected void initXGesture(){
        View actionbar = mActivity.findViewById(R.id.actionbar);
        if (actionbar instanceof ActionBar ){
            // Gestures are enabled only when the action bar's left button uses the back selector
            // drawable.
            if (((ActionBar)actionbar).getLeftBtnRes() == R.drawable.actionbar_btn_back_selector){
                enableXGesture(true);
            }
        }
        
    }

    /**
     * Replays request callbacks onto the handler. Each callback method records its arguments and a
     * mode (1 start, 2 success, 3 failed, 4 error) and then posts this object; run dispatches on
     * that mode to the wrapped IEmptyView. One instance holds one set of fields, so a run uses
     * whatever call was recorded last.
     */
    class EmptyViewUpdater implements Runnable, IEmptyView {
        private IEmptyView mEmptyView;
        public Exception mError;
        public IRequest mRequest;
        public JSONObject mJson;
        public int mMode;

        public EmptyViewUpdater(IEmptyView emptyView) {
            mEmptyView = emptyView;
        }

        @Override
        public void run() {
            // Mode 0, the initial value, dispatches nothing.
            switch (mMode) {
            case 1:
                mEmptyView.onRequestStart(mRequest);
                break;
            case 2:
                mEmptyView.onResponseSuccess(mRequest, mJson);
                break;
            case 3:
                mEmptyView.onResponseFailed(mRequest, mJson);
                break;
            case 4:
                mEmptyView.onResponseError(mRequest, mError);
                break;
            }
        }

        @Override
        public void onRequestStart(IRequest request) {
            mRequest = request;
            mMode = 1;
            getHandler().post(this);
        }

        @Override
        public void onResponseSuccess(IRequest request, JSONObject json) {
            mRequest = request;
            mJson = json;
            mMode = 2;
            getHandler().post(this);
        }

        @Override
        public void onResponseFailed(IRequest request, JSONObject json) {
            mRequest = request;
            mJson = json;
            mMode = 3;
            getHandler().post(this);
        }

        @Override
        public void onResponseError(IRequest request, Exception error) {
            mRequest = request;
            mError = error;
            mMode = 4;
            getHandler().post(this);
        }

        @Override
        public void onExtraResponse(IRequest request, String msg) {
            // No mode is set here, so the post repeats whichever callback was recorded last, now
            // with this request.
            mRequest = request;
            getHandler().post(this);
        }

    }
}
