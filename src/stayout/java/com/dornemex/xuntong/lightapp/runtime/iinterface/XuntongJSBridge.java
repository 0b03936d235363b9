/*
 * Routes named JS-bridge calls to an ActivityJsBridge implementation, and nearly every method
 * passes the request and response through unchanged. setActivityJSBridge must be called before any
 * forwarding method, because the field starts null and only that setter assigns it. Two methods do
 * their own work. selectLocalFile leaves the response untouched. getPersonInfo builds the response
 * data itself from the current user and AutoUploadSettings.
 */
package com.dornemex.xuntong.lightapp.runtime.iinterface;

import android.app.Activity;
import android.text.TextUtils;

import com.melvenix.android.data.prefs.AutoUploadSettings;
import com.dornemex.eas.eclite.model.CurrentUserHolder;
import com.dornemex.xuntong.lightapp.runtime.ActivityJsBridge;
import com.dornemex.xuntong.lightapp.runtime.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.JsResponse;

import org.json.JSONObject;

public class XuntongJSBridge {
	/**
	 * Null until setActivityJSBridge; the forwarding methods dereference it without checking.
	 */
	private ActivityJsBridge activityJSBridge;
	private Activity mActivity;

	/**
	 * Stores only the activity; the bridge implementation has to be supplied separately.
	 */
	public XuntongJSBridge(Activity activity) {
		mActivity = activity;
	}

	public void selectOrgs(JsRequest request, JsResponse response) {
		activityJSBridge.selectOrgs(request, response);
	}

	public void selectOrg(JsRequest request, JsResponse response) {
		activityJSBridge.selectOrg(request, response);
	}

	public void phoneCall(JsRequest request, JsResponse response) {
		activityJSBridge.phoneCall(request, response);
	}

	public void showNavigationBar(JsRequest request, JsResponse response) {
		activityJSBridge.showNavigationBar(request, response);
	}

	public void hideNavigationBar(JsRequest request, JsResponse response) {
		activityJSBridge.hideNavigationBar(request, response);
	}

	public void hideOptionMenu(JsRequest request, JsResponse response) {
		activityJSBridge.hideOptionMenu(request, response);
	}

	public void personInfo(JsRequest request, JsResponse response) {
		activityJSBridge.personInfo(request, response);
	}

	public void selectPerson(JsRequest request, JsResponse response) {
		activityJSBridge.selectPerson(request, response);
	}

	public void selectPersons(JsRequest request, JsResponse response) {
		activityJSBridge.selectPersons(request, response);
	}

	public void selectCloudhubContact(JsRequest request, JsResponse response) {
		activityJSBridge.selectCloudhubContact(request, response);
	}

	public void selectMobileContact(JsRequest request, JsResponse response) {
		activityJSBridge.selectMobileContact(request, response);
	}

	public void selectDepts(JsRequest request, JsResponse response) {
		activityJSBridge.selectDepts(request, response);
	}

	public void selectPersonsInGroup(JsRequest request, JsResponse response) {
		activityJSBridge.selectPersonsInGroup(request, response);
	}

	public void scanQRCode(JsRequest request, JsResponse response) {
		activityJSBridge.scanQRCode(request, response);
	}

	public void selectFile(JsRequest request, JsResponse response) {
		activityJSBridge.selectFile(request, response);
	}

	public void showFile(JsRequest request, JsResponse response) {
		activityJSBridge.showFile(request, response);
	}

	/**
	 * Methods declared throws Exception let whatever the implementation throws reach the caller
	 * unchanged.
	 */
	public void setWebViewTitle(JsRequest request, JsResponse response) throws Exception {
		activityJSBridge.setWebViewTitle(request, response);
	}

	public void getAdminOpenId(JsRequest request, JsResponse response) {
		activityJSBridge.getAdminOpenId(request, response);
	}

	public void getPersonDepartment(JsRequest request, JsResponse response) {
		activityJSBridge.getPersonDepartment(request, response);
	}

	public void fetchAvatar(JsRequest request, JsResponse response) {
		activityJSBridge.fetchAvatar(request, response);
	}

	public void closeWebView(JsRequest request, JsResponse response) {
		activityJSBridge.closeWebView(request, response);
	}

	public void defback(JsRequest request, JsResponse response) {
		activityJSBridge.defback(request, response);
	}

	public void gotoApp(JsRequest request, JsResponse response) {
		activityJSBridge.gotoApp(request, response);
	}

	public void createPop(JsRequest request, JsResponse response) {
		activityJSBridge.createPop(request, response);
	}

	public void closePop(JsRequest request, JsResponse response) {
		activityJSBridge.closePop(request, response);
	}

	public void enterpriseAuth(JsRequest request, JsResponse response) throws Exception {
		activityJSBridge.enterpriseAuth(request, response);
	}

	public void getNetworkType(JsRequest request, JsResponse response) throws Exception {
		activityJSBridge.getNetworkType(request, response);
	}

	public void orgManage(JsRequest request, JsResponse response) throws Exception {
		activityJSBridge.orgManage(request, response);
	}

	public void clipBoard(JsRequest request, JsResponse response) throws Exception {
		activityJSBridge.clipBoard(request, response);
	}

	public void gotoChat(JsRequest request, JsResponse response) {
		activityJSBridge.gotoChat(request, response);
	}

	public void freeCall(JsRequest request, JsResponse response) throws Exception {
		activityJSBridge.freeCall(request, response);
	}

	/**
	 * Unlike the other forwarders, this one takes no request or response.
	 */
	public void resetTitlePopAndDefBack() {
		activityJSBridge.resetTitlePopAndDefBack();
	}

	public void selectLocalFile(JsRequest request, JsResponse response) {
		// 不做任何处理
	}

	public void disableUseWideViewPort(JsRequest request, JsResponse response) {
		activityJSBridge.disableUseWideViewPort(request, response);
	}

	/**
	 * Rejecting null keeps the field non-null once set; calling again swaps in a different
	 * implementation.
	 */
	public void setActivityJSBridge(ActivityJsBridge implement) {
		if (implement == null)
			throw new IllegalArgumentException("setActivityJSBridge(ActivityJSBridgeImpl) ActivityJSBridgeImpl can't be null...");
		activityJSBridge = implement;
	}

	public void chat(JsRequest request, JsResponse response) {
		activityJSBridge.chat(request, response);
	}

	/**
	 * 获取个人信息
	 * 
	 * @param request
	 * @param response
	 * @throws Exception
	 */
	public void getPersonInfo(JsRequest request, JsResponse response) throws Exception {
		// Success is set before anything is read, so the data can be as small as the email alone.
		response.setSuccess(true);
		JSONObject personObj = new JSONObject();
		// Email is put unconditionally; with org.json, putting a null value removes the key, so a
		// null email yields no email entry.
		personObj.put("email", CurrentUserHolder.get().email);
		// Each open_* field and oId is added only when non-empty; an empty gender, for example,
		// yields no "gender" key. These length() checks need non-null fields.
		if (CurrentUserHolder.get().open_eid.length() > 0) {
			personObj.put("eid", CurrentUserHolder.get().open_eid);
		}

		if (CurrentUserHolder.get().open_bizId.length() > 0) {
			personObj.put("bizId", CurrentUserHolder.get().open_bizId);
		}

		if (CurrentUserHolder.get().open_name.length() > 0) {
			personObj.put("name", CurrentUserHolder.get().open_name);
		}

		if (CurrentUserHolder.get().open_photoUrl.length() > 0) {
			personObj.put("photoUrl", CurrentUserHolder.get().open_photoUrl);
		}

		if (CurrentUserHolder.get().open_gender.length() > 0) {
			personObj.put("gender", CurrentUserHolder.get().open_gender);
		}

		if (CurrentUserHolder.get().oId.length() > 0) {
			personObj.put("openId", CurrentUserHolder.get().oId);
		}

		// These values and the company name are checked with TextUtils.isEmpty, so null or empty
		// values are skipped rather than dereferenced.
		if (!TextUtils.isEmpty(AutoUploadSettings.getNetworkId())) {
			personObj.put("wbnetworkid", AutoUploadSettings.getNetworkId());
		}

		if (!TextUtils.isEmpty(AutoUploadSettings.getUserId())) {
			personObj.put("wbuserid", AutoUploadSettings.getUserId());
		}

		if (!TextUtils.isEmpty(CurrentUserHolder.get().getCurrentCompanyName())) {
			personObj.put("companyName", CurrentUserHolder.get().getCurrentCompanyName());
		}

		// The data is attached only after all optional keys have been decided.
		response.setData(personObj);
	}

	public void joinBandCallback(JsRequest request, JsResponse response) {
		activityJSBridge.joinBandCallback(request, response);
	}

	public void switchCompany(JsRequest request, JsResponse response) {
		activityJSBridge.switchCompany(request, response);
	}

	public void groupAppSort(JsRequest request, JsResponse response) {
		activityJSBridge.groupAppSort(request, response);
	}

	public void setDepartmentHeader(JsRequest request, JsResponse response) {
		activityJSBridge.setDepartmentHeader(request, response);
	}

	public void assignParent(JsRequest request, JsResponse response) throws Exception {
		activityJSBridge.assignParent(request, response);
	}

	public void gotoMyFile(JsRequest request, JsResponse response) {
		activityJSBridge.gotoMyFile(request, response);
	}

	public void setWebViewTitleBar(JsRequest request, JsResponse response) {
		activityJSBridge.setWebViewTitleBar(request, response);
	}

	public void hideWebViewTitle(JsRequest request, JsResponse response) {
		activityJSBridge.hideWebViewTitle(request, response);
	}

	/**
	 * Returns null if setActivityJSBridge has not been called yet.
	 */
	public ActivityJsBridge getActivityJSBridgeImp() {
		return activityJSBridge;
	}
}
