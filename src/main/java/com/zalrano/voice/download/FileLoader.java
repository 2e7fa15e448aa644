package com.zalrano.voice.download;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import base.file.FileManager;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.zalrano.weibocamera.WBCameraApplication;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedList;

/**
 * 缩减版FileLoader,借用了ImageLoader的代码而写成
 * Helper that handles loading and caching files from remote URLs.
 * <p/>
 * Note that all function calls to this class must be made from the main
 * thread, and all responses will be delivered to the main thread as well.
 */
public class FileLoader {
    /**
     * RequestQueue for dispatching FileRequests onto.
     */
    private final RequestQueue mRequestQueue;
    /**
     * Runnable for in-flight response delivery.
     */
    private Runnable mRunnable;
    /**
     * The time in ms to wait after a response for any further requests to be
     * batched in.
     */
    private int mBatchResponseDelayMs = 100;
    /**
     * HashMaps of Cache keys -> BatchedFileRequest used to track in-flight
     * requests so that we can coalesce multiple requests to the same URL into a
     * single network request.
     */
    private final HashMap<String, BatchedFileRequest> mInFlightRequests =
            new HashMap<String, BatchedFileRequest>();
    /**
     * The set of BatchedFileRequests that are complete and waiting to be
     * delivered to the UI.
     */
    private final HashMap<String, BatchedFileRequest> mBatchedResponses =
            new HashMap<String, BatchedFileRequest>();
    /**
     * Handler to the main thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * retry 策略
     */
    public RetryPolicy mRetryPolicy;

    /**
     * Interface for the response handlers on file requests.
     * <p/>
     * <p/>
     * The call flow is this:
     * <ol>
     * <li>Upon being attached to a request, onResponse(response, true) will be
     * invoked to reflect any cached data that was already available. If the
     * data was available, response.getFile() will be non-null.</li>
     * <p/>
     * <li>After a network response returns, only one of the following cases will
     * happen:
     * <ul>
     * <li>onResponse(response, false) will be called if the file was loaded.</li>
     * or
     * <li>onErrorResponse will be called if there was an error loading the
     * file.</li>
     * </ul>
     * </li>
     * </ol>
     */
    public interface FileListener extends Response.ErrorListener {
        /**
         * 当可用的时候，这里会收到通知，不论文件缓存还是从网络获取成功
         */
        public void onResponse(FileContainer response, boolean isImmediate);
    }

    /**
     * 容器，用来表示当前的request,当前的file和Cachekey，还有File存放的地址。
     * Holder class that pairs the response from a {@link FileLoader} request and
     * the
     * associated information. The container also contains additional
     * information
     * about the request so that it can be canceled or recycled as needed.
     */
    public class FileContainer {
        /**
         * The file that was returned from the FileLoader.
         * 真正需要返回的File
         */
        private File mFile;
        /**
         * The URL that should be loaded for this request.
         */
        private final String mRequestUrl;
        /**
         * The cache key that was associated with the request
         */
        private final String mCacheKey;
        /**
         * The callback interface for request responses
         */
        private final FileListener mListener;

        /**
         * Constructs a FileContainer object.
         *
         * @param file       The final file (if it exists).
         * @param requestUrl The requested URL for this container.
         * @param cacheKey   The cache key that identifies the requested URL for this
         *                   container.
         */
        public FileContainer(File file, String requestUrl, String cacheKey, FileListener listener) {
            mFile = file;
            mRequestUrl = requestUrl;
            mCacheKey = cacheKey;
            mListener = listener;
        }

        /**
         * Releases interest in the in-flight request (and cancels it if no one
         * else is listening).
         */
        public void cancelRequest() {
            // A container with no listener is not tracked, so there is nothing to detach.
            if (mListener == null) {
                return;
            }

            // While in flight, the network request is cancelled only when its last container
            // leaves. Once the request is batched it has already finished, so removal just skips
            // this container's callback, and the batch entry is dropped when it empties.
            BatchedFileRequest request = mInFlightRequests.get(mCacheKey);
            if (request != null) {
                boolean canceled = request.removeContainerAndCancelIfNecessary(this);
                if (canceled) {
                    mInFlightRequests.remove(mCacheKey);
                }
            } else {
                // check to see if it is already batched for delivery.
                request = mBatchedResponses.get(mCacheKey);
                if (request != null) {
                    request.removeContainerAndCancelIfNecessary(this);
                    if (request.mContainers.size() == 0) {
                        mBatchedResponses.remove(mCacheKey);
                    }
                }
            }
        }

        /**
         * Returns the file associated with the request URL if it has been
         * loaded, null otherwise.
         */
        public File getFile() {
            return mFile;
        }

        /**
         * Returns the requested URL for this container.
         */
        public String getRequestUrl() {
            return mRequestUrl;
        }
    }

    /**
     * Constructs a new FileLoader.
     *
     * @param queue   The RequestQueue to use for making file requests.
     */
    public FileLoader(RequestQueue queue) {
        mRequestQueue = queue;
    }


    /**
     * Resolved once when the class loads. Cached files are looked up here under their cache key.
     */
    public static final String CACHEDIRECTORY = resolveCacheDirectory();

    private static String resolveCacheDirectory() {
        File dir = WBCameraApplication.getInstance().getExternalCacheDir();
        if (dir == null) {
            dir = WBCameraApplication.getInstance().getCacheDir();
        }
        return dir.getPath();
    }

    /**
     * Returns a listener that ignores all responses and errors.
     *
     * @param imageView            The view that the listener is associated with.
     * @param defaultImageResId    Default image resource ID.
     * @param errorImageResId      Error image resource ID.
     */
    public static FileListener getFileListener(final View imageView,
                                               final int defaultImageResId, final int errorImageResId) {
        return new FileListener() {
            @Override
            public void onResponse(FileContainer response, boolean isImmediate) {

            }

            @Override
            public void onErrorResponse(VolleyError error) {

            }
        };
    }

    /**
     * Checks if the item is available in the cache.
     *
     * @param requestUrl The URL of the remote item.
     * @return True if the item exists in the cache, false otherwise.
     */
    public boolean isCached(String requestUrl) {
        // Only the file's existence is checked, with no age or size check.
        String cacheKey = getCacheKey(requestUrl);

        File file = new File(CACHEDIRECTORY, cacheKey);
        if(file!=null&&file.exists()){
            return true;
        }else{
            return false;
        }
    }

    /**
     * Returns a FileContainer for the requested URL.
     * <p/>
     * <p/>
     * The FileContainer will contain either the cached file or null. If null
     * was returned, the {@link FileListener} will be invoked when the request
     * is fulfilled.
     *
     * @param requestUrl      The URL of the file to be loaded.
     * @param fileListener    The listener to call when the remote file is loaded.
     * @return A {@link FileContainer} that contains all of the information for the
     * request.
     */
    public FileContainer get(String requestUrl,
                             final FileListener fileListener) {
        // mInFlightRequests and mBatchedResponses are plain HashMaps shared with the response
        // callbacks, so every access must stay on the main thread.
        throwIfNotOnMainThread();

        final String cacheKey = getCacheKey(requestUrl);

        // Try to look up the request in the cache of remote files.
        boolean bExist = isCached(requestUrl);
        if (bExist) {
            // Return the cached file.
            FileContainer container =
                    new FileContainer(new File(CACHEDIRECTORY, cacheKey), requestUrl, cacheKey, fileListener);
            // On a hit the listener is called synchronously, before get returns, with a non-null
            // file and isImmediate true. No network request is made.
            fileListener.onResponse(container, true);
            return container;
        }

        // The file did not exist in the cache, fetch it!

        FileContainer fileContainer =
                new FileContainer(null, requestUrl, cacheKey, fileListener);

        // Update the caller to let them know that the file is not yet available.
        fileListener.onResponse(fileContainer, true);

        // Check to see if a request is already in-flight.
        BatchedFileRequest request = mInFlightRequests.get(cacheKey);
        // Calls for the same cache key share one network request, and each container gets its own
        // callback.
        if (request != null) {
            // If it is, add this request to the list of listeners.
            request.addContainer(fileContainer);
            return fileContainer;
        }

        // The request is not already in flight. Send the new request to the network and
        // track it.
        Request<?> newRequest =
                new FileRequest(requestUrl, new Response.Listener<File>() {
                    @Override
                    public void onResponse(File response) {
                        onGetFileSuccess(cacheKey, response);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        onGetFileError(cacheKey, error);
                    }
                });
        if (mRetryPolicy != null) {
            newRequest.setRetryPolicy(mRetryPolicy);
        }
        // The tracking entry is added after queueing. The response is delivered on the main
        // thread, which is busy here, so it cannot arrive before the put.
        mRequestQueue.add(newRequest);
        mInFlightRequests.put(cacheKey,
                new BatchedFileRequest(newRequest, fileContainer));
        return fileContainer;
    }

    public void setRetryPolicy(RetryPolicy retryPolicy) {
        this.mRetryPolicy = retryPolicy;
    }

    /** 不经过缓存，直接从网络获取*/
    public FileContainer getWithNoCache(String requestUrl,
                                        final FileListener fileListener,int maxWidth,int maxHeight){
        throwIfNotOnMainThread();

        final String cacheKey = getCacheKey(requestUrl);
        FileContainer imageContainer =
                new FileContainer(null, requestUrl, cacheKey, fileListener);

        // Update the caller to let them know that the file is not yet available.
        fileListener.onResponse(imageContainer, true);

        // Check to see if a request is already in-flight.
        BatchedFileRequest request = mInFlightRequests.get(cacheKey);
        if (request != null) {
            // If it is, add this request to the list of listeners.
            request.addContainer(imageContainer);
            return imageContainer;
        }

        // The request is not already in flight. Send the new request to the network and
        // track it.
        Request<?> newRequest =
                new FileRequest(requestUrl, new Response.Listener<File>() {
                    @Override
                    public void onResponse(File response) {
                        onGetFileSuccess(cacheKey, response);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        onGetFileError(cacheKey, error);
                    }
                });
        if (mRetryPolicy != null) {
            newRequest.setRetryPolicy(mRetryPolicy);
        }
        mRequestQueue.add(newRequest);
        mInFlightRequests.put(cacheKey,
                new BatchedFileRequest(newRequest, imageContainer));
        return imageContainer;
    }


    /**
     * Sets the amount of time to wait after the first response arrives before
     * delivering all responses. Batching can be disabled entirely by passing in
     * 0.
     *
     * @param newBatchedResponseDelayMs The time in milliseconds to wait.
     */
    public void setBatchedResponseDelay(int newBatchedResponseDelayMs) {
        // A delay of 0 still posts the delivery, so it runs on a later main-loop pass rather than
        // inline.
        mBatchResponseDelayMs = newBatchedResponseDelayMs;
    }

    /**
     * Handler for when a file was successfully loaded.
     *
     * @param cacheKey The cache key that is associated with the file request.
     * @param response The file that was returned from the network.
     */
    private void onGetFileSuccess(String cacheKey, File response) {

        // Remove the request from the list of in-flight requests.
        BatchedFileRequest request = mInFlightRequests.remove(cacheKey);

        // This is null when every container cancelled before the response arrived.
        if (request != null) {
            // Send the file out to the listeners.
            request.mResponseFile = response;
            batchResponse(cacheKey, request);
        }
    }

    /**
     * Handler for when a file failed to load.
     *
     * @param cacheKey The cache key that is associated with the file request.
     */
    private void onGetFileError(String cacheKey, VolleyError error) {
        // Remove this request from the list of in-flight requests.
        BatchedFileRequest request = mInFlightRequests.remove(cacheKey);

        if (request != null) {
            // Set the error for this request
            request.setError(error);

            // Send the batched response
            batchResponse(cacheKey, request);
        }
    }

    /**
     * Container object for all of the data surrounding a file request.
     */
    private class BatchedFileRequest {
        /**
         * The request being tracked
         */
        private final Request<?> mRequest;
        /**
         * The result of the request being tracked by this item
         */
        private File mResponseFile;
        /**
         * Error if one occurred for this response
         */
        private VolleyError mError;
        /**
         * List of all of the active FileContainers that are interested in the
         * request
         */
        private final LinkedList<FileContainer> mContainers =
                new LinkedList<FileContainer>();

        /**
         * Constructs a new BatchedFileRequest object
         *
         * @param request   The request being tracked
         * @param container The FileContainer of the person who initiated the request.
         */
        public BatchedFileRequest(Request<?> request, FileContainer container) {
            mRequest = request;
            mContainers.add(container);
        }

        /**
         * Set the error for this response
         */
        public void setError(VolleyError error) {
            mError = error;
        }

        /**
         * Get the error for this response
         */
        public VolleyError getError() {
            return mError;
        }

        /**
         * Adds another FileContainer to the list of those interested in the results of
         * the request.
         */
        public void addContainer(FileContainer container) {
            mContainers.add(container);
        }

        /**
         * Detatches the file container from the request and cancels the request if no
         * one is left listening.
         *
         * @param container The container to remove from the list
         * @return True if the request was canceled, false otherwise.
         */
        public boolean removeContainerAndCancelIfNecessary(FileContainer container) {
            // Removal is by identity, because FileContainer does not override equals. The network
            // request is cancelled when no container is left.
            mContainers.remove(container);
            if (mContainers.size() == 0) {
                mRequest.cancel();
                return true;
            }
            return false;
        }
    }

    /**
     * Starts the runnable for batched delivery of responses if it is not already
     * started.
     *
     * @param cacheKey The cacheKey of the response being delivered.
     * @param request  The BatchedFileRequest to be delivered.
     */
    private void batchResponse(String cacheKey, BatchedFileRequest request) {
        mBatchedResponses.put(cacheKey, request);
        // If we don't already have a batch delivery runnable in flight, make
        // a new one.
        // Note that this will be used to deliver responses to all callers in
        // mBatchedResponses.
        if (mRunnable == null) {
            // One runnable delivers everything batched during the delay. With the default 100 ms,
            // all responses arriving within 100 ms of the first go out together.
            mRunnable = new Runnable() {
                @Override
                public void run() {
                    for (BatchedFileRequest bir : mBatchedResponses.values()) {
                        for (FileContainer container : bir.mContainers) {

                            // Containers without a listener have nobody to notify.
                            if (container.mListener == null) {
                                continue;
                            }
                            if (bir.getError() == null) {
                                // The file is set on the container before the callback, so getFile
                                // returns it inside onResponse.
                                container.mFile =bir.mResponseFile;
                                container.mListener.onResponse(
                                        container, false);
                            } else {

                                container.mListener.onErrorResponse(bir.getError());
                            }
                        }
                    }
                    // Clearing the batch and nulling the runnable lets the next response schedule
                    // a new delivery.
                    mBatchedResponses.clear();
                    mRunnable = null;
                }

            };
            // Post the runnable.
            mHandler.postDelayed(mRunnable, mBatchResponseDelayMs);
        }
    }

    private void throwIfNotOnMainThread() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("ImageLoader must be invoked from the main thread.");
        }
    }

    /**
     * Creates a cache key for the given URL.
     *
     * @param url The URL of the request.
     */
    private static String getCacheKey(String url) {
        // The MD5 of the URL is both the map key and the cache file name. FileRequest hashes the
        // URL with the same function when writing, so the two must stay in step.
        return FileManager.getMd5Hash(url);
    }

    /**
     * Simple cache adapter interface for bitmaps.
     */
    public interface ImageCache {
        public Bitmap getBitmap(String url);

        public void putBitmap(String url, Bitmap bitmap);
    }


}
