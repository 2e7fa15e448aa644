/*
 * Base support-library Fragment built the same way as the activity bases: onCreate makes a
 * ControllerHelper and a BPageDataHolder that routes parsing and packing to onParseBundle and
 * onPackingBundle. Lifecycle calls, request callbacks, dialog and progress bar calls are passed to
 * the helper, and the model is created lazily through createModel. Unlike the activities, it has
 * no touch interception and also tells the helper when its view is destroyed.
 */
package base.display;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import base.model.BModel;
import base.model.IModelCallback;
import base.model.IRequest;
import base.speeader.Injector;
import base.utils.Logger;

import com.zalrano.view.CustomDialog;

import org.json.JSONObject;

public abstract class BFragment<Model extends BModel> extends Fragment implements IModelCallback{
	protected final String TAG = this.getClass().getSimpleName();
	protected ControllerHelper<Model> mHelper; 
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mHelper = new ControllerHelper<Model>(this, Fragment.class);
		// The fragment itself is passed, so without saved state the holder reads getArguments();
		// onParseBundle therefore runs during this constructor, before onCreateView.
		mHelper.mPageData = new BPageDataHolder(savedInstanceState, getActivity(), this) {
			@Override
			public void parseBundle(Bundle bundleToFetchData){
				BFragment.this.onParseBundle(bundleToFetchData);
			}
			
            @Override
			public void packingBundle(Bundle bundleToPutData){
				BFragment.this.onPackingBundle(bundleToPutData);
			}
		};
	}
	
	 @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		 // Returns whatever the support Fragment base returns; subclasses that show a view
		 // override this and can pass the inflated root to injectViews.
		 return super.onCreateView(inflater, container, savedInstanceState);
	 }
	 
	 @Override
	public void onDestroyView() {
		super.onDestroyView();
		// Called on each view teardown, which for a back-stacked fragment can happen several times
		// before onDestroy.
		mHelper.onDestoryViews();
	}
	
	 protected void injectViews(View rootView){
		// Takes the fragment's root view as the second argument, where the activity bases pass the
		// activity itself, so it only makes sense once that view exists.
		Injector.get(this, rootView).inject();
	}
    /**
     * 从BUNDLE中读取相关的数据设定给当前Fragment的成员变量
     * @param bundleToFetchData
     */
	 protected void onParseBundle(Bundle bundleToFetchData){
		Logger.verbose(TAG, "parseBundle");
	 }
	 
	 /**
	  * 将所有数据保存在bundle里面再旋转屏幕或者后台的时候由系统进行保存
	  * @param bundleToPutData
	  */
	  protected void onPackingBundle(Bundle bundleToPutData){
	    Logger.verbose(TAG, "onPackingBundle");
	  }
	  @Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Packed after super, so subclass values join the state the framework keeps; on
		// re-creation that bundle wins over the arguments.
		mHelper.mPageData.packingBundle(outState);
	}

	 @Override
	public void onResume() {
		super.onResume();
		mHelper.onResume();
	}
	 @Override
	public void onPause() {
		super.onPause();
		mHelper.onPause();
	}
	 @Override
	public void onStop() {
		super.onStop();
		mHelper.onStop();
	}
	 @Override
	public void onDestroy() {
		super.onDestroy();
		mHelper.onDestory();
		// From here on the guarded callbacks do nothing and getModel returns models that are not
		// stored.
		mHelper = null;
	}
	 protected Handler getHandler() {
		return mHelper.getHandler();
	}
	public void setModel(Model model) {
		if (model != null) {
			model.setCallback(this);
			// Wiring calls getHandler, so a non-null model can only be set while the helper
			// exists.
			model.setUIHandler(getHandler());
		}
		mHelper.mModel = model;
	}

	@SuppressWarnings("unchecked")
	public Model getModel() {
		// Without a helper, each call returns a fresh model that is neither wired nor stored.
		if (mHelper == null) {
			return createModel();
		}
		if (mHelper.mModel == null) {
			// Created and wired once; later calls return the same instance.
			setModel(createModel());
		}
		return mHelper.mModel;
	}

	protected abstract Model createModel();

	@Override
	public void onResponseSuccess(IRequest request, JSONObject response) {
		if (mHelper != null) {
			mHelper.onResponseSuccess(request, response);
		}
	}

	@Override
	public void onResponseError(IRequest request, Exception ex) {
		if (mHelper != null) {
			mHelper.onResponseError(request, ex);
		}
	}

	@Override
	public void onResponseFailed(IRequest request, JSONObject response) {
		if (mHelper != null) {
			mHelper.onResponseFailed(request, response);
		}
	}

	@Override
	public void onRequestStart(IRequest request) {
		if (mHelper != null) {
			mHelper.onRequestStart(request);
		}
	}
	protected void showWaitingDialog() {
		mHelper.showWaitingDialog();
	}
	protected void dismissWaitingDialog() {
		mHelper.dismissWaitingDialog();
	}
	protected void onPrepaingWatingDialog(CustomDialog mWaitingDialog) {

	}
	public void showProgressBar() {
		mHelper.showProgressBar();
	}
	public void dismissProgressBar() {
		mHelper.dismissProgressBar();
	}
}
