// Stand-in for the WeChat SDK (com.tencent.mm.sdk.modelmsg.WXMediaMessage).
package com.tencent.mm.sdk.modelmsg;

/**
 * A message to share: title, description, a JPEG thumbnail and the shared object.
 */
public class WXMediaMessage {

	/** What a message carries: an image (WXImageObject) or a web page (WXWebpageObject). */
	public interface IMediaObject {
	}

	public String title;
	public String description;
	public byte[] thumbData;
	public IMediaObject mediaObject;
}
