/*
 * Fetches article lists from the server's single form-POST endpoint and turns each JSON row into a
 * NewsItem. Each method checks connectivity through NetUtil.isOnline and
 * NetworkUtil.isNetworkConnected, then builds a JSON request. It posts that request as a "json"
 * field, next to a "_sid" service name, to AppState.serverUrl via NetUtil.postIfOnline, and reads
 * the "msg" and "obj" fields of the reply. Any failure yields null rather than an empty list, so
 * callers must null-check: being offline, a null or empty reply, a "msg" other than the literal
 * compared below, or a JSON error.
 */
package app.network;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.finance.NewsItem;

public class ArticleApi {
	/**
	 * Paged query: the type goes inside a nested searchCondition object, and the reply's rows sit
	 * under obj.rows rather than directly in obj. For example page 2, rows 10 and type 3 send page
	 * 2, rows 10 and searchCondition {type: 3}.
	 */
	public static List<NewsItem> fetchArticlePage(int page, int rows,int type, Context context) {
		List<NewsItem> articleList = new ArrayList<NewsItem>();
		if (NetUtil.isOnline(context) && NetworkUtil.isNetworkConnected(context)) {
			try {
				JSONObject request = new JSONObject();
				JSONObject searchCondition = new JSONObject();
				searchCondition.put("type", type);
				request.put("page", page);
				request.put("rows", rows);
				request.put("searchCondition", searchCondition);
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("_sid", "articleInfoList"));
				nameValuePairs.add(new BasicNameValuePair("json", request.toString()));
				String json = NetUtil.postIfOnline(AppState.serverUrl,
						nameValuePairs, context);
				// A null body also stands for a non-200 status or a network error, because NetUtil
				// returns null in those cases.
				if (json == null || "".equals(json)) {
					return null;
				}
				JSONObject jsonObject = new JSONObject(json);
				String status = jsonObject.getString("msg");
				if ("SUCESS".equals(status)) {
		       		JSONArray list = jsonObject.getJSONObject("obj").getJSONArray("rows");
		       		for (int i = 0; i < list.length(); i++) {
		       			JSONObject obj = list.getJSONObject(i);
		       			NewsItem newsItem = new NewsItem();
		   				newsItem.setContent(obj.getString("content"));
		   				newsItem.setTitle(obj.getString("title"));
		   				// publishDate is read as epoch milliseconds and reduced to a yyyy-MM-dd
		   				// string by DateUtil.
		   				newsItem.setPublishDate(DateUtil.formatDate(obj.getLong("publishDate")));
		   				articleList.add(newsItem);
					}
					return articleList;
				} else {
					return null;
				}
			} catch (JSONException e) {
				return null;
			}
		} else {
			return null;
		}
	}

	/**
	 * Unpaged variant using the "article" service; here obj is itself the array of rows, and only
	 * type is sent.
	 */
	public static List<NewsItem> fetchArticles(int type, Context context) {
		List<NewsItem> articleList = new ArrayList<NewsItem>();
		if (NetUtil.isOnline(context) && NetworkUtil.isNetworkConnected(context)) {
			try {
				JSONObject request = new JSONObject();
				request.put("type", type);
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("_sid", "article"));
				nameValuePairs.add(new BasicNameValuePair("json", request.toString()));
				String json = NetUtil.postIfOnline(AppState.serverUrl,
						nameValuePairs, context);
				if (json == null || "".equals(json)) {
					return null;
				}
				JSONObject jsonObject = new JSONObject(json);
				String status = jsonObject.getString("msg");
				if ("SUCESS".equals(status)) {
		       		JSONArray list = jsonObject.getJSONArray("obj");
		       		for (int i = 0; i < list.length(); i++) {
		       			JSONObject obj = list.getJSONObject(i);
		       			NewsItem newsItem = new NewsItem();
		   				newsItem.setContent(obj.getString("content"));
		   				newsItem.setTitle(obj.getString("title"));
		   				newsItem.setPublishDate(DateUtil.formatDate(obj.getLong("publishDate")));
		   				articleList.add(newsItem);
					}
					return articleList;
				} else {
					return null;
				}
			} catch (JSONException e) {
				return null;
			}
		} else {
			return null;
		}
	}
	
	
	
	/**
	 * 获取一个文章
	 */
	public static List<NewsItem> fetchFirstArticle(int type, Context context) {
		List<NewsItem> articleList = new ArrayList<NewsItem>();
		if (NetUtil.isOnline(context) && NetworkUtil.isNetworkConnected(context)) {
			try {
				JSONObject request = new JSONObject();
				request.put("type", type);
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("_sid", "article"));
				nameValuePairs.add(new BasicNameValuePair("json", request.toString()));
				String json = NetUtil.postIfOnline(AppState.serverUrl,
						nameValuePairs, context);
				if (json == null || "".equals(json)) {
					return null;
				}
				JSONObject jsonObject = new JSONObject(json);
				String status = jsonObject.getString("msg");
				if ("SUCESS".equals(status)) {
	       			// Only the first element is used; an empty obj array makes getJSONObject(0)
	       			// throw JSONException, which the catch turns into null.
	       			JSONObject obj = jsonObject.getJSONArray("obj").getJSONObject(0);
	       			NewsItem newsItem = new NewsItem();
		   				// For this call the item's content holds the entry's "url" field instead
		   				// of body text, and no publish date is set.
		   				newsItem.setContent(obj.getString("url"));
		   				newsItem.setTitle(obj.getString("title"));
		   				articleList.add(newsItem);
					return articleList;
				} else {
					return null;
				}
			} catch (JSONException e) {
				return null;
			}
		} else {
			return null;
		}
	}
}
