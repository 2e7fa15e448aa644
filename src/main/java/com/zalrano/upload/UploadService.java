/*
 * Runs a bound and started Android service that queues upload requests in a persistent table, runs
 * them through an upload model, and relays the model's results and progress to every registered
 * view. Views register through a callback bundle, and on each resume they get either a replay of
 * stored requests or a start of newly scheduled ones. A picture request runs as three chained
 * sub-tasks: picture, then audio, then picture again. Each success callback from the model starts
 * the next sub-task, and the last one marks the request done and deletes it from the table. The
 * callback lists and the new-request flag are shared by all registered views.
 */
package com.zalrano.upload;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;

import base.model.BUploadRequest;
import base.model.BUploadRequest.EUploadStatus;
import base.model.IModelCallback;
import base.model.IRequest;
import base.utils.ToastUtils;

import com.android.volley.zalrano.ZalranoMultiPartRequest.IProgressListener;
import base.utils.Logger;
import com.zalrano.weibocamera.WBCameraApplication;
import com.zalrano.weibocamera.WBCameraUploadModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Acts as the single callback target of the upload model, so every model event passes through here
 * before it is forwarded to the views' own callbacks and progress listeners.
 */
public class UploadService extends Service implements IModelCallback, IProgressListener{
	
	/**
	 * Bundle a view hands to the service. It serves as the key in the registered-views map, and
	 * its two getters supply the listeners that are added to the shared lists.
	 */
	public static interface IUploadServiceCallback{
		public IModelCallback getModeCallback();
		public IProgressListener getProgressCallback();
		public Object getViewObject();		
	}
	
	/**
	 * Mode used on resume after the first. It only starts requests still in INITIALIZE, and only
	 * when scheduleReqeust has run since the last notify.
	 */
	public static final int NOTIFY_MODE_UPLOAD_NEW =1 ;//when a new upload operation is submited .
	/**
	 * Mode used on the first resume after registration. It replays each stored request's state to
	 * the views and restarts idle ones.
	 */
	public static final int NOTIFY_MODE_SHOW_HISTORY =2 ; //when publish view show from or next show up . 
	/**
	 * Retry mode, which starts requests that are INITIALIZE or UPLOAD_FAILED.
	 */
	public static final int NOTIFY_MODE_UPLOAD_REQUEST =3 ; //when a upload request need to be checked it's status should be sent again . 
	
	
	private static final String TAG = UploadService.class.getSimpleName();
	
	
	public static void startThis(Activity av){
		Intent i = new Intent(av,UploadService.class);		
		av.startService(i);	
	}
	
	public static void stopThis(Activity av){
		Intent i = new Intent(av,UploadService.class);		
		av.stopService(i);	
	}
	
	/**
	 * BIND_AUTO_CREATE creates the service if it is not running, so onCreate runs before onBind.
	 */
	public static void bindThis(Activity av ,ServiceConnection connection){
		Intent i = new Intent(av,UploadService.class);
		av.bindService(i, connection, Service.BIND_AUTO_CREATE) ;
	}
	
	public static void unbindThis(Activity av ,ServiceConnection connection){		
	    av.unbindService(connection);	
	}
	
	public class UploadServiceBinder extends Binder{

		public UploadService getService(){
			return UploadService.this;
		}		
	}
	
	/**
	 * Handed out by onBind, so a bound client can reach this same instance through getService.
	 */
	private IBinder mBinder = new UploadServiceBinder();
	private WBCameraUploadModel mUploadModel ;
	/**
	 * Created at field init, so it posts to the looper of the thread that constructed the service;
	 * the model uses it to deliver its callbacks there.
	 */
	private Handler mHandler = new Handler();
	private UploadRequestTable mUploadRequestTable ;;
	
	/**
	 * The value is true until the view's first resume has been handled, and false after that.
	 */
	private HashMap<IUploadServiceCallback,Boolean> mRegisteredViews = new HashMap<UploadService.IUploadServiceCallback, Boolean>();
	
	/**
	 * Marks the callback as fresh, then resumes it at once, so the first notification a view gets
	 * is the history replay.
	 */
	public void onViewRegister(IUploadServiceCallback callback){
		Logger.verbose(TAG, "onViewRegister -> "+callback);
		if(callback!=null){
			mRegisteredViews.put(callback, true);

			registerModelCallback(callback.getModeCallback());
			registerProgressListener(callback.getProgressCallback());
			
			onViewResume(callback);
		}		
	}
	
	public void onViewResume(IUploadServiceCallback callback){
		Logger.verbose(TAG, "onViewResume -> "+callback);
		if(callback!=null){
			// Auto-unboxes the stored Boolean, so the callback must have gone through
			// onViewRegister before this is called.
			if(mRegisteredViews.get(callback)){
				notifyRequests(NOTIFY_MODE_SHOW_HISTORY);
				mRegisteredViews.put(callback, false);
			}else{
				notifyRequests(NOTIFY_MODE_UPLOAD_NEW);
			}
		}		
	}
	
	
	/**
	 * Null listeners from the bundle are ignored by the unregister methods.
	 */
	public void onViewUnRegister(IUploadServiceCallback callback){
		Logger.verbose(TAG, "onViewUnRegister -> "+callback);
		if(callback!=null){
			unRegisterModelCallback(callback.getModeCallback());
			unRegisterProgressListener(callback.getProgressCallback());
			mRegisteredViews.remove(callback);
		}		
	}
	
	
	public void onCreate() {
		super.onCreate();
		
		Logger.verbose(TAG, "onCreate -> "+this);
		
		mUploadModel = new WBCameraUploadModel();
		mUploadModel.setCallback(this);
		mUploadModel.setUIHandler(mHandler);			
		
		// The request table comes from the application-wide database helper, so queued requests
		// outlive this service instance.
		mUploadRequestTable = WBCameraApplication.getInstance().getDataBaseHelper().getUploadRequestTable();
		
	};
	
	/**
	 * Tears down the model first, then drops queued handler messages so no stale callback reaches
	 * cleared lists.
	 */
	public void onDestroy() {
		super.onDestroy();
		Logger.error(TAG, "onDestroy");
		mUploadModel.onDestory();
		mUploadModel = null;
		mHandler.removeCallbacksAndMessages(null);
		
		if(mModelCallbacks!=null){
			mModelCallbacks.clear();
		}
		if(mProgressListeners!=null){
			mProgressListeners.clear();
		}
	};
	
	
	
	public int onStartCommand(Intent intent, int flags, int startId) {		
		Logger.info(TAG, "onStartCommand");
		return super.onStartCommand(intent, flags, startId);
	}
		
	public IBinder onBind(Intent intent) {
		Logger.verbose(TAG, "onBind -> "+intent);
		return mBinder;		
	}
	
	
	// Schedule 
	
	private boolean bHasNewRequest = false;
	
	/**
	 * Only stores the request. Nothing uploads until notifyRequests runs with a mode that starts
	 * INITIALIZE requests.
	 */
	public void scheduleReqeust(BUploadRequest request){
		Logger.verbose(TAG, "scheduleReqeust");
		mUploadRequestTable.putRequest(request);
		bHasNewRequest = true;
	}
		
	public void notifyRequests(int notifyMode){
		Logger.verbose(TAG, "notifyRequests -> "+notifyMode);
		
		// For example, two resumes in a row with no schedule in between: the second one returns
		// here without reading the table.
		if(notifyMode==NOTIFY_MODE_UPLOAD_NEW && !bHasNewRequest){
			Logger.verbose(TAG, "\t no new request , just return ");
			return ;
		}
		
		// Cleared in every mode, so a history replay also uses up a pending new-request signal.
		bHasNewRequest = false; 
		
		// Walks every stored request, including finished or failed ones that are still in the
		// table; notifyRequest decides per status what to do.
		HashMap<String, BUploadRequest> maps = mUploadRequestTable.getAllRequest();
		
		for(String key:maps.keySet()){
			BUploadRequest reqeust = maps.get(key);
			notifyRequest(reqeust, notifyMode);
		}
		
	}
	
	
	//TODO: need to consider the case that once publish is showen and in upload queue . 
	//TODO: cancel 
	public void notifyRequest(BUploadRequest request , int notifyMode){
		
		Logger.verbose(TAG, "notifyReqeust -> "+request+" notifyMode -> "+notifyMode);
		
		// A null request is ignored. For any other request, the outcome depends on both the mode
		// and the request's current upload status.
		if(request!=null){
			Logger.verbose(TAG, "\t getUploadStatusStatus -> "+request.getUploadStatusStatus());
			switch (notifyMode) {
			case NOTIFY_MODE_UPLOAD_NEW:
				Logger.verbose(TAG, "\t NOTIFY_MODE_UPLOAD_NEW");
				// Only INITIALIZE requests start here; statuses without a case fall through and
				// nothing happens.
				switch (request.getUploadStatusStatus()) {
					case INITIALIZE:
						performRequest(request);
						break;
				}
			break;
			
			case NOTIFY_MODE_SHOW_HISTORY:
				Logger.verbose(TAG, "\t NOTIFY_MODE_SHOW_HISTORY");
				switch (request.getUploadStatusStatus()) {
					case INITIALIZE:
					case UPLOADING:
						// If the model is still running the request, the views only get a start
						// event. An INITIALIZE request that is not running is started. An
						// UPLOADING request that is not running is marked failed, and the
						// recursive call then takes the UPLOAD_FAILED branch once.
						if(mUploadModel.isLoading(request)){
							if(mModelCallbacks!=null){
								for(IModelCallback callback : mModelCallbacks){
									callback.onRequestStart(request);
								}
							}
						}else if(request.getUploadStatusStatus()==EUploadStatus.INITIALIZE){
							performRequest(request);
						}else{
							request.setUploadStatus(EUploadStatus.UPLOAD_FAILED);
							notifyRequest(request, notifyMode);
						}
					break;
					case UPLOAD_FAILED:
						if(mModelCallbacks!=null){
							for(IModelCallback callback : mModelCallbacks){
								// The replayed failure passes a null exception, so views must
								// accept null here.
								callback.onResponseError(request, null);
							}
						}
					break;
					case UPLOAD_SUCCESS:
						if(mModelCallbacks!=null){
							for(IModelCallback callback : mModelCallbacks){
								callback.onResponseSuccess(request, null);
							}
						}
						break;
				}
			break;
			case NOTIFY_MODE_UPLOAD_REQUEST:
				Logger.verbose(TAG, "\t NOTIFY_MODE_UPLOAD_REQUEST");
				// Failed requests are rerun from performRequest, which for a picture request
				// restarts from the first sub-task.
				switch (request.getUploadStatusStatus()) {
					case INITIALIZE:
					case UPLOAD_FAILED:
						performRequest(request);
					break;
				}
			break;
			}
		}		
	}
	
	/**
	 * Stops the request in the model, then removes it from the table so later notify passes no
	 * longer see it.
	 */
	public void cancelReqeust(BUploadRequest request){
		if(request!=null){
			//cancel from upload request queue .
			mUploadModel.cancelRequest(request,true);
			mUploadRequestTable.deleteRequest(request);
		}
	} 
	
	
	//Perform these request . 
	
	//这里会进行Request 解析的过程。 
	//将RUPicture --> RPicture + RAudio 
	protected void performRequest(BUploadRequest request){
		Logger.verbose(TAG, "performRequest");
		// A picture request is not given to the model whole. Its current task is set to the first
		// sub-task, and onResponseSuccess moves it through the later ones.
		if(request instanceof RUPicture){
			Logger.verbose(TAG, "RUPicture");			
			
			Logger.info(TAG, 
					
					"\t Start upload picture , total step is 3 : \n"+
                    " ################################################################\n"+
					" ### [Pic -> Sina] --> [Audio -> Zalrano] --> [Pic -> Zalrano] ####\n"+
				    " ################################################################");
			
			//stage 1 need to upload photo to sina 
			Logger.info(TAG, "\t Start step 1 : [Pic -> Sina]"); 
			Logger.info(TAG, "\t Start uploading picture to sina ...");
			
			RUPicture req = (RUPicture) request;
			req.setCurrentTask(req.getUPicToSinaRequest());
			mUploadModel.performRequest(req);			
			return;
		}
		
		// Other requests also get this service as their progress listener, so their progress
		// reaches the views through onUploadProgressUpdate.
		mUploadModel.performRequest(request,this);
	}
	
	//Register model and progress callback 
	//Model callback 
	private List<IModelCallback> mModelCallbacks;
	
	/**
	 * Creates the list on first use; null and duplicate listeners are ignored.
	 */
	public void registerModelCallback(IModelCallback listener){
		if(listener!=null){	
			if(mModelCallbacks==null){
				mModelCallbacks =new ArrayList<IModelCallback>();
			}
			if(!(mModelCallbacks.contains(listener))){
				mModelCallbacks.add(listener);
			}
		}
	}
	
	public void unRegisterModelCallback(IModelCallback listener){
		if(listener!=null){
			if(mModelCallbacks!=null && mModelCallbacks.contains(listener)){
				mModelCallbacks.remove(listener);
			}
		}
	}	
	
	//Progress listener 
	private List<IProgressListener> mProgressListeners;
	
	public void registerProgressListener(IProgressListener listener){
		if(listener!=null){	
			if(mProgressListeners==null){
				mProgressListeners =new ArrayList<IProgressListener>();
			}
			if(!(mProgressListeners.contains(listener))){
				mProgressListeners.add(listener);
			}
		}
	} 
	
	public void unRegisterProgressListener(IProgressListener listener){
		if(listener!=null){
			if(mProgressListeners!=null && mProgressListeners.contains(listener)){
				mProgressListeners.remove(listener);
			}
		}
	}	
	
	
	//Override model call back .
	@Override
	public void onRequestStart(IRequest request) {
		Logger.verbose(TAG, "onRequestStart");
		// Sets UPLOADING at every sub-task start, but only the first sub-task's start is
		// forwarded, so views see one start per picture upload.
		if(request instanceof RUPicture){
			RUPicture req = (RUPicture) request;
			req.setUploadStatus(EUploadStatus.UPLOADING);
			
			if(req.getCurrentTask() instanceof RUPictureSina){
				if(mModelCallbacks!=null){
					for(IModelCallback callback : mModelCallbacks){
						callback.onRequestStart(request);
					}
				}
			}
		}
	}
	
	@Override
	public void onResponseSuccess(IRequest request, JSONObject json) {
		Logger.verbose(TAG, "onResponseSuccess -> "+json);
		
		if(request instanceof RUPicture){
			RUPicture req = (RUPicture) request;			
			//处理 step 1 
			if(req.getCurrentTask() instanceof RUPictureSina){
				Logger.verbose(TAG, "\t RUPictureSina ");
				DUPictureSina dataFromSina  = (DUPictureSina) req.getCurrentTask().getSuccessResponse();
				req.setPicInfoFromSina(dataFromSina);
				
				Logger.verbose(TAG, "\t Response data from sina -> "+dataFromSina);
				
				Logger.info(TAG, "\t Finished step 1 : [Pic -> Sina]"); 
				
				// step 2 
				Logger.info(TAG, "\t Start step 2 : [Audio -> Zalrano]"); 
				req.setCurrentTask(req.getUAudioToZalranoRequest());
				Logger.info(TAG, "\t Start uploading audio to zalrano ..."); 
				
				// If the audio task is invalid, it is skipped: progress is reported as step 2 of 3
				// at 100 of 100, and the overall value is the sum of the first two steps' weights,
				// so weights 40 and 20 give 60. The recursive call then takes the audio branch and
				// moves on to step 3.
				if(!req.getUAudioToZalranoRequest().isInValid()){
					mUploadModel.performRequest(req);
				}else{	
					Logger.verbose(TAG, "\t No audio , response immidiatly ...");
				
					//修改Step 2 Audio 为 100, 
					onUploadProgressUpdate(req.getUAudioToZalranoRequest(), 3, 2, 100, 100, 
							req.getUPicToSinaRequest().getWeight() + req.getUAudioToZalranoRequest().getWeight());
					// 立刻结束step 2 . audio .
										
					onResponseSuccess(request,null); 
				}
			} else if(req.getCurrentTask() instanceof RUPictureAudio){
				//处理step 2 
				Logger.verbose(TAG, "\t RUPictureAudio ");
				
				DUPictureAudio dataAudio = (DUPictureAudio) req.getCurrentTask().getSuccessResponse();	
				Logger.verbose(TAG, "\t Response data from zalrano audio  -> "+dataAudio);
				
				req.setAudioInfoFromZalrano(dataAudio);
				
				Logger.info(TAG, "\t Finished step 2 : [Audio -> Zalrano]"); 
				
				
				//step 3
				Logger.info(TAG, "\t Start step 3 : [Pic -> Zalrano]"); 
				req.setCurrentTask(req.getUPicToZalranoRequest());
				Logger.info(TAG, "\t Start uploading picture to zalrano ..."); 
				mUploadModel.performRequest((IRequest) req);
				
			} else if (req.getCurrentTask() instanceof RUPictureZalrano){
				Logger.verbose(TAG, "\t RUPictureZalrano ");
				
				DUPictureZalrano picZalrano = (DUPictureZalrano) req.getCurrentTask().getSuccessResponse();
				Logger.verbose(TAG, "\t Response data from zalrano picture  see above ");
				
				req.setUploadedPicture(picZalrano);
				
				Logger.info(TAG, "\t Finished step 3: [Pic -> Zalrano]"); 
				
				Logger.info(TAG, "\t Congratulations ,upload success !"); 
				
				// Only at the end of step 3 is the request deleted and the success, with that
				// step's JSON, forwarded to the views.
				req.setUploadStatus(EUploadStatus.UPLOAD_SUCCESS);
				mUploadRequestTable.deleteRequest(req);
				
				if(mModelCallbacks!=null){
					for(IModelCallback callback : mModelCallbacks){
						callback.onResponseSuccess(request, json);
					}
				}
			}
		}else{
			// Non-picture requests finish in one response. An upload request is marked done and
			// deleted before the views are told.
			if(request instanceof BUploadRequest){
				BUploadRequest req = (BUploadRequest) request;
				req.setUploadStatus(EUploadStatus.UPLOAD_SUCCESS);
				mUploadRequestTable.deleteRequest(req);
			}
			if(mModelCallbacks!=null){
				for(IModelCallback callback : mModelCallbacks){
					callback.onResponseSuccess(request, json);
				}
			}
		}
	}
	
	
	
	@Override
	public void onResponseFailed(IRequest request, JSONObject json) {
		Logger.verbose(TAG, "onResponseFailed");
		if(request instanceof RUPicture){
			Logger.verbose(TAG, "\t RUPicture");
			RUPicture req = (RUPicture) request;
			// A failed picture request stays in the table with UPLOAD_FAILED, which is the state
			// that NOTIFY_MODE_UPLOAD_REQUEST retries and the history replay reports.
			req.setUploadStatus(EUploadStatus.UPLOAD_FAILED);
			//处理 step 1 
			if(req.getCurrentTask() instanceof RUPictureSina){
				Logger.verbose(TAG, "\t RUPictureSina");
				// The toast shows the server's failure message, so getFailedResponse is expected
				// to be set when this is called.
				ToastUtils.showToast(request.getFailedResponse().getMessage());
				
				Logger.verbose(TAG, "\t Error Msg ->"+request.getFailedResponse().getMessage());
				Logger.info(TAG, "\t Failed in step 1 : [Pic -> Sina]");
			} else if(req.getCurrentTask() instanceof RUPictureAudio){
				//处理step 2 
				Logger.verbose(TAG, "\t RUPictureAudio");
				ToastUtils.showToast(request.getFailedResponse().getMessage());
				
				Logger.verbose(TAG, "\t Error Msg ->"+request.getFailedResponse().getMessage());
				Logger.info(TAG, "\t Failed in step 2 : [Audio -> Zalrano]");				
			} else if (req.getCurrentTask() instanceof RUPictureZalrano){
				Logger.verbose(TAG, "\t RUPictureZalrano");
				ToastUtils.showToast(request.getFailedResponse().getMessage());
				
				Logger.verbose(TAG, "\t Error Msg ->"+request.getFailedResponse().getMessage());
				Logger.info(TAG, "\t Failed in step 3 : [Pic -> Zalrano]");
			}
		}
		
		// Every failure is forwarded, whatever the request type and whatever sub-task failed.
		if(mModelCallbacks!=null){
			for(IModelCallback callback : mModelCallbacks){
				callback.onResponseFailed(request, json);
			}
		}
	}
	
	@Override
	public void onResponseError(IRequest request, Exception e) {
		Logger.verbose(TAG, "onResponseError");
		if(request instanceof RUPicture){
			Logger.verbose(TAG, "\t RUPicture");
			RUPicture req = (RUPicture) request;
			// Same per-step handling as onResponseFailed, but with a generic network-error toast,
			// since no server message exists here.
			req.setUploadStatus(EUploadStatus.UPLOAD_FAILED);
			//处理 step 1 
			if(req.getCurrentTask() instanceof RUPictureSina){
				Logger.verbose(TAG, "\t RUPictureSina");
				ToastUtils.showNetError();
				Logger.verbose(TAG, "\t Error Msg ->Net failed !");
				Logger.info(TAG, "\t Failed in step 1 : [Pic -> Sina]");
			} else if(req.getCurrentTask() instanceof RUPictureAudio){
				//处理step 2 
				Logger.verbose(TAG, "\t RUPictureAudio");
				ToastUtils.showNetError();
				Logger.verbose(TAG, "\t Error Msg ->Net failed !");
				Logger.info(TAG, "\t Failed in step 2 : [Audio -> Zalrano]");
				
			} else if (req.getCurrentTask() instanceof RUPictureZalrano){
				Logger.verbose(TAG, "\t RUPictureZalrano");
				ToastUtils.showNetError();
				Logger.verbose(TAG, "\t Error Msg ->Net failed !");
				Logger.info(TAG, "\t Failed in step 3 : [Pic -> Zalrano]");
			}
		}
		
		if(mModelCallbacks!=null){
			for(IModelCallback callback : mModelCallbacks){
				callback.onResponseError(request, e);
			}
		}
	}
	
	
	@Override
	public void onUploadProgressUpdate(BUploadRequest reqeust, int stepTotal,
			int stepCurrent, int currentStepProgressMax,
			int currentStepProgress,int uploadProgress) {
		// Also receives the step-2 update that onResponseSuccess builds itself when audio is
		// skipped.
		Logger.verbose(TAG, 
				"onUploadProgressUpdate request -> "+reqeust+" stepTotal -> "+stepTotal
				+" stepCurrent -> "+stepCurrent+
				" currentStepProgressMax -> "+currentStepProgressMax+
				" currentStepProgress -> "+currentStepProgress+
				" uploadProgress -> "+uploadProgress);
		// Pure fan-out; the arguments reach each listener unchanged, in registration order.
		if(mProgressListeners!=null){
			for(IProgressListener listener : mProgressListeners){
				listener.onUploadProgressUpdate(reqeust, stepTotal, stepCurrent, currentStepProgressMax, currentStepProgress,uploadProgress);
			}
		}
	}
	
	

}
