/*
 * Base Activity that keeps its per-screen state in a ControllerHelper and passes lifecycle events,
 * model request callbacks, dialog, progress bar, root view and gesture calls to it. In onCreate it
 * builds a BPageDataHolder whose parse and pack hooks call back into onParseBundle and
 * onPackingBundle, so subclasses read incoming data and save their own state by overriding those
 * two methods. The model is created lazily through createModel, given this activity as its
 * callback and the helper's Handler, and stored on the helper. After onDestroy the helper is
 * dropped, so the request callbacks then do nothing.
 */
package base.display;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

import base.model.BModel;
import base.model.IModelCallback;
import base.model.IRequest;
import base.speeader.Injector;
import base.utils.Logger;

import com.zalrano.view.CustomDialog;

import org.json.JSONObject;

public abstract class BActivity<Model extends BModel> extends Activity implements IModelCallback{
	protected final String TAG = this.getClass().getSimpleName();
	protected ControllerHelper<Model> mHelper;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mHelper = new ControllerHelper<Model>(this, Activity.class);
		// Building the holder already calls parseBundle, so onParseBundle runs here, inside a
		// subclass's super.onCreate call and before any code placed after it; it reads the saved
		// state if there is one, otherwise the launching intent's extras.
		mHelper.mPageData = new BPageDataHolder(savedInstanceState, this, null) {

			@Override
			public void parseBundle(Bundle bundleToFetchData) {
				BActivity.this.onParseBundle(bundleToFetchData);
			}

			@Override
			public void packingBundle(Bundle bundleToPutData) {
				BActivity.this.onPackingBundle(bundleToPutData);
			}
		};
	}
	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every start, not only the first, so the helper's initXGesture is called each
		// time the activity comes back to the foreground.
		initXGesture();
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// getExtras returns null when the intent carries no extras, and that null is passed on
		// here, so overrides of onParseBundle must handle it on this path.
		Bundle savedInstance = intent.getExtras();
		if(mHelper.mPageData == null){
			mHelper.mPageData = new BPageDataHolder(savedInstance,
					this, null) {
				@Override
				public void parseBundle(Bundle bundleToFetchData) {
					BActivity.this.onParseBundle(bundleToFetchData);
				}
		
				@Override
				public void packingBundle(Bundle bundleToPutData) {
					BActivity.this.onPackingBundle(bundleToPutData);
				}
			};
		}else{
			// The existing holder keeps the bundle it stored; only the hook runs with the new
			// extras.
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
		// Runs after super, so the subclass's packed values go into the same outState the
		// framework keeps, which the holder then prefers over the intent extras on the next
		// onCreate.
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
		// Methods without a null check, such as getHandler or the dialog calls, must not be used
		// after this point; the guarded request callbacks simply ignore late responses.
		mHelper = null;
	}
	
	protected Handler getHandler(){
		return mHelper.getHandler();
	}
	
	/**
	 * Passing null clears the stored model without wiring anything; a non-null model first gets
	 * this activity as its callback and the helper's Handler.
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
		// With no helper (before onCreate or after onDestroy), each call returns a new model that
		// is neither wired nor stored.
		if(mHelper == null){
			return createModel();
		}
		// The first call creates and wires the model; later calls return that same instance until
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
	public View getRootView() {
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
		// If the gesture handler consumes the event, true is returned and the view hierarchy never
		// sees it; otherwise normal dispatch runs.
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
