/*
 * Moves request status updates onto the thread whose Looper was current when this object was
 * built, by posting through a Handler. postUpdate records the request's progress at posting time,
 * and the posted runnable later passes that status and progress to request.deliveryUpdate on the
 * Handler's thread.
 */
package com.zalrano.net;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public class ResponseDelivery {   
    
	private class DeliveryRunnable implements Runnable {
        private final Request<?> request;
        private final EDownloadStatus status;
        /**
         * Captured in the constructor, so the delivered progress is the value at posting time, not
         * when the runnable runs.
         */
        final int mProgress;
		public DeliveryRunnable(Request<?> request, EDownloadStatus status) {
            this.request = request;
            this.status = status;
            mProgress = request.getProgress();
        }
		@Override
		public void run() {
			request.deliveryUpdate(status, mProgress);
		}
    }

	private class DeliveryHanlder extends Handler {
		public DeliveryHanlder(){
			// Needs a Looper on the constructing thread, normally the main thread.
			super(Looper.myLooper());
		}
	}

    private final Executor mExecutor;
    private final Handler mHandler = new DeliveryHanlder();
    
    
    public ResponseDelivery() {
        mExecutor = new Executor() {
            @Override
            public void execute(Runnable command) {
            	mHandler.post(command);
            }
        };
    }

    public void postUpdate(Request<?> request,EDownloadStatus status) {
    	// Null requests and requests without listeners post nothing.
    	if (request != null && request.hasListeners()) {
            mExecutor.execute(new DeliveryRunnable(request,status));
    	}
    }
}
