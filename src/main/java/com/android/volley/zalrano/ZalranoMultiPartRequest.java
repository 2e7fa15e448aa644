/*
 * Uploads the post items of a BUploadRequest as a multipart body and reports progress as each item
 * is written. writeBody streams the items in map order. String, Integer and JSONObject items
 * become text parts, and IUMediaItem files are copied in 4096-byte chunks. getMutipartEntity
 * builds the same parts as an Apache MultipartEntity instead. Both paths number the items as steps
 * from 1 and call deliveryProgressUpdate, which posts the per-step values and an overall figure
 * from caculateUploadProgress to the listener on mHandler's thread. ProgressCalculator is an
 * alternative that weights each item by its type.
 */
package com.android.volley.zalrano;

import android.os.Handler;

import base.model.BUploadRequest;

import com.android.volley.Response;
import com.android.volley.toolbox.MultiPartRequest;
import base.utils.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;

import org.json.JSONObject;

public class ZalranoMultiPartRequest extends MultiPartRequest<BUploadRequest> {
	private static final String TAG = ZalranoMultiPartRequest.class
			.getSimpleName();

	/**
	 * Progress callbacks are posted here. If it is null, no progress is reported.
	 */
	protected Handler mHandler;
	protected static final int BUFFER_SIZE = 4096;
	private IProgressListener mListener;
	
	public interface IProgressListener{
		/**
		 * totalProgress is scaled to the request's weight, so it ends at getWeight() rather than
		 * at 100.
		 */
		void onUploadProgressUpdate(BUploadRequest request,int stepTotal,int currentStep,int currentStepProgressMax,int currentStepProgress,int totalProgress);
	}

	public ZalranoMultiPartRequest(Handler mainThread, BUploadRequest request,
			Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		super(request.getUrl(), request, listener, errorListener);
		mHandler = mainThread;
	}
	
	public void setProgressListener(IProgressListener listener){
		mListener = listener;
	}
	
	/**
	 * Does nothing unless both a handler and a listener are set. The overall progress is computed
	 * when the posted runnable runs.
	 */
	protected void deliveryProgressUpdate(final int stepTotal,final int currentStep,final int currentStepProgressMax,final int currentStepProgress){
		if(mHandler != null && mListener != null){
			mHandler.post(new Runnable() {
                
                @Override
                public void run() {
                    mListener.onUploadProgressUpdate(
                            getRequestParams(), 
                            stepTotal, 
                            currentStep, 
                            currentStepProgressMax, 
                            currentStepProgress, 
                            caculateUploadProgress(getRequestParams().getWeight(),
                                    stepTotal,
                                    currentStep,
                                    currentStepProgressMax,
                                    currentStepProgress));
                }
            });
		}
	}
	
	/**
	 * Splits totalProgress equally across the steps. Completed steps count in full, and the
	 * current step counts by its own fraction, capped at 1. Example: weight 100, 4 steps, step 2
	 * at 50/100 gives a step weight of 25, then 25 + 12.5 = 37.5, which is truncated to 37.
	 */
	protected final int caculateUploadProgress(
			float totalProgress,
			float stepTotal,
            float currentStep,
			float currentStepProgressMax,
			float currentStepProgress){
		final int progress ;
		final float stepWeight = totalProgress / stepTotal;
		float stepProgress = currentStepProgress / currentStepProgressMax;
		if(stepProgress > 1){
			stepProgress = 1;
		}
		final float currentProgress = (currentStep - 1 ) * stepWeight + stepWeight * stepProgress ;
		progress = (int) currentProgress;
		return progress;
	}

	protected void writeString(OutputStream out, String key, String value,int totalStep,int currentStep) throws IOException {
		Logger.verbose(TAG, "writeString key -> " + key + " value -> " + value);
		// A text part reports 20% before it is written and 100% after.
		deliveryProgressUpdate(totalStep, currentStep, 100, 20);
		printPartStart(out);
		printContentDisposition(out, "\"" + key + "\"");
		printEnter(out);
		// getBytes() uses the platform default charset.
		out.write(value.getBytes());
		printEnter(out);
		deliveryProgressUpdate(totalStep, currentStep, 100, 100);
	}

	protected void writeMedia(OutputStream out, InputStream in, String key,
			String fileName, String contentType,int totalStep,int currentStep) throws IOException {
		Logger.verbose(TAG, "writeMedia -> " + key + " " + fileName);
		try {
			printPartStart(out);
			printContentDisposition(out, "\"" + key + "\" ; filename=\""
					+ fileName + "\"");
			printContentType(out, contentType);
			printEnter(out);
			byte[] buffer = new byte[BUFFER_SIZE];
			int length = -1;
			// available() is read once before copying and serves as the step's max. The cap in
			// caculateUploadProgress keeps the step from counting more than its full share if more
			// bytes arrive.
			final int max = in.available();
			
			int currentProgress = 0;
			while ((length = in.read(buffer)) != -1) {
				out.write(buffer, 0, length);
				currentProgress += length;
				deliveryProgressUpdate(totalStep, currentStep, max, currentProgress);
			}	
		} finally {
			// The input stream is closed even if a write fails. The trailing line break is written
			// only on success.
			in.close();
		}
		printEnter(out);
	}

	@SuppressWarnings("unchecked")
    @Override
	public void writeBody(OutputStream out) throws IOException {
		Logger.info(TAG, "start writeBody -> " + out);
		super.writeBody(out);
		Map<String, Object> maps = getRequestParams().getPostItems();
		// An empty map writes no parts and reports no progress.
		int totalStep = maps.size();
		int currentStep = 0;
		for (String key : maps.keySet()) {
			currentStep++;
			Object item = maps.get(key);
			if (item instanceof String) {
				writeString(out, key, (String) item,totalStep,currentStep);
			} else if (item instanceof Integer) {
				writeString(out, key, String.valueOf(item),totalStep,currentStep);
			} else if (item instanceof JSONObject) {
				writeString(out, key, ((JSONObject) item).toString(),totalStep,currentStep);
			} else if (item instanceof BUploadRequest.IUMediaItem) {
				BUploadRequest.IUMediaItem mediaItem = (BUploadRequest.IUMediaItem) item;
				writeMedia(out, new FileInputStream(new File(
						mediaItem.getPath())), key, mediaItem.getName(),
						mediaItem.getContentType(),totalStep,currentStep);
			} else {
				// Unsupported types (for example Long) abort after earlier parts have already been
				// written. A null item throws NullPointerException from getClass().
				throw new RuntimeException("Unsurported upload type -> "
						+ item.getClass());
			}
		}
		printBodyEnd(out);
		Logger.info(TAG, "\t finish writeBody.");
	}

	/**
	 * Splits requestWeight so that each text item weighs 10 and each media item weighs 90.
	 * Example: one String and one media item with weight 100 give a total of 100 and 1 per unit,
	 * so the String gets 10 and the media gets 90. Integer items add no weight.
	 */
	static class ProgressCalculator {
		public float mStringWeight;
		public float mMediaWeight;
		private float mCurrentProgress;
		static final int STRING_WEIGHT = 10;
		static final int MEDIA_WEIGHT = 90;

		@SuppressWarnings("unchecked")
        public ProgressCalculator(Map<String, Object> maps, float requestWeight) {
			int totalStep = 0;
			for (String key : maps.keySet()) {
				Object item = maps.get(key);
				if (item instanceof String) {
					totalStep += STRING_WEIGHT;
				} else if (item instanceof JSONObject) {
					totalStep += STRING_WEIGHT;
				} else if (item instanceof BUploadRequest.IUMediaItem) {
					totalStep += MEDIA_WEIGHT;
				}
			}
			float weightPerStep = requestWeight / totalStep;
			mStringWeight = STRING_WEIGHT * weightPerStep;
			mMediaWeight = MEDIA_WEIGHT * weightPerStep;
		}

		/**
		 * Adds the item's weighted fraction to a running total on every call. Passing cumulative
		 * progress for the same item more than once therefore counts it again.
		 */
		public int updateProgress(Object item, float progressMax,
				float progressCurrent) {
			float progressPercent = progressCurrent / progressMax;
			if (item instanceof String) {
				mCurrentProgress += mStringWeight * progressPercent;
			} else if (item instanceof JSONObject) {
				mCurrentProgress += mStringWeight * progressPercent;
			} else if (item instanceof BUploadRequest.IUMediaItem) {
				mCurrentProgress += mMediaWeight * progressPercent;
			}
			return (int) mCurrentProgress;
		}
	}
	
	@Override
    public MultipartEntity getMutipartEntity() {
	    // Parts are only added here, not sent. Each item reports 50% before it is added and 100%
	    // after. An UnsupportedEncodingException from StringBody is printed, and the entity is
	    // returned with the parts added so far.
	    MultipartEntity entity = new MultipartEntity();
        try {
            Map<String, Object> maps = getRequestParams().getPostItems();
            int totalStep = maps.size();
            int currentStep = 0;
            for (String key : maps.keySet()) {
                Logger.verbose(TAG, "\t add -> " + key + " " + maps.get(key));
                currentStep++;
                Object item = maps.get(key);
                if (item instanceof String) {
                    deliveryProgressUpdate(totalStep, currentStep, 100, 50);
                    entity.addPart(key, new StringBody((String)maps.get(key)));
                    deliveryProgressUpdate(totalStep, currentStep, 100, 100);
                } else if (item instanceof Integer) {
                    deliveryProgressUpdate(totalStep, currentStep, 100, 50);
                    entity.addPart(key, new StringBody(String.valueOf(maps.get(key))));
                    deliveryProgressUpdate(totalStep, currentStep, 100, 100);
                } else if (item instanceof JSONObject) {
                    deliveryProgressUpdate(totalStep, currentStep, 100, 50);
                    entity.addPart(key, new StringBody(((JSONObject)maps.get(key)).toString()));
                    deliveryProgressUpdate(totalStep, currentStep, 100, 100);
                } else if (item instanceof BUploadRequest.IUMediaItem) {
                    deliveryProgressUpdate(totalStep, currentStep, 100, 50);
                    BUploadRequest.IUMediaItem mediaItem = (BUploadRequest.IUMediaItem) item;
                    FileBody body = new FileBody(
                            new File(
                            mediaItem.getPath()),
                            ((BUploadRequest.IUMediaItem)item).getContentType());
                    entity.addPart(key,body);
                    deliveryProgressUpdate(totalStep, currentStep, 100, 100);
                } else {
                    throw new RuntimeException("Unsurported upload type -> "
                            + item.getClass());
                }
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return entity;
    }
}
