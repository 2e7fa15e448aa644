package com.zalrano.voice;

/**
 * Which screen or list an audio download is for.
 */
public enum VoiceDownLoadType {
	UNKNOW
	,

	STREAM // 播浪首页
	,

	BIG_SMALL// 大小图
	,

	STREAM_DETAIL // 播浪详情
	,

	COMMENT_LIST // 回复列表

	,

	COMMENT_LIST_REPLY // 子回复列表
	,  
	
	REMIND//提醒页面音频
	
	,  
	
	ME_VIEW//我的视图音频
	,  
	
	
	CHAT_MSG // 聊天信息语音
	;
}
