/*
 * Runs network requests on a fixed pool of three threads while keeping a map from request key to
 * the request submitted under that key. addRequest stores a new key and then hands a Task to the
 * pool. Along with the request, the Task gets the network, the ResponseDelivery and the same map.
 * A second request under a key that is still mapped is joined to the existing one if the two are
 * equal, and it is rejected otherwise. The lookup and cancel methods read that map under a lock on
 * the map itself.
 */
package com.zalrano.net;

import android.text.TextUtils;

import base.utils.Logger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.regex.Pattern;

public class Executers {

	private static final String TAG = Executers.class.getSimpleName();
	/**
	 * At most three requests run at once; further submitted Tasks wait in the pool's queue.
	 */
	private static final int THREAD_POOL_SIZE = 3;

	private INetwork mNetwork;
	private ThreadPoolExecutor mExecutors;
	/**
	 * Shared with every Task; every access in this class synchronizes on this map object.
	 */
	private HashMap<String, Request<?>> mRequestQueen = new HashMap<String, Request<?>>();
	private ResponseDelivery mResponseDelivery;

	public Executers() {
		this(null);
	}

	public Executers(INetwork net) {
		// A null network argument falls back to a BasicNetwork over HttpClientImp.
		mNetwork = net == null ? new BasicNetwork(new HttpClientImp()) : net;
		mExecutors = (ThreadPoolExecutor) Executors.newFixedThreadPool(THREAD_POOL_SIZE);
		// Must run on a thread with a Looper, because ResponseDelivery binds its Handler to the
		// constructing thread's Looper, and updates are delivered there.
		mResponseDelivery = new ResponseDelivery();
	}

	/**
	 * Null or empty keys return false without taking the lock.
	 */
	public boolean hasTask(String key) {
		boolean b = false;
		if (!TextUtils.isEmpty(key)) {
			synchronized (mRequestQueen) {
				b = mRequestQueen.containsKey(key);
			}
		}
		return b;
	}
	
	/**
	 * Only calls cancel on the mapped request; the entry itself is not removed here.
	 */
	public void cancel(String key){
		if (!TextUtils.isEmpty(key)) {
			synchronized (mRequestQueen) {
				Request<?> request = mRequestQueen.get(key);
				if (request != null) {
					request.cancel();
				}
			}
		}
	}
	
	/**
	 * The pattern must match the whole key, so "img_.*" matches "img_12" but "img" does not; with
	 * an empty map the pattern is never compiled.
	 */
	public boolean hasTaskByKeyPattern(String pattern){
		boolean b = false;
		if (!TextUtils.isEmpty(pattern)) {
			synchronized (mRequestQueen) {
				for (String key : mRequestQueen.keySet()) {
					if (Pattern.compile(pattern).matcher(key).matches()) {
						b = true;
						break;
					}
				}
			}
		}
		return b;
	}
	
	/**
	 * Cancels every request whose whole key matches, leaving the map entries in place.
	 */
	public void cancelByKeyPattern(String pattern){
		if (!TextUtils.isEmpty(pattern)) {
			synchronized (mRequestQueen) {
				Iterator<String> iterator = mRequestQueen.keySet().iterator();
				while (iterator.hasNext()) {
					String key = (String) iterator.next();
					if (Pattern.compile(pattern).matcher(key).matches()) {
						Request<?> request = mRequestQueen.get(key);
						if (request != null) {
							request.cancel();
						}
					}
				}
			}
		}
	} 

	/**
	 * Returns null for a null request, the request itself when its key is new, or the already
	 * running request when an equal one is mapped; callers should use the returned object.
	 */
	@SuppressWarnings("unchecked")
	public <T> Request<T> addRequest(Request<T> request) {
		Logger.verbose(TAG, "addRequest -> " + request);
		Request<T> reset = null;
		if (request == null) {
			Logger.debug(TAG, "	 invalid request !!!");
			reset = null;
		} else {
			String key = request.getKey();
			synchronized (mRequestQueen) {
				if (mRequestQueen.containsKey(key)) {
					Logger.verbose(TAG, "	 a task already in queen");
					Request<T> targetRequest = null;
					try {
						targetRequest = (Request<T>) mRequestQueen.get(key);
					} catch (ClassCastException e) {
						e.printStackTrace();
						throw new RuntimeException(
								"Same key can not be diffrent type Request at the same time !!!");
					} catch (NullPointerException e) {
						e.printStackTrace();
						throw new RuntimeException(
								"Same key can not be diffrent type Request at the same time !!!");
					}
					// An unequal request under an occupied key throws, so one key never maps to
					// two different requests.
					if (request.equals(targetRequest)) {
						// an equal request is already running: merge into it instead of submitting again
						Logger.verbose(TAG, "	 same type task ,just join it ,done");
						targetRequest.join(request);
						return targetRequest;
					} else {
						throw new RuntimeException(
								"Same key can not be diffrent type Request at the same time !!!");
					}
				} else {
					mRequestQueen.put(key, request);
					reset = request;
				}
			}
			// The task is submitted after leaving the synchronized block, so the map lock is not
			// held while the pool accepts it.
			if (reset != null) {
				Logger.debug(TAG, "	 task summited");
				mExecutors.execute(new Task<T>(reset, mNetwork, mResponseDelivery, mRequestQueen));
			}
		}
		return reset;
	}

	/**
	 * After shutdown the pool finishes tasks already queued, but execute rejects new ones.
	 */
	public void stop() {
		mExecutors.shutdown();
		mNetwork.close();
	}
}
