/*
 * Shared string codes for the statistics log: action codes for user events, keys for extra event
 * fields, page identifiers, and the fixed parts of the source tag. Most fields are public static
 * but not final, so they can be reassigned at run time. Only the act_source key, its two values
 * and the two FROM_VALUE parts are final constants.
 */
package com.zalrano.weibocamera.statistics;

public class StatsConstants {

    /**
     * Key for where an action came from, with weibo and app as its two defined values.
     */
    public static final String KEY_ACTION_SOURCE = "act_source";
    public static final String CODE_ACTION_SOURCE_WEIBO = "weibo";
    public static final String CODE_ACTION_SOURCE_APP = "app";

    /**
     * Action codes are distinct three-digit numeric strings.
     */
    public static String ACTION_CODE_UPLOAD = "813";
    public static String ACTION_CODE_SHARE = "818";
    public static String ACTION_CODE_PRAISE = "824";
    /**
     * Undoing a praise has its own code, 825, rather than reusing 824.
     */
    public static String ACTION_CODE_PRAISE_UNDO = "825";
    public static String ACTION_CODE_COMMENT = "826";
    public static String ACTION_CODE_REPLY = "827";
    public static String ACTION_CODE_REFRESH = "830";
    public static String ACTION_CODE_LOADMORE = "831";
    public static String ACTION_CODE_SHOUYE = "902";
    public static String ACTION_CODE_FAXIAN = "903";
    public static String ACTION_CODE_XIAOXI = "904";
    public static String ACTION_CODE_WO = "905";

    /**
     * Camera flow codes run consecutively from 869 to 901, in step order from entering the camera
     * through processing and tagging to publishing.
     */
    public static String ACTION_CODE_CAMERA_ENTER = "869"; // 相机页面 进入
    public static String ACTION_CODE_CAMERA_ALBUM_CLICK = "870";
    public static String ACTION_CODE_CAMERA_SHUTTER = "871"; // 相机 - 快门
    public static String ACTION_CODE_CAMERA_ALBUM_OK = "872";
    public static String ACTION_CODE_CAMERA_CANCEL = "873";
    public static String ACTION_CODE_CAMERAFLASH_ON = "874";
    public static String ACTION_CODE_CAMERA_FLASH_OFF = "875";
    public static String ACTION_CODE_CAMERA_FLASH_AUTO = "876";
    public static String ACTION_CODE_CAMERA_GRID_ON = "877";
    public static String ACTION_CODE_CAMERA_GRID_OFF = "878";
    public static String ACTION_CODE_CAMERA_DELAY_ON = "879";
    public static String ACTION_CODE_CAMERA_DELAY_OFF = "880";
    public static String ACTION_CODE_CAMERA_FRONT_ON = "881";
    /**
     * FRONT_ON and BACK_ON are separate codes for the two switch directions.
     */
    public static String ACTION_CODE_CAMERA_BACK_ON = "882"; // 前后摄像头切换
    public static String ACTION_CODE_CAMERA_PROCESS_NEXT = "883";
    public static String ACTION_CODE_CAMERA_PROCESS_BACK = "884";
    public static String ACTION_CODE_CAMERA_PROCESS_STICKER = "885";
    public static String ACTION_CODE_CAMERA_PROCESS_FILTER = "886";
    public static String ACTION_CODE_CAMERA_PROCESS_ADJUST = "887";
    public static String ACTION_CODE_CAMERA_PROCESS_ROTATE90 = "888";
    public static String ACTION_CODE_CAMERA_PROCESS_MIRROR = "889";
    public static String ACTION_CODE_CAMERA_PROCESS_ADJUST_OK = "890";
    public static String ACTION_CODE_CAMERA_PROCESS_ADJUST_CANCEL = "891";
    public static String ACTION_CODE_CAMERA_PROCESS_BEAUTY = "892";
    public static String ACTION_CODE_CAMERA_PROCESS_BEAUTY_PROGRESS = "893";
    public static String ACTION_CODE_CAMERA_PROCESS_BEAUTY_OK = "894";
    public static String ACTION_CODE_CAMERA_PROCESS_BEAUTY_CANCEL = "895";
    public static String ACTION_CODE_CAMERA_PROCESS_TAG_ADD = "896"; // 相机 - 添加tag点
    public static String ACTION_CODE_CAMERA_PROCESS_TAG_DELETE = "897"; // 相机 - 删除tag点
    public static String ACTION_CODE_CAMERA_PROCESS_TAG_BACK = "898"; // 相机 - tag页面返回
    public static String ACTION_CODE_CAMERA_PROCESS_TAG_NEXT = "899"; // 相机 - tag页面添加
    public static String ACTION_CODE_CAMERA_PUBLISH_UPLOAD = "900"; // 相机 - 上传
    public static String ACTION_CODE_CAMERA_PUBLISH_BACK = "901"; //相机 - 上传画面

    /**
     * Expand keys name extra fields attached to an event. For syn_weibo and share_target, the
     * trailing comments also list the allowed values.
     */
    public static String EXPAND_CODE_KEY_SYN_WEIBO = "syn_weibo";// 是否同步微博 0 不同步 1 同步
    public static String EXPAND_CODE_KEY_PASTER = "paster";// 贴纸ID
    public static String EXPAND_CODE_KEY_PASTER_CATEGORY = "paster_category";// 贴纸标签ID
    public static String EXPAND_CODE_KEY_FILTER = "filter";// 滤镜ID
    public static String EXPAND_CODE_KEY_TAG_TYPE = "tag_type";// 标签类型
    public static String EXPAND_CODE_KEY_TAG_CONTENT = "tag_content";// 添加的标签内容（热门标签填标签MID等。）
    public static String EXPAND_CODE_KEY_TEXT_CONTENT = "text_content";// 输入的文字内容
    public static String EXPAND_CODE_KEY_MID = "mid";// 点赞的图片或评论的微博MID
    public static String EXPAND_CODE_KEY_PUB_ENTRANCE = "pub_entrance";// 流入途径
    public static String EXPAND_CODE_KEY_SHARE_TARGET = "share_target";// 取值对应：    微信::wechat 朋友圈::wechatmoments 微博::weibo qq::qq 空间:qzone qq::qq qq：/qzone：/wechat：/wechatmoments：/weibo：
    public static String EXPAND_CODE_KEY_VOLUME = "volume";//音量
    public static String EXPAND_CODE_KEY_MID_LIST = "mid_list";// mid 列表（以“；“ 分隔）

    // 页面ID定义
    public static String PAGE_CODE_FEEDDS = "30000001";// 推荐图片feed页
    public static String PAGE_CODE_DISCOVER = "30000002";// 发现页
    public static String PAGE_CODE_MESSAGE = "30000003";// 消息页面
    public static String PAGE_CODE_ME = "30000004";// 我的主页
    public static String PAGE_CODE_TA = "30000005";// TA的主页
    public static String PAGE_CODE_SETTING = "30000006";// 设置页面
    public static String PAGE_CODE_FOLLOW = "30000007";// 关注列表
    public static String PAGE_CODE_FANS = "30000008";// 粉丝列表
    public static String PAGE_CODE_FRIEND = "30000009";// 好友列表
    public static String PAGE_CODE_PICTURE_DETAIL = "30000010";// 图片详情页面
    public static String PAGE_CODE_ADDNEWFRIENDS_FROMWEIBO = "30000011";// 从微博加好友
    public static String PAGE_CODE_OPERATION_TAG = "30000012";// 活动tag
    public static String PAGE_CODE_NORMAL_TAG = "30000013";// 普通tag
    public static String PAGE_CODE_PEOPLOE_TAG = "30000014";// 人物tag
    public static String PAGE_CODE_PRISEMORE = "30000015";// 赞更多
    public static String PAGE_CODE_DISCOVER_SEARCH = "30000016";// 发现页搜索
    public static String PAGE_CODE_MAIN_NOLOGIN = "30000017";// 首页登陆前
    public static String PAGE_CODE_GUIDE_NOLOGIN = "30000018";// 引导页登陆前
    public static String PAGE_CODE_CAMERA = "30000019"; // 相机页
    public static String PAGE_CODE_CAMERA_PROCESS = "30000020";// 二级菜单主页
    public static String PAGE_CODE_CAMERA_PORCESS_ADJUST = "30000021";// 调整页面
    public static String PAGE_CODE_CAMERA_PROCESS_BEAUTY = "30000022";// 美化页面
    public static String PAGE_CODE_CAMERA_PROCESS_ADDTAG = "30000023";// 标注页面
    public static String PAGE_CODE_CAMERA_PROCESS_PUBLISH = "30000024";// 发布页面

    // 行为ID定义
    public static String ACTION_CODE_EVENT_AUTHOR_HEAD = "832";// 点击图片提供人的头像
    public static String ACTION_CODE_EVENT_PIC_TAG_OPEN = "833";// feed 展示图片的tag热点（打开）
    public static String ACTION_CODE_EVENT_PIC_TAG_CLOSE = "834";// feed 展示图片的tag热点（关闭）
    public static String ACTION_CODE_EVENT_PRAISE_USER_HEAD = "835";// “赞”区域的用户头像点击
    public static String ACTION_CODE_EVENT_PRAISE_COUNT = "836";// 点击点赞数打开点赞列表
    public static String ACTION_CODE_EVENT_PIC_TAG_CLICK = "837";// 点击feed图片进入tag图片详情页//点击图片热点（tag）打开详情

    /**
     * Prefix and suffix of the source tag built by StatsApi.getFromValue, which puts the dot-free
     * app version and the release-or-beta setting between them.
     */
    public static final String FROM_VALUE_START = "XJ";
    public static final String FROM_VALUE_ANDROID = "5010";

}
