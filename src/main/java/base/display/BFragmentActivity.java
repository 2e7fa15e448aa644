/*
 * Base FragmentActivity that keeps its per-screen state in a ControllerHelper, for screens that
 * host support fragments. onCreate builds a BPageDataHolder whose hooks call onParseBundle and
 * onPackingBundle, so subclasses read incoming data from the saved state or intent extras and pack
 * their own values when state is saved. Lifecycle events, model request callbacks, dialogs, the
 * progress bar, the cached root view and gesture handling are all passed to the helper. The model
 * is created lazily through createModel and wired to this activity and the helper's Handler; after
 * onDestroy the helper is dropped and the request callbacks do nothing.
 */
package base.display;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;

import base.model.BModel;
import base.model.IModelCallback;
import base.model.IRequest;
import base.speeader.Injector;
import base.utils.Logger;

import com.zalrano.view.CustomDialog;

import org.json.JSONObject;

public abstract class BFragmentActivity <Model extends BModel> extends FragmentActivity implements IModelCallback{
	protected final String TAG = this.getClass().getSimpleName();
	protected ControllerHelper<Model> mHelper; 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mHelper = new ControllerHelper<Model>(this, Activity.class);
		// Building the holder calls parseBundle at once, so onParseBundle runs inside a subclass's
		// super.onCreate call, before any code placed after it.
		mHelper.mPageData = new BPageDataHolder(savedInstanceState, this, null) {
			@Override
			public void parseBundle(Bundle bundleToFetchData){
				BFragmentActivity.this.onParseBundle(bundleToFetchData);
			}

			@Override
			public void packingBundle(Bundle bundleToPutData){
				BFragmentActivity.this.onPackingBundle(bundleToPutData);
			}
		};
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every start, so the helper's gesture setup is called each time the activity
		// returns to the foreground.
		initXGesture();
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Bundle savedInstance = intent.getExtras();
		// Unlike the plain activity base, a missing extras bundle becomes an empty one, so
		// onParseBundle never gets null from this path.
		if(null == savedInstance){
			savedInstance = new Bundle();
		}
		if(mHelper.mPageData == null){
			mHelper.mPageData = new BPageDataHolder(savedInstance,
					this, null) {
				@Override
				public void parseBundle(Bundle bundleToFetchData) {
					BFragmentActivity.this.onParseBundle(bundleToFetchData);
				}

				@Override
				public void packingBundle(Bundle bundleToPutData) {
					BFragmentActivity.this.onPackingBundle(bundleToPutData);
				}
			};
		}else{
			// The holder keeps the bundle it stored; only the hook runs with the new extras.
			onParseBundle(savedInstance);
		}
	}

	protected void injectViews(){
		Injector.get(this, this).inject();
	}
    /**
     * 从BUNDLE中读取相关的数据设定给当前Activity的成员变量
     * @param bundleToFetchData
     */
	protected void onParseBundle(Bundle bundleToFetchData) {
		Logger.verbose(TAG, "onParseBundle");
	}

	/**
	 * 将所有数据保存在bundle里面再旋转屏幕或者后台的时候由系统进行保存
	 * @param bundleToPutData
	 */
	protected void onPackingBundle(Bundle bundleToPutData) {
		Logger.verbose(TAG, "onPackingBundle");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Runs after super so the subclass's packed values land in the saved state, which the
		// holder prefers over intent extras on the next onCreate.
		mHelper.mPageData.packingBundle(outState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mHelper.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mHelper.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		mHelper.onStop();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mHelper.onDestory();
		// Methods without a null check must not be called after this; the guarded request
		// callbacks ignore responses that arrive late.
		mHelper = null;
	}
	
	protected Handler getHandler(){
		return mHelper.getHandler();
	}
	
	/**
	 * A null model clears the field without wiring; a non-null one gets this activity as callback
	 * and the helper's Handler before it is stored.
	 */
	public void setModel(Model model){
		if(model != null){
			model.setCallback(this);
			model.setUIHandler(getHandler());
		}
		mHelper.mModel = model;
	}
	
	@SuppressWarnings("unchecked")
	public Model getModel(){
		// Before onCreate or after onDestroy, each call returns a new model that is neither wired
		// nor stored.
		if(mHelper == null){
			return createModel();
		}
		// Lazily created and wired on the first call; later calls return the same instance until
		// setModel replaces it.
		if(mHelper.mModel == null){
			setModel(createModel());
		}
		return mHelper.mModel;
	}
	protected abstract Model createModel();
	@Override
	public void onResponseSuccess(IRequest request, JSONObject response) {
		if(mHelper != null){
			mHelper.onResponseSuccess(request, response);
		}
	}
	@Override
	public void onResponseError(IRequest request, Exception ex) {
		if(mHelper != null){
			mHelper.onResponseError(request, ex);
		}
	}
	@Override
	public void onResponseFailed(IRequest request, JSONObject response) {
		if(mHelper != null){
			mHelper.onResponseFailed(request, response);
		}
	}

	@Override
	public void onRequestStart(IRequest request) {
		if(mHelper != null){
			mHelper.onRequestStart(request);
		}
	}
	
	/*lazy load activity rootview by contentview*/
	protected void setContentViewCacheRootView(int layoutResID) {
		mHelper.setContentViewCacheRootView(layoutResID);
	}
	protected void setRootView(View rootView) {
		mHelper.mRootView = rootView;
	}
	protected View getRootView() {
		return mHelper.getRootView();
	}

	/**
	 * user this method to show the waiting dialog
	 */
	protected void showWaitingDialog() {
		mHelper.showWaitingDialog();
	}

	/**
	 * user this method to dimiss the waiting dialog
	 */
	protected void dismissWaitingDialog() {
		mHelper.dismissWaitingDialog();
	}

	/**
	 * allow user to make custom waiting dialog by override this method
	 */
	protected void onPrepaingWatingDialog(CustomDialog mWaitingDialog) {
	}
	
	public void showProgressBar() {
		mHelper.showProgressBar();
	}

	public void dismissProgressBar() {
		mHelper.dismissProgressBar();
	}
	/*****************TOUCH INTERPTOR**********************/
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// A gesture that consumes the event stops it from reaching any view or fragment; otherwise
		// the normal FragmentActivity dispatch runs.
		return dispatchXGuesture(ev) ? true : super.dispatchTouchEvent(ev);
	}
	protected boolean dispatchXGuesture(MotionEvent ev){
		// With no gesture object on the helper, nothing is consumed.
		return mHelper.mXGesture != null ? mHelper.mXGesture.onTouchEvent(ev) : false;
	}

	/**
	 * 开启手势监听，onStart()中会自动调用
	 */
	public void initXGesture() {
		mHelper.initXGesture();
	}

	/*使用这2个方法来控制手势是否开启*/
	public void enableXGesture(boolean bGotFocus) {
		mHelper.enableXGesture(bGotFocus);
	}

	public void disableXGesture() {
		mHelper.disableXGesture();
	}
}
