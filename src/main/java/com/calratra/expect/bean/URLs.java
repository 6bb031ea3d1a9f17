/*
 * Defines the addresses of the server routes and web pages the app uses, as string constants made
 * by joining a base address with a path. Three bases serve them: HOST for API routes, APP_FOR_H5
 * for pages, and HOST_ASK built from APP_FOR_H5; a few entries are whole literal addresses. Most
 * values end in '?', so the caller appends its own key=value pairs. Some, such as get_experience,
 * APP_MINE_USER_STATE and CHUN_YU_DOCTOR_FRIST, end mid-query in 'uid=' or 'id=' and take just a
 * value, and yl_bbs_viewThread ends in '&' after fixed parameters.
 */
package com.calratra.expect.bean;

/**
 * Has no instance state and no methods, and each member is a public static final String, so the
 * class is only a namespace. Each value is a constant expression, so javac inlines it into the
 * classes that read it, and changing one means recompiling those readers too.
 */
public class URLs {

	/**
	 * Ends in a slash while each path joined to it starts without one, so exactly one separator
	 * appears, as in HOST + "user/reg?". Because the base already ends in app/, a path such as
	 * "app/task/today?" yields app/app/task/today? in the final address.
	 */
	public static final String HOST = "http://api.example/app/";
	/**
	 * @Title: A_REG_SEND_SMS
	 * @Description: 发送短信
	 */
	public static final String A_REG_SEND_SMS = HOST + "user/sendsms?";
	/**
	 * @Title: A_REG
	 * @Description: 用户注册
	 */
	public static final String A_REG = HOST + "user/reg?";
	/**
	 * @Title: A_LOGIN
	 * @Description: 用户登陆
	 */
	public static final String A_LOGIN = HOST + "user/login?";

	/**
	 * @Title: update_info
	 * @Description: 修改用户信息
	 */
	public static final String update_info = HOST + "user/update?";

	/**
	 * @Title: get_info
	 * @Description: 获得用户信息
	 */
	public static final String get_info = HOST + "user/get?";

	/**
	 * @Title: get_experience
	 * @Description: 获得用户经验值
	 */
	public static final String get_experience = HOST
			+ "bbs/ranklist?source=android&uid=";

	/**
	 * @Title: F_SENDPOST
	 * @Description: 发布话题
	 */
	public static final String F_SENDPOST = HOST + "bbs/sendpost?";

	/**
	 * @Title: BBS_FORUMLIST
	 * @Description: 论坛列表
	 */
	public static final String BBS_FORUMLIST = HOST + "bbs/forumlist?";

	/**
	 * @Title: BBS_FORUMLIST_DEFAULT
	 * @Description: 论坛默认列表
	 */
	public static final String BBS_FORUMLIST_DEFAULT = HOST + "bbs/favorite?";

	/**
	 * @Title: BBS_FORUMLIST
	 * @Description: 论坛列表
	 */
	public static final String BBS_FORUMLISTRIGHT = HOST
			+ "bbs/forumlist?";

	/**
	 * @Title: BBS_DELFAV
	 * @Description: 删除收藏
	 */
	public static final String BBS_DELFAV = HOST + "bbs/delfav?";

	/**
	 * @Title: BBS_ADDFAV
	 * @Description: 添加收藏
	 */
	public static final String BBS_ADDFAV = HOST + "bbs/addfav?";

	// 论坛收藏列表
	public static final String BBS_COLLECT_LIST = HOST + "bbs/favorite/list?";

	// 话题是否收藏
	public static final String TOPIC_IS_COLLECT = HOST + "bbs/isfav?";

	/**
	 * @Title: TODAY_ALL_TASK
	 * @Description: 每日任务
	 */
	public static final String TODAY_ALL_TASK = HOST + "app/task/today?";

	/**
	 * Second base, independent of HOST. HOST_ASK, MY_JIFEN, MY_RULE, ASK_SHARE, SEARCH_ASK_DETAIL,
	 * YI_MIAO, SHEN_GAO_TI_ZHONG and URL_SIGN_IN are built on it, so changing this one value moves
	 * all of them.
	 */
	public static final String APP_FOR_H5 = "http://apps.example/";

	/**
	 * Must stay declared after APP_FOR_H5, because Java rejects a forward reference by simple name
	 * in a field initialiser. ASK_EXPERT_DETAIL joins it with a page name, giving APP_FOR_H5 +
	 * "ask/" + "ask_expert_ans.html?".
	 */
	public static final String HOST_ASK = APP_FOR_H5 + "ask/";

	public static final String BBS_THREAD = HOST + "bbs/thread?";

	// 论坛详情
	public static final String yl_bbs_viewThread = HOST
			+ "bbs/post?source=android&limit=20&";

	/** 论坛广告轮播图图片 */

	public static final String BBS_IMGGROUP = HOST + "bbs/list/forum_top?";

	/** 推荐板块 */

	public static final String BBS_RECFORUM = HOST + "bbs/recforum?";

	/**
	 * 获取用户基本信息增加判断IM考试
	 */
	public static final String APP_MINE_USER_INFO = HOST + "app/user/info?";
	/**
	 * 获取用户全部信息
	 */
	public static final String ACCOUNT_INFO = HOST + "user/app?";

	/**
	 * 获取用户积分
	 */
	public static final String APP_MINE_USER_STATE = HOST
			+ "bbs/user_stat?source=android&uid=";

	/**
	 * 首页内容 category,lng,lat,gestation,page
	 */
	public static final String APP_HOME_INDEX = HOST + "app/153/index?";

	/**
	 * 最新咨询
	 */
	public static final String EXPERT_RECENTLY_CONSULTING = HOST
			+ "health/list/latest?";

	/**
	 * 咨询内容详情页
	 */
	public static final String ASK_EXPERT_DETAIL = HOST_ASK
			+ "ask_expert_ans.html?";

	/**
	 * 提交咨询
	 */
	public static final String HEALTH_ASK_SUBMIT = HOST + "health/doctor/question?";

	// 专家团
	public static final String HOME_EXPERT = HOST + "v1/expert/lecture?";

	// 专家栏目首页
	public static final String HEALTH_EXPERT_GETCOLUMNLIST = HOST
			+ "health/expert/getcolumnlist?";

	// 咨询问题分类
	public static final String HEALTH_EXPERT_CATALOG = HOST + "health/consumer/question/type?";

	// 最新话题
	public static final String HEALTH_TOPIC_LATESTTOPIC = HOST + "health/topic/latesttopic?";

	// 获取所用专家
	public static final String ASK_ALL_EXPERT = HOST + "health/expert/list?";

	// 专家详细信息
	public static final String EXPERT_INFO = HOST + "health/expert/getdetail?";

	// 今日精选
	public static final String T_LIST = HOST + "cms/today/lists2?";

	/** 备孕百科 */
	public static final String ENCYCLOPEDIA = HOST + "cms/zhishi/lists?";

	/** 备孕工具化 */
	public static final String QUICK_H5 = "http://m.example/ask/apps/quickquestion";
	/**
	 * Like QUICK_H5 just above, this is a whole literal address with no base constant and no
	 * trailing '?'. It is used as is and does not follow changes to HOST or APP_FOR_H5.
	 */
	public static final String MYTALK_H5 = "http://m.example/ask/apps/my";

	/**
	 * @category id
	 */
	public static final String ASK_DETAIL = HOST + "ask/getbyid?";

	/**
	 * 获取内容 category contentType page limit
	 */
	public static final String TODAY_LIST = HOST + "cms/today/list?";

	/**
	 * The app/153/ segment is repeated as a literal here and in APP_HOME_INDEX,
	 * COMMIT_TASK_FEED_BACK and COMMIT_REMIND_TASK, so changing it means editing all four.
	 */
	public static final String APP_HOME_TASK = HOST + "app/153/task?";

	/**
	 * Holds the same string as ASK_LIST below. They are separate constants, so editing one leaves
	 * the other on the old path.
	 */
	public static final String RECOMMEND_ASD = HOST + "ask/essence/getessencebybirth?";

	/**
	 * 获得标签
	 */
	public static final String ASK_LABEL = HOST + "ask/getkeywordbybirth?";

	/**
	 * 专家问答列表页
	 */
	public static final String ASK_LIST = HOST + "ask/essence/getessencebybirth?";

	/**
	 * 专家精选
	 */
	public static final String ASK_CHOISE = HOST
			+ "expert/ask/goodquestion?";

	/**
	 * 搜索全部
	 */
	public static final String ASK_SEARCH = HOST + "ask/search?";

	public static final String ASK_SEARCH_STR = HOST + "ask/list/search?";

	/**
	 * Its path lies under 3g/label/, not under ask/ like the constants around it;
	 * ASK_SEARCH_CLASSIFY below uses ask/label/list? instead.
	 */
	public static final String ASK_SEARCH_CLASS = HOST + "3g/label/get?";

	// 搜索标签
	public static final String ASK_SEARCH_CLASSIFY = HOST
			+ "ask/label/list?";

	/**
	 * 专家问答
	 */
	public static final String ASK_EXPERT = HOST + "ask/schedulingList?";

	public static final String ASK_EXPERT_CHAT_LIST = HOST + "health/doctor/lists?";

	public static final String EXPERT_CONSULTATION = HOST + "expert/consultation/getlist?";

	/**
	 * 收藏
	 */
	public static final String ASK_COLLECT = HOST + "ask/collect/set?";

	/**
	 * 取消收藏
	 */
	public static final String ASK_CANAL_COLLECT = HOST + "ask/collect/del?";

	/**
	 * Articles are collected through the relation/collect/ routes (list, add, del, check), while
	 * questions use ask/collect/ with set, del, status and lists. The two families name their
	 * verbs differently, so a caller should stay within one.
	 */
	public static final String ART_COLLECT_LIST = HOST + "relation/collect/list?";

	public static final String ASK_COLLECT_LIST = HOST + "ask/collect/lists?";

	public static final String ARTICAL_COLLECT = HOST + "relation/collect/add?";

	public static final String ARTICAL_CANAL_COLLECT = HOST + "relation/collect/del?";
	public static final String ARTICAL_IS_COLLECT = HOST + "relation/collect/check?";
	/**
	 * 是否收藏
	 */
	public static final String ASK_IS_COLLECT = HOST + "ask/collect/status?";

	/**
	 * 评论
	 */
	public static final String ASK_REPLY_STRING = HOST + "health/consumer/chat/reply?";

	/**
	 * These three routes share the jifen/v1/task/ prefix (share, sign, walk), and
	 * APP_STEP_GET_JIFEN reads from the same prefix with getwalk.
	 */
	public static final String AFTER_SHARE = HOST + "jifen/v1/task/share?";

	public static final String APP_SIGN = HOST + "jifen/v1/task/sign?";

	public static final String APP_STEP_JIFEN = HOST + "jifen/v1/task/walk?";

	/**
	 * Built on APP_FOR_H5, not HOST, so this constant and MY_RULE move with the page base rather
	 * than the API base.
	 */
	public static final String MY_JIFEN = APP_FOR_H5 + "my/coindetail?";

	public static final String MY_RULE = APP_FOR_H5 + "my/rule?";

	/**
	 * Because HOST ends in app/, these resolve to app/app/task/mutip? and app/app/task/impl/get?.
	 * The third line of the group leaves that prefix for jifen/v1/task/getwalk?.
	 */
	public static final String APP_STEP = HOST	+ "app/task/mutip?";
	public static final String APP_STEP_GET = HOST	+ "app/task/impl/get?";
	public static final String APP_STEP_GET_JIFEN = HOST	+ "jifen/v1/task/getwalk?";

	/**
	 * APP_FOR_H5 + "ask/" equals HOST_ASK, so this constant and SEARCH_ASK_DETAIL are the same
	 * strings as HOST_ASK + "ask_detail_share.html?" and HOST_ASK + "ask_detail.html?".
	 */
	public static final String ASK_SHARE = APP_FOR_H5 + "ask/ask_detail_share.html?";

	public static final String SEARCH_ASK_DETAIL = APP_FOR_H5 + "ask/ask_detail.html?";

	/**
	 * 补充问答
	 */
	public static final String CHUN_YU_QUESTION_ADD = HOST + "health/doctor/additional?";

	/**
	 * 查看咨询情况
	 */
	public static final String CHUN_YU_DOCTOR_DETAIL = HOST + "healt/doctor/expertinfo?";
	public static final String HEALTH_CONSUMER_CHAT_WAIT = HOST + "health/consumer/chat/wait?";
	/**
	 * Same string as ASK_REPLY_STRING above. The wait, reply and finish routes here and
	 * HEALTH_CONSUMER_CHAT below all share the health/consumer/chat/ prefix.
	 */
	public static final String HEALTH_CONSUMER_CHAT_REPLY = HOST + "health/consumer/chat/reply?";
	public static final String HEALTH_CONSUMER_CHAT_FINISH = HOST + "health/consumer/chat/finish?";

	public static final String HEALTH_CONSUMER_CHAT = HOST + "health/consumer/chat/wait_race_result?";

	/**
	 * 医生状态
	 */
	public static final String CHUN_YU_CONVERSATION_STATE = HOST + "health/doctor/status?";

	/**
	 * Ends in "id=", so the caller appends only the id value; for example, 42 gives
	 * health/doctor/first?id=42. Any further parameter needs a leading '&'.
	 */
	public static final String CHUN_YU_DOCTOR_FRIST = HOST + "health/doctor/first?id=";

	public static final String CHUN_YU_COMMENT = HOST + "health/doctor/comment?";

	public static final String CHUN_YU_CLOSE_QUESTION = HOST + "health/doctor/finish?";

	// 封面

	public static final String COVER_BABY = HOST + "cms/loading/lists?";

	// 启动广告
	public static final String ASK_AD = HOST + "cms/loading/getadvertise?";
	/**
	 * 首页积分活动
	 */
	public static final String APP_JIFEN_ACTIVITY = HOST + "activity/index?";

	/**
	 * bbsCommentListAttentionDao1首页推荐方法
	 */
	public static final String RECFORUM = HOST + "bbs/recforum?";

	// 今日推荐
	public static final String TODAY_RECAMMEND = HOST + "bbs/apprec?";

	// 今日调查
	public static final String TODAY_INVESTIGATION = HOST + "bbs/poll/search?";
	public static final String TODAY_INVESTIGATION_SEND = HOST + "bbs/poll/send?";

	/**
	 * 宝宝今日任务反馈
	 */

	public static final String COMMIT_TASK_FEED_BACK = HOST	+ "app/153/feedback?";

	/**
	 * 提交提醒任务
	 */

	public static final String COMMIT_REMIND_TASK = HOST	+ "app/153/remind?";

	// **********************************************************************************************************************************
	// 同步数据接口
	// *********************************************************************************************************************************
	/**
	 * 同步开始
	 */
	public static final String SYNC_START = HOST	+ "app/sync/start?";
	/**
	 * The five sync routes sit under app/sync/. The constants fix no order among start, status,
	 * upload, finish and finishall; that order is left to the code that issues the requests.
	 */
	public static final String SYNC_STATE = HOST	+ "app/sync/status?";
	public static final String SYNC_FINISH_ALL = HOST	+ "app/sync/finishall?";

	public static final String SYNC_END = HOST + "app/sync/finish?";

	public static final String SYNC_COMMIT = HOST	+ "app/sync/upload?";

	// ****************************************************************************************************************************************************
	// 宝宝诊间
	// ****************************************************************************************************************************************************
	// 宝宝诊间问诊列表

	public static final String HEALTH_CONLUST_DIRECT = HOST + "health/conlust/direct?";
	/**
	 * The quick and direct lists share health/conlust/, while the delete on the next line uses
	 * health/consult/, so the three do not share one prefix.
	 */
	public static final String HEALTH_CONLUST_QUICK = HOST + "health/conlust/quick?";
	public static final String MY_ZIXUN_DELETE = HOST + "health/consult/delete?";

	/*
	 * 上传评价
	 */
	public static final String HEALTH_CONSUMER_COMMENT_ADD = HOST	+ "health/consumer/comment/add?";

	/*
	 * 错误信息反馈
	 */
	public static final String FEEDBACK = HOST + "app/feedback?";

	/*
	 * app更新
	 */
	public static final String APP_UPDATE = HOST + "app/setting?";

	/*
	 * 用户反馈审核接口
	 */
	public static final String APP_USER_IM_AUDIT = HOST + "app/user_im_audit?";

	public static final String APP_MUPSIC = HOST + "app/home/music?";

	/*
	 * 孕妈分析
	 */

	public static final String APP_MOM = HOST + "app/mominfo?";

	/*
	 * 用户账号升级
	 */
	public static final String A_SINA_CONTENT = HOST + "user/sinaconnect?";
	/**
	 * Each account-link route sits under user/ beside A_SINA_CONTENT and differs only in its
	 * connect segment.
	 */
	public static final String A_WEIXIN_CONTENT = HOST + "user/wechatconnect?";
	public static final String A_QQ_CONTENT = HOST + "user/qqconnect?";

	/*
	 * app提醒设置
	 */
	public static final String APP_SETTING_TIXING = HOST + "app/push/lists?";
	/*
	 * appPageMenu
	 */
	public static final String PAGE_MENU = HOST + "app/menu?";
	// app提醒设置修改
	public static final String APP_SETTING_TIXING_SET = HOST + "app/push/setup?";

	// 直播数据统计
	public static final String APP_CHANGE_STATISTICS = HOST
			+ "tool/pv/index?";

	// 专家
	public static final String EXPERT_GETTIME = HOST + "expert/gettime?";

	/**
	 * The EXPERT_* constants from EXPERT_GETTIME to EXPERT_ASK_GETQUESTION share the expert/
	 * prefix. This sets them apart from the health/expert/ and v1/expert/ routes used by
	 * HEALTH_EXPERT_GETCOLUMNLIST, EXPERT_INFO, HOME_EXPERT and APP_HOTSPOT.
	 */
	public static final String EXPERT_VISIT_INC = HOST + "expert/visit/inc?";

	public static final String EXPERT_REG = HOST + "expert/reg?";

	public static final String EXPERT_LOGIN = HOST + "expert/login?";

	public static final String EXPERT_SEND = HOST + "expert/send?";

	public static final String EXPERT_GET = HOST + "expert/get?";

	public static final String EXPERT_COIN_GET = HOST + "expert/coin/get?";

	public static final String EXPERT_COIN_ADD = HOST + "expert/coin/add?";

	public static final String EXPERT_COMMENT_ADD = HOST	+ "expert/comment/add?";

	public static final String EXPERT_COMMENT_GETLIST = HOST + "expert/comment/getlist?";

	public static final String EXPERT_LEVEL_GETLIST = HOST	+ "expert/level/getlist?";

	public static final String EXPERT_GETCATEGORY = HOST	+ "expert/getcategory?";

	public static final String EXPERT_GETLIST = HOST	+ "expert/getlist?";

	public static final String EXPERT_MSG_SEND = HOST + "expert/msg/send?";

	public static final String EXPERT_ASK_GETLEVEL = HOST + "expert/ask/getlevel?";

	public static final String EXPERT_ASK_GETQUESTION = HOST + "expert/ask/getquestion?";

	// 每日答疑统计
	public static final String APP_CHANGE = HOST + "health/v1/expand?";
	// 直播
	public static final String VIEWCOUNT = HOST + "live/viewcount?";

	/**
	 * Live-room routes sit under live/, from VIEWCOUNT here down to CREATE_ROOM, FANS_ENTER and
	 * FANS_EXIT further on. Entry and exit are four separate routes: anchorenter, anchorquit,
	 * fansenter and fansquit.
	 */
	public static final String LIKE_COUNT = HOST + "live/changelikecount?";

	public static final String CLOSE_LIVE_ROOM = HOST + "live/anchorquit?";

	public static final String GET_ROOM_LIST = HOST	+ "live/fetchlist?";

	public static final String ANCHOR_INFO = HOST	+ "live/anchorinfo?";

	public static final String APP_HUIFANG = HOST + "live/messagelist?";

	// 主播权限
	public static final String IS_LIVE_PERMISSION = HOST + "live/anchorright?";
	// 手动
	public static final String ADD_MANUAL = HOST + "app/manual/add?";

	public static final String ADD_MANUAL_LIST = HOST	+ "app/manual/get?";

	public static final String DEL_MANUAL = HOST + "app/manual/delete?";

	// 小凳子帮助页
	public static final String GETINFO = "http://help.example/index.html?";

	/**
	 * A full literal page address that is not built from a base. TEST_SHARE below ends in the same
	 * page path on another host, so the caller picks between them by which constant it reads.
	 */
	public static final String LIVE_SHARE = "http://m.example/jk/live/10005.html";

	public static final String TEST_SHARE = "http://testapps.example/health/live/10005.html";

	/*
	 * 问我：
	 */
	public static final String ASK_SUB = HOST + "ask/add?";
	public static final String APP_FOUND = HOST + "app/found?";
	/**
	 * Already carries a full query, key=mine, on the same route as APP_FOUND, so anything appended
	 * must start with '&', as in APP_MINE_ITEM + "&page=1". APP_FOUND instead ends in '?' and
	 * takes the key from the caller.
	 */
	public static final String APP_MINE_ITEM = HOST + "app/found?key=mine";

	public static final String APP_TASK_IMPL = HOST + "app/task/impl?";

	public static final String IS_ADD_YAODOU = HOST + "activity/useraction?";

	// 话题点赞接口
	public static final String BBS_HOT_THREAD = HOST + "bbs/hot_thread?";

	// 直播使用的接口
	public static final String  CREATE_ROOM = HOST + "live/anchorenter?";

	/**
	 * 推广
	 */
	public static final String APP_HOTSPOT = HOST + "v1/expert/hotspot?";//园丁

	public static final String APP_JIANG = HOST + "v1/expert/forum?";// 奖

	/**
	 * 宝宝
	 */
	public static final String YI_MIAO = APP_FOR_H5	+ "app/task/vaccine.html";
	/**
	 * These two end in .html with no '?', so a caller adding parameters must supply the '?'
	 * itself.
	 */
	public static final String SHEN_GAO_TI_ZHONG = APP_FOR_H5	+ "app/task/stature.html";



	// 趣问
	public static final String BBS_SENDTHREAD = HOST + "bbs/sendthread?";
	// 话题点赞
	public static final String BBS_ACTIVE = HOST + "bbs/active/list?";



	/**
	 * Paired with FANS_EXIT below (fansenter and fansquit), just as CREATE_ROOM and
	 * CLOSE_LIVE_ROOM pair anchorenter with anchorquit.
	 */
	public static final String FANS_ENTER = HOST	+ "live/fansenter?";


	public static final String FANS_EXIT = HOST + "live/fansquit?";

	/*
	 * 准爸爸签到接口
	 */
	public static final String URL_SIGN_IN = APP_FOR_H5	+ "expect/tools/sign.html?";

	// 论坛圈子
	public static final String BBS_SPACE = HOST + "bbs/space?";

	// 妈妈圈热度回复话题接口
	public static final String BBS_ADMIN = HOST + "bbs/list/manager?";
	
}
