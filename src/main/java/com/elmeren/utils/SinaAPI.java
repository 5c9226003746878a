/*
 * Wraps Weibo API endpoints as static calls that each return the raw response text. Every method
 * follows the same steps: build the endpoint URL by appending a path to Weibo.getSERVER(), fill a
 * WeiboParameters bundle that always starts with "source" set to the app key, and then call
 * weibo.request with the caller's Context and the Weibo instance's current access token. Read
 * methods use GET and methods that create content or follow a user use POST. No state is kept
 * between calls. A WeiboException is printed and swallowed, so callers get null and must check for
 * it before parsing.
 */
package com.elmeren.utils;

import android.content.Context;

import com.weibo.net.Weibo;
import com.weibo.net.WeiboException;
import com.weibo.net.WeiboParameters;

public class SinaAPI {
	
	/**
	 * Sends only the "source" parameter, with no uid, page or count, so whatever the server
	 * defaults to for those is what comes back.
	 */
	public static String getUserTimeLine(Context context,Weibo weibo) {
		String statuses = null;
		String url = Weibo.getSERVER() + "statuses/user_timeline.json"; 
		WeiboParameters bundle = new WeiboParameters();
		bundle.add("source", Weibo.getAppKey());
		try {
			statuses = weibo.request(context, url, bundle, "GET", weibo.getAccessToken());
		} catch (WeiboException e) {
			e.printStackTrace();
		}
		return statuses;
	}
	
	/**
	 * Page size is fixed at 25 here, while the caller picks the page. The "trim_user" value of "1"
	 * and the "base_app" and "feature" values of "0" are always sent unchanged.
	 */
	public static String getSinaTimeLine(Context context,Weibo weibo,String uid,String page) {
		String statuses = null;
		String url = Weibo.getSERVER() + "statuses/user_timeline.json"; 
		WeiboParameters bundle = new WeiboParameters();
		bundle.add("source", Weibo.getAppKey());
		bundle.add("uid", uid);
		bundle.add("count", "25");
		bundle.add("page", page);
		bundle.add("base_app", "0");
		bundle.add("feature", "0");
		bundle.add("trim_user", "1");
		try {
			statuses = weibo.request(context, url, bundle, "GET", weibo.getAccessToken());
		} catch (WeiboException e) {
			e.printStackTrace();
		}
		return statuses;
	}
	
	/**
	 * Unlike the timeline methods, the page size and cursor come from the caller rather than being
	 * fixed. "trim_status" is always sent as "1".
	 */
	public static String getSinaFriends(Context context,Weibo weibo,String uid,String page,String count,String cursor) {
		String statuses = null;
		String url = Weibo.getSERVER() + "friendships/friends.json"; 
		WeiboParameters bundle = new WeiboParameters();
		bundle.add("source", Weibo.getAppKey());
		bundle.add("uid", uid);
		bundle.add("count", count);
		bundle.add("page", page);
		bundle.add("trim_status", "1");
		bundle.add("cursor", cursor);
		try {
			statuses = weibo.request(context, url, bundle, "GET", weibo.getAccessToken());
		} catch (WeiboException e) {
			e.printStackTrace();
		}
		return statuses;
	}
	
	/**
	 * Looks up a single status by its id and returns null if the request throws.
	 */
	public static String statusesShow(Context context,Weibo weibo,String id) {
		String status = null;
		String url = Weibo.getSERVER() + "statuses/show.json"; 
		WeiboParameters bundle = new WeiboParameters();
		bundle.add("source", Weibo.getAppKey());
		bundle.add("id", id);
		try {
			status = weibo.request(context, url, bundle, "GET", weibo.getAccessToken());
		} catch (WeiboException e) {
			e.printStackTrace();
		}
		return status;
	}
	
	/**
	 * The page size is fixed at 20, and author_filter is passed straight through as
	 * "filter_by_author" without any checking.
	 */
	public static String commentsShow(Context context,Weibo weibo,String wid,String page,String author_filter) {
		String comments = null;
		String url = Weibo.getSERVER() + "comments/show.json"; 
		WeiboParameters bundle = new WeiboParameters();
		bundle.add("source", Weibo.getAppKey());
		bundle.add("id", wid);
		bundle.add("count", "20");
		bundle.add("page", page);
		bundle.add("filter_by_author", author_filter);
		try {
			comments = weibo.request(context, url, bundle, "GET", weibo.getAccessToken());
		} catch (WeiboException e) {
			e.printStackTrace();
		}
		return comments;
	}
	
	/**
	 * Builds the same query shape as commentsShow (id, a count of 20, page and filter_by_author)
	 * but sends it to the repost timeline endpoint.
	 */
	public static String statusesRepostTimeLine(Context context,Weibo weibo,String wid,String page,String author_filter) {
		String statuses = null;
		String url = Weibo.getSERVER() + "statuses/repost_timeline.json"; 
		WeiboParameters bundle = new WeiboParameters();
		bundle.add("source", Weibo.getAppKey());
		bundle.add("id", wid);
		bundle.add("count", "20");
		bundle.add("page", page);
		bundle.add("filter_by_author", author_filter);
		try {
			statuses = weibo.request(context, url, bundle, "GET", weibo.getAccessToken());
		} catch (WeiboException e) {
			e.printStackTrace();
		}
		return statuses;
	}
	
	public static String usersShow(Context context,Weibo weibo,String uid) {
		String user = null;
		String url = Weibo.getSERVER() + "users/show.json"; 
		WeiboParameters bundle = new WeiboParameters();
		bundle.add("source", Weibo.getAppKey());
		bundle.add("uid", uid);
		try {
			user = weibo.request(context, url, bundle, "GET", weibo.getAccessToken());
		} catch (WeiboException e) {
			e.printStackTrace();
		}
		return user;
	}
	
	/**
	 * Both filters are always "0" here, so only the page number changes between calls.
	 */
	public static String comments2me(Context context,Weibo weibo, String next_page) {
		String comments = null;
		String url = Weibo.getSERVER() + "comments/to_me.json"; 
		WeiboParameters bundle = new WeiboParameters();
		bundle.add("source", Weibo.getAppKey());
		bundle.add("count", "20");
		bundle.add("page", next_page);
		bundle.add("filter_by_author", "0");
		bundle.add("filter_by_source", "0");
		try {
			comments = weibo.request(context, url, bundle, "GET", weibo.getAccessToken());
		} catch (WeiboException e) {
			e.printStackTrace();
		}
		return comments;
	}

	/**
	 * The same query as comments2me, sent to the mentions endpoint instead.
	 */
	public static String comments2mentions(Context context,Weibo weibo, String next_page) {
		String comments = null;
		String url = Weibo.getSERVER() + "comments/mentions.json"; 
		WeiboParameters bundle = new WeiboParameters();
		bundle.add("source", Weibo.getAppKey());
		bundle.add("count", "20");
		bundle.add("page", next_page);
		bundle.add("filter_by_author", "0");
		bundle.add("filter_by_source", "0");
		try {
			comments = weibo.request(context, url, bundle, "GET", weibo.getAccessToken());
		} catch (WeiboException e) {
			e.printStackTrace();
		}
		return comments;
	}
	
	/**
	 * Uses POST because it creates a comment. "comment_ori" is hard-coded to "1", whereas
	 * commentsReply lets the caller choose it.
	 */
	public static String commentsCreate(Context context,Weibo weibo, String comment, String id) {
			String comments = null;
			String url = Weibo.getSERVER() + "comments/create.json"; 
			WeiboParameters bundle = new WeiboParameters();
			bundle.add("source", Weibo.getAppKey());
			bundle.add("comment", comment);//评论内容
			bundle.add("id", id);//要评论某微博的ID。
			bundle.add("comment_ori", "1");
			try {
				comments = weibo.request(context, url, bundle, "POST", weibo.getAccessToken());
			} catch (WeiboException e) {
				e.printStackTrace();
			}
			return comments;
	}
	
	/**
	 * Needs both the comment id (cid) and the status id (id). "without_mention" is always "0", and
	 * the caller's ori value becomes "comment_ori".
	 */
	public static String commentsReply(Context context,Weibo weibo, String comment, String id,String ori,String cid) {
		String comments = null;
		String url = Weibo.getSERVER() + "comments/reply.json"; 
		WeiboParameters bundle = new WeiboParameters();
		bundle.add("source", Weibo.getAppKey());
		bundle.add("cid", cid);//需要回复的评论ID。
		bundle.add("id", id);//需要评论的微博ID。
		bundle.add("comment", comment);//评论内容。
		bundle.add("without_mention", "0");
		bundle.add("comment_ori", ori);
		try {
			comments = weibo.request(context, url, bundle, "POST", weibo.getAccessToken());
		} catch (WeiboException e) {
			e.printStackTrace();
		}
		return comments;
    }

	/**
	 * "is_comment" is always "1". The try block also covers building the URL and bundle, but only
	 * weibo.request can throw the WeiboException that is caught here.
	 */
	public static String statusesRepost(Context context,Weibo weibo, String content, String wid) {
		String comments = null;
		try {
			String url = Weibo.getSERVER() + "statuses/repost.json"; 
			WeiboParameters bundle = new WeiboParameters();
			bundle.add("source", Weibo.getAppKey());
			bundle.add("status", content);//要转发的微博正文
			bundle.add("id", wid);// 要转发的微博ID。
			bundle.add("is_comment", "1");
			comments = weibo.request(context, url, bundle, "POST", weibo.getAccessToken());
		} catch (WeiboException e) {
			e.printStackTrace();
		}
		return comments;
    }
	
	/**
	 * Picks the endpoint from whether a file is given. A non-null, non-empty file goes to
	 * upload.json, and anything else goes to update.json.
	 */
	public static String statusesUpload(Context context,Weibo weibo, String content, String lat, String lon,String annotations,String file) {
		String comments = null;
		String url = "";
		if(file!=null&&!"".equals(file)){
			url = Weibo.getSERVER() + "statuses/upload.json"; 
		}else{
			url = Weibo.getSERVER() + "statuses/update.json"; 
		}
		try {
			WeiboParameters bundle = new WeiboParameters();
			bundle.add("source", Weibo.getAppKey());
			bundle.add("status", content);//微博正文
			// This repeats the endpoint test, so "pic" is sent only when upload.json was chosen.
			// For example, file "" with lat "31.2" posts to update.json with lat but no pic.
			if(file!=null&&!"".equals(file)){
				bundle.add("pic", file);// 图片参数
			}
			if(lat != null && !"".equals(lat)){
				bundle.add("lat", lat);
			}
			// The longitude is sent under the key "long", not "lon". Like lat and annotations, it
			// is left out when it is null or empty.
			if(lon != null && !"".equals(lon)){
				bundle.add("long", lon);
			} 
			if(annotations != null && !"".equals(annotations)){
				bundle.add("annotations", annotations);
			} 
			comments = weibo.request(context, url, bundle, "POST", weibo.getAccessToken());
		} catch (WeiboException e) {
			e.printStackTrace();
		}
		return comments;
    }
	
	/**
	 * Follows the given uid with a POST and returns the raw response, or null if the request
	 * throws.
	 */
	public static String friendshipsCreate(Context context,Weibo weibo, String uid) {
		String result = null;
			String url = Weibo.getSERVER() + "friendships/create.json"; 
			WeiboParameters bundle = new WeiboParameters();
			bundle.add("source", Weibo.getAppKey());
			bundle.add("uid", uid);
			try {
				result = weibo.request(context, url, bundle, "POST", weibo.getAccessToken());
			} catch (WeiboException e) {
				e.printStackTrace();
			}
			return result;
	}
	
}
