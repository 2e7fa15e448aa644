package com.zalrano.voice.download;

import java.io.File;

/**
 * 下载数据的通知或保存接口
 */
public interface IVideoDataCallBack {	

	//下载完成，缓存放后，调用相关方法
	//将文件名保存到相关数据
	public abstract void setDownloadFilePath(File fullPath);
	
	//返回是否需要判断数据有效性
	public abstract boolean isDataInvalid();
	
	//设置voice的唯一id，判断是否是自己发出的
	public abstract void setBelonged(String belonged);
	
	//判断当前对象是否是处理自己发送的语音
	public abstract boolean isMyself();
	
	//设置下载的url
	public abstract void setDownloadUrl(String url);
	
	//-----------------------------------------------播放统计
	//播放长度
	public abstract void setPlayLength(int length);
	
	//播放进度
	public abstract void setPlayPosition(int position);
	
	//播放最大时间
	public abstract void setPlayProgressBarMax(int mPlayProgressBarMax);

	// 是否需要记录播放状态，将未播放置为已播放状态
	public abstract boolean isSavePlayStatus();

	// 保存播放状态
	public abstract void setIsSavePlayStatus(boolean isSavePlayStatus);

	// 是否已经播放过
	public abstract boolean isPlayed();

	// 设置数据是否已经播放过
	public abstract void setIsPlayed(boolean isPlayed);

	// 获取数据的播放次数
	public abstract int getPlayedCount();

	// 设置数据播放次数
	public abstract void setPlayedCount(int playedCount);
	
	// 获取数据所属voice的id
	public abstract String getVoiceBelonged();
	
	// 获取播放位置
	public abstract int getPlayPosition();
	
	// 获取播放时长
	public abstract int getPlayLength();
	
	// 获取开始播放的最大长度
	public abstract int getPlayProgressBarMax();
	
	// 获取在列表中的位置
	public abstract int getPositionInArray();
	
	// 设置在列表中的位置
	public abstract void setPositionInArray(int positionInArray);
	
	// 获取下载的url
	public abstract String getDownloadUrl();
	
	// 获取文件名称
	public abstract String getDownloadFilePath();
	
	// 标志是否需要发送播放统计
	public abstract boolean isNeedSendPlayStatistic();
	
	// 设置播放统计
	public abstract void setIsNeedSendPlayStatistic(boolean isNeedSendPlayStatistic);
}
