/*
 * Names the server endpoints by string keys and maps every key declared here to a built-in
 * address. UrlManager.getUrlByKey falls back to that address when the server config has no usable
 * value. Each key has the form group_name, the same form UrlManager builds from the server's
 * nested config (group "topic" plus name "hot" gives "topic_hot"). A key therefore has to match
 * that form to be overridden online.
 */
package com.gallavia.base.net;

import java.util.HashMap;
import java.util.Map;

/**
 * 1.用于保存服务器中相关数据的KEY
 * 2.设置之后默认存储的相对应URL
 *
 * 引用:通过UrlManager.get().getUrlByKey(key)返回对应的url
 */
public class UrlKey {
    /**
     * A fixed tag string. UrlManager does not read it: when no tag is stored, it sends the literal
     * "first" instead.
     */
    public static final String Default_Tag = "1561722221";//默认的tag

    public static final String COMMON_PROPERTY = "common_property";

    public static final String COMMON_CONFIG = "common_config";//获取Config

    public static final String SHARE_SHARELOG = "share_sharelog";//分享回传


    /**
     * Points to a web page, not an API call. Its value is an address for display or sharing rather
     * than one passed to ApiService.
     */
    public static final String SHARE_PLAY = "share_play";//分享播放页面

    public static final String LOG_SENDLOG = "log_sendlog";//操作日志

    public static final String USER_REGISTER = "user_register";//用户注册

    public static final String USER_USERINFO = "user_userinfo";//获取用户信息

    public static final String USER_FEEDBACK = "user_feedback";//意见反馈页面

    public static final String USER_MODIFY = "user_modify";//修改用户信息

    public static final String USER_MODIFYFACE = "user_modifyface";//更换头像

    public static final String TOPIC_CHECKFAVORITE = "topic_checkfavorite";//查询是否收藏 post

    public static final String TOPIC_PROGRAM_DETAIL = "topic_program_detail";//获取某项专辑的详细 post
    public static final String TOPIC_MYFAVORITE_TOPICS = "topic_myfavorite_topics";//我的收藏 post
    public static final String TOPIC_UNFAVORITE = "topic_unfavorite";//取消收藏 post
    public static final String TOPIC_SHOW = "topic_show";//查看专辑详情 post
    public static final String TOPIC_FAVORITE = "topic_favorite";//加入收藏 post
    public static final String TOPIC_MYFAVORITE_TOPICS_SHORT = "topic_myfavorite_topics_short";//获取我的收藏的短线连接 post
    public static final String TOPIC_HOT = "topic_hot";//热门歌曲 post
    public static final String TOPIC_RECOMMENTS = "topic_recomments";//获取推荐的视频列表 post
    public static final String TOPIC_PROGRAMS = "topic_programs";//获取推荐的专辑列表 post

    /**
     * The map is built with double-brace initialisation, which creates an anonymous HashMap
     * subclass. That is why it declares serialVersionUID, since HashMap is Serializable. The map
     * is public and mutable, so any code can change the fallbacks at runtime.
     */
    public static final Map<String, String> defaultUrls = new HashMap<String, String>() {
        private static final long serialVersionUID = 1L;

        {
            put(TOPIC_UNFAVORITE, "http://api.vendor.example/api/topicserver/favorite.php?cmd=unfavorite");
            put(TOPIC_MYFAVORITE_TOPICS, "http://api.vendor.example/api/topicserver/favorite.php?cmd=list");
            put(TOPIC_PROGRAM_DETAIL, "http://api.vendor.example/api/topicserver/topicinfo.php?cmd=program_detail");
            put(TOPIC_CHECKFAVORITE, "http://api.vendor.example/api/topicserver/favorite.php?cmd=checkfavorite");
            put(TOPIC_SHOW, "http://api.vendor.example/api/topicserver/topicinfo.php?cmd=show_with_combined");
            put(TOPIC_FAVORITE, "http://api.vendor.example/api/topicserver/favorite.php?cmd=favorite");
            put(TOPIC_MYFAVORITE_TOPICS_SHORT, "http://api.vendor.example/api/topicserver/favorite.php?cmd=short");
            put(TOPIC_HOT, "http://api.vendor.example/api/hot/hot_video.php");
            put(TOPIC_RECOMMENTS, "http://api.vendor.example/api/topicserver/topicinfo.php?cmd=recomments");
            put(TOPIC_PROGRAMS, "http://api.vendor.example/api/topicserver/topicinfo.php?cmd=programs");
            // Unlike the LOG_SENDLOG address, this one already carries action=share in its query
            // string.
            put(SHARE_SHARELOG, "http://api.vendor.example/api/log/log.php?action=share");//分享回传
            put(SHARE_PLAY, "http://api.vendor.example/api/web/share/share.php");//分享歌曲的页面
            put(LOG_SENDLOG, "http://api.vendor.example/api/log/log.php");//操作日志
            put(USER_REGISTER, "http://api.vendor.example/api/public/register.php?cmd=register");//用户注册
            put(USER_USERINFO, "http://api.vendor.example/api/user/userinfo.php?cmd=simpleinfo");//获取用户信息
            put(USER_FEEDBACK, "http://api.vendor.example/api/web/feedback/feedback.php");//意见反馈页面
            put(USER_MODIFY, "http://api.vendor.example/api/user/modify.php?cmd=modify");//修改用户信息
            put(USER_MODIFYFACE, "http://api.vendor.example/api/user/modify.php?cmd=face");//更换头像

            // UrlManager reads this entry directly rather than through getUrlByKey, so the config
            // request always uses this address, even if online config supplies common_config.
            put(COMMON_CONFIG, "http://api.vendor.example/api/getconfig.php");
            put(COMMON_PROPERTY, "http://api.vendor.example/api/common/property.php");
        }
    };


}
