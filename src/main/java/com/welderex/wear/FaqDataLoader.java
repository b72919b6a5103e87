/*
 * Loads FAQ questions for a device model over the network into an in-memory list of QuestionData.
 * getFaqDataFromMiAiService first fetches the model's own group and appends its topics. If that
 * request succeeds and any non-empty response parses, it then chains to the common group, whose
 * topics are merged in before the caller's callback hears success. Both steps write to the same
 * questions list, which is never cleared, so each load adds to what earlier loads left. Callers
 * read the result through getQuestions after onSuccess.
 */
package com.welderex.wear;

import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.helpv2.QuestionData;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.utils.alipayLoginUtil.NetworkRequestUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * faq数据加载
 */
public class FaqDataLoader {
	/** The FAQ of the Xiao AI service, on the host of the setting bralalor.miai.url. */
	private static String faqUrl() {
		return System.getProperty("bralalor.miai.url", "https://cnbj6.cloud.mi.com") + "/api/v2/ics/faq";
	}

	/**
	 * Shared result list. applyFaqJson fills it in response order, then applyCommonFaqJson merges
	 * into it and prefixes new topics. getQuestions returns this same list object.
	 */
	private ArrayList<QuestionData> questions;
	private BralalorApp app_;
	private String proModel_;

	public FaqDataLoader(BralalorApp app, String proModel) {
		app_ = app;
		proModel_ = proModel;
		questions = new ArrayList<>();
	}

	/**
	 * Ends the chain. It calls callback.onSuccess with the raw common response, or onFail with
	 * that response when it is empty or fails to parse, or with the network failure text.
	 */
	private void getCommonFaqDataFromMiAiService(final FaqLoadCallback callback) {
		LogUtil.e("getCommonFaqDataFromMiAiService.");

		String type = "小寻:通用问题";
		StringBuffer sb = new StringBuffer();
		sb.append("?");
		try {
			sb.append("group=" + URLEncoder.encode(type, "utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String url = faqUrl() +sb.toString();
		NetworkRequestUtils.getMAiResponse(app_, url, new NetworkRequestUtils.OperationCallback() {
			@Override
			public void onSuccess(String rspString) {
				LogUtil.e("getCommonFaqDataFromMiAiService : "+rspString);
				if( !rspString.equals("") ){
					try {
						FaqDataLoader.this.applyCommonFaqJson(rspString);
						callback.onSuccess(rspString);
					} catch (JSONException e) {
						e.printStackTrace();
						callback.onFail(rspString);
					}
				}
				else
					callback.onFail(rspString);
			}

			@Override
			public void onFail(String rspString) {
				callback.onFail(rspString);
			}
		});

	}

	/**
	 * Expects an object whose children array holds topics, each with a name and a faq array of
	 * objects carrying query. A topic whose name equals an existing title has its queries appended
	 * to that entry. Other topics are collected and inserted at the front in response order. For
	 * example, existing [A, B] with children A(q1), C(q2) gives A gaining q1 and the list [C, A,
	 * B]. If parsing throws midway, merges already made stay but no new topic is added.
	 */
	private void applyCommonFaqJson(String json_rsp) throws JSONException{
		ArrayList<QuestionData> newQuestions = new ArrayList<>();
		JSONObject jsonObject = new JSONObject(json_rsp);
		JSONArray childrenArr = (JSONArray)jsonObject.get("children");
		for(int i=0;i<childrenArr.length();i++) {
			ArrayList<String> content = new ArrayList<>();
			JSONObject object = (JSONObject)childrenArr.get(i);
			String topic = (String) object.get("name");
			JSONArray faqArr = (JSONArray) object.get("faq");
			for (int j = 0; j < faqArr.length(); j++) {
				JSONObject object2 = (JSONObject) faqArr.get(j);
				String q = (String) object2.get("query");
				content.add(q);
			}
			boolean find = false;
			for(QuestionData questionData : questions) {
				if( questionData.getTitle().equals(topic) ){
					questionData.getItems().addAll(content);
					find = true;
					break;
				}
			}
			if( !find ){
				QuestionData questionData = new QuestionData(topic,content,"");
				newQuestions.add(questionData);
			}
		}
		if( newQuestions.size() > 0 )
			questions.addAll(0,newQuestions);
	}

	/**
	 * Same JSON shape as the common response, but every topic is appended as a new entry with an
	 * empty third argument, without checking for an existing title.
	 */
	private void applyFaqJson(String json_rsp) throws JSONException{
		JSONObject jsonObject = new JSONObject(json_rsp);
		JSONArray childrenArr = (JSONArray)jsonObject.get("children");
		for(int i=0;i<childrenArr.length();i++) {
			ArrayList<String> content = new ArrayList<>();
			JSONObject object = (JSONObject)childrenArr.get(i);
			String topic = (String) object.get("name");
			JSONArray faqArr = (JSONArray) object.get("faq");
			for (int j = 0; j < faqArr.length(); j++) {
				JSONObject object2 = (JSONObject) faqArr.get(j);
				String q = (String) object2.get("query");
				content.add(q);
			}
			QuestionData questionData = new QuestionData(topic,content,"");
			questions.add(questionData);
		}
	}

	public void getFaqDataFromMiAiService(final FaqLoadCallback callback){

		LogUtil.e("getFaqDataFromMiAiService pro : "+proModel_);
		// The group value joins the prefix with proModel_ and is URL-encoded as UTF-8 below, so
		// non-ASCII text survives in the query string.
		String type = "小寻:"+proModel_;
		StringBuffer sb = new StringBuffer();
		sb.append("?");
		try {
			sb.append("group=" + URLEncoder.encode(type, "utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String url = faqUrl() +sb.toString();

		NetworkRequestUtils.getMAiResponse(app_, url, new NetworkRequestUtils.OperationCallback() {
			@Override
			public void onSuccess(String rspString) {
				LogUtil.e("getFaqDataFromMiAiService : "+rspString);
				if( !rspString.equals("") ){
					try {
						FaqDataLoader.this.applyFaqJson(rspString);
						// The common request starts only after the model topics are in the list,
						// so the common merge can find titles that match them.
						getCommonFaqDataFromMiAiService(callback);
					}catch(JSONException e){
						e.printStackTrace();
						callback.onFail(e.getMessage());
					}
				}else{
					// An empty model response is not treated as a failure: the common group is
					// still loaded.
					getCommonFaqDataFromMiAiService(callback);
				}
			}

			@Override
			public void onFail(String rspString) {
				LogUtil.e(rspString);
				callback.onFail(rspString);
			}
		});
	}
	public ArrayList<QuestionData> getQuestions() {
		return questions;
	}

}
