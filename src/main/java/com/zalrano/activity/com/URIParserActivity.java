/*
 * A transparent, short-lived activity that turns a command plus a URI string, or the intent's raw
 * data, into navigation. The static helpers build its launch extras or intents, with a unique
 * action and an optional push item. onParseBundle fills mCmd, mUriString and mPushItem; onCreate
 * then dispatches on mCmd and calls finish() at once. doParseUri is public and static, so other
 * screens can use it directly. It reads the host and path segments, opens the matching screen and
 * returns true only when it navigated.
 */
package com.zalrano.activity.com;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;

import base.utils.JumpUtils;
import base.view.SimpleWebView;

import com.zalrano.activity.event.PictureDetailActivity;
import com.zalrano.activity.lead.LeaderActivity;
import com.zalrano.activity.main.MainActivity;
import com.zalrano.activity.main.MainViewHolder;
import com.zalrano.activity.square.TagDetailActivity;
import com.zalrano.activity.user.FansFollowActivity;
import com.zalrano.activity.user.UserActivity;
import com.zalrano.model.request.RPushClickStatistic;
import com.zalrano.model.response.DPush;
import com.zalrano.model.response.DTagSystem;
import base.utils.Logger;
import com.zalrano.weibocamera.R;
import com.zalrano.weibocamera.WBCameraActivity;

import java.util.ArrayList;
import java.util.List;

//===================
//unIn	: intent (data,extra)
//run	: <KEY_PUSH_CONTENT,KEY_CMD,KEY_URI>
//unOut	: void
//===================
public class URIParserActivity	extends WBCameraActivity{
	//=====================
	//type
	//=====================
	public enum				ECmd{
		/**
		 * Chosen when the extras carry no ECmd, meaning the activity was opened from a URI in the
		 * intent data.
		 */
		UNKNOWN,
		START_APP,
		PARCE_ZALRANO_URI
	}
	//=====================
	//constant
	//=====================
	public 	static	String	TAG				= URIParserActivity.class.getSimpleName();
	public final static String	KEY_CMD			= "cmd";
	public final static String	KEY_URI			= "uri";
	public final static String	KEY_PUSH_CONTENT	= "key_push_content";
	//=====================
	//variable
	//=====================
	private	DPush.DPushItem		mPushItem;
	/**
	 * Set in onParseBundle; onCreate switches on it and needs it set before then.
	 */
	private ECmd				mCmd;;
	/**
	 * Holds the URI to parse, already passed through ZalranoURIFactory.replaceZalranoTuding.
	 */
	private	String				mUriString;
	
	public static void jumpToThis(Activity act,Fragment fragment, ECmd cmd, String uri){
		JumpUtils.jumpTo(act, fragment, URIParserActivity.class,getExtras(cmd,uri));
	}
	
	protected static Bundle getExtras(ECmd cmd, String uri){
		Bundle b = new Bundle();
		b.putSerializable(KEY_CMD, cmd);
		b.putString(KEY_URI, uri);
		return b;
	}

	public static Intent getIntent(Context context, Fragment fragment, ECmd cmd, String uri) {
		Intent i = new Intent(context, URIParserActivity.class);
		i.putExtras(getExtras(cmd, uri));
		// A fresh action on each call makes intents built at different milliseconds unequal under
		// Intent.filterEquals, so PendingIntents built from them are not merged.
		i.setAction(System.currentTimeMillis()+"");
		return i;
	}

	/**
	 * Same extras as getIntent, with the push item's jump URI, or null without a push item, plus
	 * the push item itself for the click statistics.
	 */
	public static Intent getIntentForPush(Context context, Fragment fragment, ECmd cmd, DPush.DPushItem pushItem) {
		Intent i = new Intent(context, URIParserActivity.class);
		i.setAction(System.currentTimeMillis()+"");
		Bundle b = getExtras(cmd, pushItem == null ? null : pushItem.getJumpUri());
		b.putParcelable(KEY_PUSH_CONTENT, pushItem);
		i.putExtras(b);
		return i;
	}

	public static void jumpToThis(Activity act,Fragment fragment, String uri){
		jumpToThis(act, fragment,ECmd.PARCE_ZALRANO_URI, uri);
	}
	
	/**
	 * The blank transparent view and window keep this pass-through screen invisible. Every branch
	 * reaches finish(), so the activity closes as soon as it has dispatched.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View v = new View(this);
		v.setBackgroundResource(R.drawable.transparent);
		setContentView(v);
		getWindow().setBackgroundDrawableResource(R.drawable.transparent);
		switch(mCmd){
		case START_APP:
			break;
		// The push click statistic is sent only when the URI is non-empty and a push item exists.
		// If the request cannot be built, the break skips performRequest but finish() still runs.
		case PARCE_ZALRANO_URI:
			if(!TextUtils.isEmpty(mUriString)){
				this.doParseUri(this, null, mUriString);
				if(mPushItem != null){
					Logger.debug(TAG, "\t pushItem ,try send statistic");
					RPushClickStatistic req = RPushClickStatistic.build(mPushItem);
					if(req == null){
						Logger.warn(TAG, "\t can not generate request");
						break;
					}
					this.getModel().performRequest(req);
				}
			}
			break;
		// UNKNOWN lands here and parses the intent's data string; an empty string makes doParseUri
		// return false without navigating.
		default:
			doParseUri(this,null, mUriString);
			break;
		}
		finish();
		return ;
	}
	
	@Override
	protected void onParseBundle(Bundle bundleToFetchData) {
		super.onParseBundle(bundleToFetchData);
		// With an ECmd extra, the URI and push item come from the extras, and a missing URI
		// becomes "". Without one, the intent's data string is used instead.
		if(bundleToFetchData.getSerializable(KEY_CMD) instanceof ECmd){
			mCmd = (ECmd) bundleToFetchData.getSerializable(KEY_CMD);
			mUriString =bundleToFetchData.getString(KEY_URI,"");
			mPushItem = (DPush.DPushItem) bundleToFetchData.getParcelable(KEY_PUSH_CONTENT);
		}else{
			mCmd = ECmd.UNKNOWN;
			mUriString = getIntent().getDataString();
		}
		Logger.debug(TAG, "\t mCmd -> " + mCmd + " \n\t mUriString -> " + mUriString);
		mUriString = ZalranoURIFactory.replaceZalranoTuding(mUriString);
		return ;
	}

	/**
	 * Empty or null strings return false before any parsing.
	 */
	public static boolean doParseUri(Activity act,Fragment fragment, String uriString) {
		boolean ret = false;
		if (!TextUtils.isEmpty(uriString)) {
			Uri uri = Uri.parse(uriString);
			ret = doParseUri(act, fragment, uri);
		}
		return ret;
	}

	/**
	 * Returns false for URIs that ZalranoURIFactory.isZalranoUri rejects. It also returns false
	 * for recognised routes that do not navigate, and when an index lookup throws.
	 */
	public static boolean doParseUri(Activity act,Fragment fragment, Uri data) {
		Logger.info(TAG, "doParseUri -> " + data);
		if (ZalranoURIFactory.isZalranoUri(data)) {
			String host = data.getHost();
			List<String> paramsSegments = data.getPathSegments();
			List<String> params = new ArrayList<String>();
			params.addAll(paramsSegments);
			// The host becomes element 0, ahead of the path segments. A host "place" with path
			// /d/123 gives [place, d, 123], which opens the picture detail for id "123".
			params.add(0, host);
			if (params != null && params.size()>0) {
				try {
					Logger.info(TAG, "\t start to parse ...");
					if (params.get(0).equals("place") || params.get(0).equals("p")) {
						if (params.get(1).equals("detail") || params.get(1).equals("dtl") || params.get(1).equals("d")) {
							if (!TextUtils.isEmpty(params.get(2))) {	
								Logger.verbose(TAG, "\t picId -> " + params.get(2));
								PictureDetailActivity.jumpToThisForDetail(act,fragment, params.get(2));
								return true;
							}
						}
					}else if(params.get(0).equals("user") || params.get(0).equals("u")){
						// These user routes, the camera routes and the five-part wall route return
						// false without starting any screen.
						if(params.get(1).equals("goodlist") || params.get(1).equals("g")){
							if (!TextUtils.isEmpty(params.get(2))) {	
								return false;
							}
						}else if(params.get(1).equals("detail") || params.get(1).equals("dtl") || params.get(1).equals("d")){
							if (!TextUtils.isEmpty(params.get(2))) {
								Logger.debug(TAG, "\t jumpToThisByUserId -> " + params.get(2));
								UserActivity.jumpToThisByUserId(act, params.get(2));
								return true;
							}
						}else if(params.get(1).equals("follow") || params.get(1).equals("f")){
							if (!TextUtils.isEmpty(params.get(2))) {
								return false;
							}
						}
					}else if (params.get(0).equals("camera")) {
						if (params.get(1).equals("open")) {
							return false;
						}
					}else if (params.get(0).equals("cameranew")) {
						if (params.get(1).equals("open")) {
							return false;
						}
					}else if(params.get(0).equals("webview")){		
						// The first path segment is URI-decoded and opened in the in-app web view;
						// the browser route below opens it in the system browser instead.
						String url = params.get(1);
						if(!TextUtils.isEmpty(url)){
							url = Uri.decode(url);
							SimpleWebView.jumpToThis(act, url);
							return true;
						}		
					}else if(params.get(0).equals("browser")){		
						String url = params.get(1);
						if(!TextUtils.isEmpty(url)){
							url = Uri.decode(url);
							SimpleWebView.jumpToSystemBrowser(act, url);
							return true;
						}						
					}else if(params.get(0).equals("wall") || params.get(0).equals("w")){
						if (params.get(1).equals("place") || params.get(1).equals("p")) {
							// For wall/place/tag the tag text is used as given; tagencode
							// URI-decodes it first and skips the jump if the result is empty.
							if ((params.get(2).equals("tag"))) {
								if (!TextUtils.isEmpty(params.get(3))) {
									Logger.verbose(TAG, "\t tag is -> " + params.get(3));
									TagDetailActivity.jumpToThis(act,fragment, params.get(3));
									return true;
								}
							}else if ((params.get(2).equals("tagencode"))) {
								if (!TextUtils.isEmpty(params.get(3))) {
									String decode = Uri.decode(params.get(3));
									if (!TextUtils.isEmpty(decode)) {	
										Logger.verbose(TAG, "\t decoded tag is -> " + decode);
										TagDetailActivity.jumpToThis(act,fragment, decode);
										return true;
									}
								}
							}else if (params.size() == 5 && !TextUtils.isEmpty(params.get(2)) && !TextUtils.isEmpty(params.get(4)) && !TextUtils.isEmpty(params.get(3))) {
								return false;
							}
						}
					}else if(params.get(0).equals("feed")){			
						MainActivity.jumpToThis(act,fragment, MainViewHolder.ECmd.FEED);
						return true;
					}else if(params.get(0).equals("msg")){			
						MainActivity.jumpToThis(act,fragment, MainViewHolder.ECmd.MESSAGE);
						return true;
					}else if(params.get(0).equals("hotsquare")){		//square  
						MainActivity.jumpToThis(act,fragment, MainViewHolder.ECmd.SQUARE_WALL);
						return true;
					}else if(params.get(0).equals("hotpic")){		//square		
						MainActivity.jumpToThis(act,fragment, MainViewHolder.ECmd.SQUARE_HOT);
						return true;
					}else if(params.get(0).equals("opencamera")){	
						MainActivity.jumpToThis(act,fragment, MainViewHolder.ECmd.CAMERA);
						return true;
					}else if(params.get(0).equals("ch")){	
						if (!TextUtils.isEmpty(params.get(1))) {
							DTagSystem system = new DTagSystem();
							system.id = params.get(1);
							TagDetailActivity.jumpToThis(act,fragment, system);
							return true;
						}
					}else if(params.get(0).equals("search")){	
						if (!TextUtils.isEmpty(params.get(1))) {
							TagDetailActivity.jumpToThis(act,fragment, params.get(1));
							return true;
						}
					}else if(params.get(0).equals("fans")){	
						FansFollowActivity.jumpToThisForFans(act);
						return true;
					}else if(params.get(0).equals("appstore")){	
						// Takes everything after the first "appstore/" in the full URI string,
						// including the scheme part, and opens it in the in-app web view titled
						// with the app name.
						String uriString = data.toString();
						if(!TextUtils.isEmpty(uriString)){
							String webUri = uriString.substring(uriString.indexOf("appstore/"));
							webUri = webUri.substring("appstore/".length());
							if(!TextUtils.isEmpty(webUri)){
								SimpleWebView.jumpToThis(act, webUri, act.getResources().getString(R.string.app_name));
								return true;
							}
						}
					}else if(params.get(0).equals("startapp")){	
						bringApplicationToFront(act);
						return true;
					}else{
						bringApplicationToFront(act);
						return true;
					}
				} catch (Exception e) {
					e.printStackTrace();
				} 
			}
		} else {
			Logger.warn(TAG, "\t no zalrano uri");
		}
		return false;
	}

	/**
	 * Builds the same launcher intent a home-screen tap would send, aimed at LeaderActivity.
	 * NEW_TASK is needed because the caller may be finishing, and RESET_TASK_IF_NEEDED brings an
	 * existing task forward.
	 */
	public static void bringApplicationToFront(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setComponent(new ComponentName(activity.getPackageName(), LeaderActivity.class.getName()));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		activity.startActivity(intent);
	}
	
}
