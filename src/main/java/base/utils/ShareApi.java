/*
 * Sends an image, or a web page with a thumbnail, to the WX SDK as a SendMessageToWX request,
 * aimed at a chat session or the timeline. Both send methods build the same message shape: a
 * 150x150 JPEG thumbnail, a transaction id and a scene taken from ShareEnum, and then return
 * whatever sendReq returns. The two path-based methods decode a Bitmap from a content URI or from
 * a file path and hand it to shareBitmapToWX. registerWX registers the app id with the SDK.
 */
package base.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class ShareApi {

	/**
	 * 
	 * 分享编辑的照片
	 * 
	 * @param bmp
	 *            照片
	 * @param se
	 *            平台
	 * @param activity
	 * 
	 * @param isNeedRecycled
	 *            是否需要立即回收照片 true：需要 false：不需要
	 * @return false：失败 true：成功
	 */
	public static boolean shareBitmapToWX(Bitmap bmp, ShareEnum se, Activity activity, boolean isNeedRecycled) {
		boolean result = false;
		// Returns false without contacting the SDK when the bitmap is null or recycled, or when se
		// is null.
		if (bmp != null && !bmp.isRecycled() && se != null) {
			WXImageObject imgObj = new WXImageObject(bmp);
			WXMediaMessage msg = new WXMediaMessage();
			msg.mediaObject = imgObj;
			// The thumbnail is scaled to 150x150 whatever the source aspect ratio, and it is made
			// before the optional recycle because a recycled bitmap cannot be scaled.
			Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
			if (isNeedRecycled) {
				bmp.recycle();
			}
			// Compresses the thumbnail to JPEG at quality THUMB_RATIO (95 unless changed) to fill
			// the message's thumbData.
			msg.thumbData = Utils.bmpToByteArray(thumbBmp, true, Bitmap.CompressFormat.JPEG, THUMB_RATIO);
			final SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = buildTransaction("img");
			req.message = msg;
			switch (se) {
				case wx:
					req.scene = SendMessageToWX.Req.WXSceneSession;
					break;
				case wx_timeline_cb:
					req.scene = SendMessageToWX.Req.WXSceneTimeline;
					break;
				// For qq the scene field is left as the request's default.
				default:
					break;
			}
			// A new IWXAPI is created on each call from the activity and WX_APP_ID.
			IWXAPI wxApi = WXAPIFactory.createWXAPI(activity, WX_APP_ID, true);
			result = wxApi.sendReq(req);
		}
		return result;
	}

	/**
	 * 分享网页到微信
	 * 
	 * @param url
	 *            网页链接
	 * @param bmp
	 *            图片
	 * @param title
	 *            标题
	 * @param description
	 *            描述
	 * @param se
	 *            平台
	 * @param activity
	 * @param isNeedRecycled
	 *            是否需要立即回收照片 true：需要 false：不需要
	 * @return false：失败 true：成功
	 */
	public static boolean shareWebPageToWX(final Bitmap bmp, final String url, final String title, final String description, final ShareEnum se, final Activity activity, boolean isNeedRecycled) {
		boolean result = false;
		// Unlike shareBitmapToWX, this checks only the bitmap; url, title and description pass
		// through as given.
		if (bmp != null && !bmp.isRecycled()) {
			WXWebpageObject webpageObject = new WXWebpageObject(url);
			WXMediaMessage msg = new WXMediaMessage();
			msg.title = title;
			msg.description = description;
			msg.mediaObject = webpageObject;
			Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
			if (isNeedRecycled) {
				bmp.recycle();
			}
			msg.thumbData = Utils.bmpToByteArray(thumbBmp, true, Bitmap.CompressFormat.JPEG, THUMB_RATIO);
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			// Also uses the "img" prefix, so the transaction id looks like "img" followed by the
			// current epoch milliseconds.
			req.transaction = buildTransaction("img");
			req.message = msg;
			switch (se) {
				case wx:
					req.scene = SendMessageToWX.Req.WXSceneSession;
					break;
				case wx_timeline_cb:
					req.scene = SendMessageToWX.Req.WXSceneTimeline;
					break;
				default:
					break;
			}
			IWXAPI wxApi = WXAPIFactory.createWXAPI(activity, WX_APP_ID, true);
			result = wxApi.sendReq(req);
		}
		return result;
	}

	/**
	 * 图片路径为uri的形式时分享
	 * 
	 * @param myImageUrl
	 *            myImageUrl为获取图片路径的字符串
	 * @param se
	 *            平台
	 * @param activity
	 * @param isNeedRecycle
	 *            是否需要立即回收照片 true：需要 false：不需要
	 */
	public static boolean shareImageURIPathToWX(String myImageUrl, ShareEnum se, Activity activity, boolean isNeedRecycle) {
		boolean result = false;
		Uri uri = Uri.parse(myImageUrl);
		ContentResolver cr = activity.getContentResolver();
		InputStream is = null;
		try {
			is = cr.openInputStream(uri);
			// If the stream cannot be decoded, the bitmap is null and shareBitmapToWX returns
			// false. A missing URI target also ends with false, via the FileNotFoundException
			// catch.
			Bitmap bitmap = BitmapFactory.decodeStream(is);
			result = shareBitmapToWX(bitmap, se, activity, isNeedRecycle);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}

	/**
	 * 图片路径为绝对路径的形式时分享
	 * 
	 * @param myImageFileUrl
	 *            myImageUrl为获取图片路径的字符串
	 * @param se
	 *            平台
	 * @param activity
	 * @param isNeedRecycle
	 *            是否需要立即回收照片 true：需要 false：不需要
	 */
	public static boolean shareImageFilePathToWX(String myImageFileUrl, ShareEnum se, Activity activity, boolean isNeedRecycle) {
		boolean result = false;
		// Returns false for a null or empty path. An unreadable file decodes to null, and
		// shareBitmapToWX then returns false.
		if (TextUtils.isEmpty(myImageFileUrl)) {
			return result;
		} else {
			Bitmap bitmap = BitmapFactory.decodeFile(myImageFileUrl);
			result = shareBitmapToWX(bitmap, se, activity, isNeedRecycle);
			return result;
		}
	}

	private static String buildTransaction(final String type) {
		// Appends the current epoch milliseconds to the type, so two requests in the same
		// millisecond get the same id.
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}

	public enum ShareEnum {
		qq, wx, wx_timeline_cb
	}

	private static final int THUMB_SIZE = 150;
	/**
	 * JPEG quality from 0 to 100 for thumbnails. It is public and mutable, so changing it affects
	 * every later share.
	 */
	public static int THUMB_RATIO = 95;

	public static String WX_APP_ID = "YOUR_WX_APP_ID";// 微信公众平台应用ID

	/**
	 * Creates an API handle and registers WX_APP_ID with it, then returns the handle to the
	 * caller.
	 */
	public static IWXAPI registerWX(Activity activity) {
		IWXAPI wxApi = WXAPIFactory.createWXAPI(activity, WX_APP_ID, true);
		wxApi.registerApp(WX_APP_ID);
		return wxApi;
	}
}
