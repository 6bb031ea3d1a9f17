/*
 * Maps the home-page response. The root holds one data object, and TodayMainDataEntity has one
 * field per module: most are lists of a nested item type, and two, index_ad and live, are single
 * objects. Apart from TodayKnowdgeEntity.setCatalog nothing here has setters or constructors, so
 * values arrive only by matching JSON keys to field names; renaming any field, even a private one,
 * stops it from being filled. A key the response omits leaves its field null for objects, lists
 * and strings, 0 for ints and false for booleans. Each getter returns the field itself without
 * copying.
 */
package com.calratra.expect.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页每日数据（app/153/index、app/153/task、app/task/today 返回的 data），由 Gson 解析。
 * 字段名与 JSON 的键一致。
 */
public class TodayMainEntity {

	/**
	 * Stays null when the response has no data object; every module is read through it, so check
	 * it first.
	 */
	private TodayMainDataEntity data;

	public TodayMainDataEntity getData() {
		return data;
	}

	/**
	 * 一天的全部内容：各个列表为空时对应模块隐藏。
	 */
	public static class TodayMainDataEntity {
		/**
		 * first, knowledge, apprec, ad and topic all use the TodayKnowdgeEntity item type, so a
		 * key that one module never sends simply stays null in its items.
		 */
		private ArrayList<TodayKnowdgeEntity> first;
		private ArrayList<TodayKnowdgeEntity> knowledge;
		private ArrayList<TodayKnowdgeEntity> apprec;
		private ArrayList<TodayKnowdgeEntity> ad;
		private ArrayList<TodayKnowdgeEntity> topic;
		private ArrayList<Benefit> benefits;
		private ArrayList<Tool> tools;
		/**
		 * bbs, forum, feedback and poll_search are declared as List while the rest are ArrayList.
		 * Either way a missing module leaves null, not an empty list, so a caller that hides empty
		 * modules must test for both.
		 */
		private List<TodayBbs> bbs;
		private List<Forum> forum;
		private ArrayList<TodayTaskEntitiy> task;
		private ArrayList<Remind> remind;
		private List<FeedBack> feedback;
		private List<TodayPollSearchEntity> poll_search;
		private ArrayList<Recipe> recipes;
		private ArrayList<TodayEducation> education;
		private ArrayList<ToadyHealthEntity> health;
		/**
		 * index_ad and live are single objects rather than lists, and are left null when the
		 * module is absent.
		 */
		private IndexAd index_ad;
		private Live live;

		public ArrayList<TodayKnowdgeEntity> getFirst() {
			return first;
		}

		public ArrayList<TodayKnowdgeEntity> getKnowledge() {
			return knowledge;
		}

		public ArrayList<TodayKnowdgeEntity> getApprec() {
			return apprec;
		}

		public ArrayList<TodayKnowdgeEntity> getAd() {
			return ad;
		}

		public ArrayList<TodayKnowdgeEntity> getTopic() {
			return topic;
		}

		public ArrayList<Benefit> getBenefits() {
			return benefits;
		}

		public ArrayList<Tool> getTools() {
			return tools;
		}

		public List<TodayBbs> getBbs() {
			return bbs;
		}

		public List<Forum> getForum() {
			return forum;
		}

		public ArrayList<TodayTaskEntitiy> getTask() {
			return task;
		}

		public ArrayList<Remind> getRemind() {
			return remind;
		}

		public List<FeedBack> getFeedback() {
			return feedback;
		}

		public List<TodayPollSearchEntity> getPoll_search() {
			return poll_search;
		}

		public ArrayList<Recipe> getRecipes() {
			return recipes;
		}

		public ArrayList<TodayEducation> getEducation() {
			return education;
		}

		public ArrayList<ToadyHealthEntity> getHealth() {
			return health;
		}

		public IndexAd getIndex_ad() {
			return index_ad;
		}

		public Live getLive() {
			return live;
		}
	}

	/**
	 * 知识、推荐、广告、话题等条目。function_name/function_value 交给 UrlLink 处理。
	 * funtion、value、catalog、catalogName、title 直接被 TodayListview 读取。
	 */
	public static class TodayKnowdgeEntity {
		private String image;
		/**
		 * title, funtion, value, catalog and catalogName are public, so code can read them without
		 * getters; their names are also the JSON keys, spelling included.
		 */
		public String title;
		private String content;
		private String function_name;
		private String function_value;
		public String funtion;
		public String value;
		public String catalog;
		public String catalogName;
		private String daystart;
		/**
		 * height and width read 0 when not sent, so an int ratio height / width with width 0
		 * throws ArithmeticException; any ratio built from them needs a zero check.
		 */
		private int height;
		private int width;

		public String getImage() {
			return image;
		}

		public String getTitle() {
			return title;
		}

		public String getContent() {
			return content;
		}

		public String getFunction_name() {
			return function_name;
		}

		public String getFunction_value() {
			return function_value;
		}

		public String getCatalog() {
			return catalog;
		}

		/**
		 * The only setter in this file. It lets code overwrite catalog after parsing, and because
		 * the field is public, a direct assignment does the same.
		 */
		public void setCatalog(String catalog) {
			this.catalog = catalog;
		}

		public String getCatalogName() {
			return catalogName;
		}

		public String getDaystart() {
			return daystart;
		}

		public int getHeight() {
			return height;
		}

		public int getWidth() {
			return width;
		}
	}

	/** 签到福袋：id 1 签到，2 邀请，3 抽奖 */
	public static class Benefit {
		/**
		 * A missing id reads as 0, which matches none of the three documented kinds.
		 */
		private int id;
		private String title;
		private String image;
		private String link;

		public int getId() {
			return id;
		}

		public String getTitle() {
			return title;
		}

		public String getImage() {
			return image;
		}

		public String getLink() {
			return link;
		}
	}

	/** 首页工具栏的一项，is_native==1 时按 code 打开本地功能 */
	public static class Tool {
		private String title;
		private String image;
		private String code;
		private String link;
		/**
		 * Reads 0 when absent, so such a tool is not treated as native under the ==1 rule.
		 */
		private int is_native;
		private int login;

		public String getTitle() {
			return title;
		}

		public String getImage() {
			return image;
		}

		public String getCode() {
			return code;
		}

		public String getLink() {
			return link;
		}

		public int getIs_native() {
			return is_native;
		}

		public int getLogin() {
			return login;
		}
	}

	/** 精选帖子 */
	public static class TodayBbs {
		private String title;
		private String picurl;
		private String fname;
		/** 旧版首页使用的版块名 */
		private String forumName;
		/**
		 * views and replies are text as sent, so counting or sorting by them needs parsing, which
		 * fails on null or non-digit values.
		 */
		private String views;
		private String replies;
		private String resource;

		public String getTitle() {
			return title;
		}

		public String getPicurl() {
			return picurl;
		}

		public String getFname() {
			return fname;
		}

		public String getForumName() {
			return forumName;
		}

		public String getViews() {
			return views;
		}

		public String getReplies() {
			return replies;
		}

		public String getResource() {
			return resource;
		}
	}

	/** 育儿热点 */
	public static class Forum {
		private String title;
		private String image;
		private String description;
		private String url;

		public String getTitle() {
			return title;
		}

		public String getImage() {
			return image;
		}

		public String getDescription() {
			return description;
		}

		public String getUrl() {
			return url;
		}
	}

	/** 每日任务：exec_times 为需完成次数，impl_times 为已完成次数 */
	public static class TodayTaskEntitiy {
		private String code;
		private String detailid;
		private String detail_name;
		private String detail_url;
		private String task_url;
		private String remark;
		/**
		 * Both counts read 0 when absent. For example, a task with exec_times 3 and impl_times 1
		 * has 2 runs left, and one sent with neither key reads 0 of 0.
		 */
		private int exec_times;
		private int impl_times;
		private String exec_prompt;
		private String ad_ico_url;
		private String ad_pic_url;
		private String ad_url;

		public String getCode() {
			return code;
		}

		public String getDetailid() {
			return detailid;
		}

		public String getDetail_name() {
			return detail_name;
		}

		public String getDetail_url() {
			return detail_url;
		}

		public String getTask_url() {
			return task_url;
		}

		public String getRemark() {
			return remark;
		}

		public int getExec_times() {
			return exec_times;
		}

		public int getImpl_times() {
			return impl_times;
		}

		public String getExec_prompt() {
			return exec_prompt;
		}

		public String getAd_ico_url() {
			return ad_ico_url;
		}

		public String getAd_pic_url() {
			return ad_pic_url;
		}

		public String getAd_url() {
			return ad_url;
		}
	}

	/** 提醒任务 */
	public static class Remind {
		private String name;
		/**
		 * remind_count is an int, so a missing key reads as 0 rather than null.
		 */
		private int remind_count;
		private String health_pushid;
		private int ugid;

		public String getName() {
			return name;
		}

		public int getRemind_count() {
			return remind_count;
		}

		public String getHealth_pushid() {
			return health_pushid;
		}

		public int getUgid() {
			return ugid;
		}
	}

	/** 任务反馈，最多三个选项 */
	public static class FeedBack {
		private int ugid;
		private String title;
		private int option_type;
		/**
		 * user_optionid and Option.optionid are both ints, so they can be compared directly with
		 * ==; a missing user_optionid reads as 0.
		 */
		private int user_optionid;
		private String ad_ico_url;
		private String ad_url;
		/**
		 * The three-option limit is not enforced here: the list holds whatever the response sends,
		 * and it is null when the key is missing.
		 */
		private List<Option> option;

		public int getUgid() {
			return ugid;
		}

		public String getTitle() {
			return title;
		}

		public int getOption_type() {
			return option_type;
		}

		public int getUser_optionid() {
			return user_optionid;
		}

		public String getAd_ico_url() {
			return ad_ico_url;
		}

		public String getAd_url() {
			return ad_url;
		}

		public List<Option> getOption() {
			return option;
		}

		public static class Option {
			private int optionid;
			private String title;

			public int getOptionid() {
				return optionid;
			}

			public String getTitle() {
				return title;
			}
		}
	}

	/** 调查问卷 */
	public static class TodayPollSearchEntity {
		private String subject;
		/**
		 * submit reads false when the key is missing, the same as an explicit false.
		 */
		private boolean submit;
		private String ad_ico_url;
		private String ad_url;
		private Poll poll;

		public String getSubject() {
			return subject;
		}

		public boolean isSubmit() {
			return submit;
		}

		public String getAd_ico_url() {
			return ad_ico_url;
		}

		public String getAd_url() {
			return ad_url;
		}

		public Poll getPoll() {
			return poll;
		}

		/**
		 * Poll pairs an Info header with the option list. tid appears in Info and again on each
		 * ListItem, and nothing here checks that the values agree.
		 */
		public static class Poll {
			private Info info;
			private ArrayList<ListItem> list;

			public Info getInfo() {
				return info;
			}

			public ArrayList<ListItem> getList() {
				return list;
			}
		}

		public static class Info {
			private String tid;

			public String getTid() {
				return tid;
			}
		}

		public static class ListItem {
			private String tid;
			private String polloptionid;
			private String polloption;
			/**
			 * votes and percent are kept as text, so a sum or bar width built from them needs
			 * parsing first; both are null when missing.
			 */
			private String votes;
			private String percent;
			/**
			 * choices reads false when absent, the same as an explicit false.
			 */
			private boolean choices;

			public String getTid() {
				return tid;
			}

			public String getPolloptionid() {
				return polloptionid;
			}

			public String getPolloption() {
				return polloption;
			}

			public String getVotes() {
				return votes;
			}

			public String getPercent() {
				return percent;
			}

			public boolean isChoices() {
				return choices;
			}
		}
	}

	/** 今日食谱，icon_type 0..3 选择角标颜色 */
	public static class Recipe {
		private String name;
		private String introduction;
		private String icon_title;
		/**
		 * Nothing here clamps icon_type to 0..3. A missing key reads 0, the first value of that
		 * range, while a value such as 5 reaches callers unchanged.
		 */
		private int icon_type;
		private String url;

		public String getName() {
			return name;
		}

		public String getIntroduction() {
			return introduction;
		}

		public String getIcon_title() {
			return icon_title;
		}

		public int getIcon_type() {
			return icon_type;
		}

		public String getUrl() {
			return url;
		}
	}

	/** 宝宝测评：code 决定显示测评卡片还是普通卡片 */
	public static class TodayEducation {
		/**
		 * Each list item carries its own code/msg/data envelope; code is text, and data is null
		 * when absent.
		 */
		private String code;
		private String msg;
		private EducationData data;

		public String getCode() {
			return code;
		}

		public String getMsg() {
			return msg;
		}

		public EducationData getData() {
			return data;
		}

		public static class EducationData {
			private String title;
			private String content;
			private String imgUrl;
			/**
			 * An int flag that reads 0 when the key is absent.
			 */
			private int videoOrImg;
			private String detailUrl;
			private String answerrecordUrl;
			private String nextMountAge;

			public String getTitle() {
				return title;
			}

			public String getContent() {
				return content;
			}

			public String getImgUrl() {
				return imgUrl;
			}

			public int getVideoOrImg() {
				return videoOrImg;
			}

			public String getDetailUrl() {
				return detailUrl;
			}

			public String getAnswerrecordUrl() {
				return answerrecordUrl;
			}

			public String getNextMountAge() {
				return nextMountAge;
			}
		}
	}

	/** 健康管理卡片，status/problem_status 决定显示哪种状态 */
	public static class ToadyHealthEntity {
		/**
		 * status and problem_status are ints that read 0 when missing, so a card without these
		 * keys looks the same as one sent with 0.
		 */
		private int status;
		private int problem_status;
		private String problem_status_title;
		private String health_status_title;
		private String health_url;
		private String history_url;
		private String report_url;
		private String bbs_tid;
		private String next_time;
		/**
		 * curr_cycle_days and curr_days are strings, so any day arithmetic on them needs parsing.
		 */
		private String curr_cycle_days;
		private String curr_days;
		/**
		 * null rather than empty when the response has no problem key.
		 */
		private List<Problem> problem;

		public int getStatus() {
			return status;
		}

		public int getProblem_status() {
			return problem_status;
		}

		public String getProblem_status_title() {
			return problem_status_title;
		}

		public String getHealth_status_title() {
			return health_status_title;
		}

		public String getHealth_url() {
			return health_url;
		}

		public String getHistory_url() {
			return history_url;
		}

		public String getReport_url() {
			return report_url;
		}

		public String getBbs_tid() {
			return bbs_tid;
		}

		public String getNext_time() {
			return next_time;
		}

		public String getCurr_cycle_days() {
			return curr_cycle_days;
		}

		public String getCurr_days() {
			return curr_days;
		}

		public List<Problem> getProblem() {
			return problem;
		}
	}

	/** 健康报告中的异常项 */
	public static class Problem {
		private String item_title;
		/**
		 * item_count reads 0 when missing.
		 */
		private int item_count;

		public String getItem_title() {
			return item_title;
		}

		public int getItem_count() {
			return item_count;
		}
	}

	/** 首页神八广告 */
	public static class IndexAd {
		private String title;
		/**
		 * ad_list can be null even when title is set, because each key is filled independently.
		 */
		private List<ShenBaAd> ad_list;

		public String getTitle() {
			return title;
		}

		public List<ShenBaAd> getAd_list() {
			return ad_list;
		}
	}

	public static class ShenBaAd {
		private String imageUrl;
		private String targetUrl;

		public String getImageUrl() {
			return imageUrl;
		}

		public String getTargetUrl() {
			return targetUrl;
		}
	}

	/** 首页直播：status 0 回放，1 直播，其它为预告；account_type 1 表示专家 */
	public static class Live {
		private String title;
		private String desc;
		private String frontcover;
		/**
		 * status and account_type are strings, so the documented values are matched as "0" and
		 * "1". A missing status is null, which matches neither and so falls into the remaining
		 * preview case when only those two are tested.
		 */
		private String status;
		private String account_type;
		private String play_url;
		private String history_url;
		private String userid;
		private String roomid;
		private String chatroom_id;
		/**
		 * expertInfo and userInfo are separate nested objects; either is null when not sent,
		 * whatever account_type says.
		 */
		private ExpertInfo expertInfo;
		private UserInfo userInfo;

		public String getTitle() {
			return title;
		}

		public String getDesc() {
			return desc;
		}

		public String getFrontcover() {
			return frontcover;
		}

		public String getStatus() {
			return status;
		}

		public String getAccount_type() {
			return account_type;
		}

		public String getPlay_url() {
			return play_url;
		}

		public String getHistory_url() {
			return history_url;
		}

		public String getUserid() {
			return userid;
		}

		public String getRoomid() {
			return roomid;
		}

		public String getChatroom_id() {
			return chatroom_id;
		}

		public ExpertInfo getExpertInfo() {
			return expertInfo;
		}

		public UserInfo getUserInfo() {
			return userInfo;
		}

		/**
		 * Only a picture and a name are kept for the expert.
		 */
		public static class ExpertInfo {
			private String pic;
			private String expertName;

			public String getPic() {
				return pic;
			}

			public String getExpertName() {
				return expertName;
			}
		}

		public static class UserInfo {
			private String avatarUrl;
			private String nickName;

			public String getAvatarUrl() {
				return avatarUrl;
			}

			public String getNickName() {
				return nickName;
			}
		}
	}
}
