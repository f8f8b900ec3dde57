/*
 * Builds an ActionProxy for each server request through a matching Actions factory and starts it
 * as an HttpTask through startTask. startTask derives a task key, cancels any task registered in
 * Task.sTasks under that key, then configures the new task and runs it on
 * Task.THREAD_POOL_EXECUTOR. As a result, requests with different keys run concurrently while the
 * newest call for a given key wins. Each public method returns the started task so the caller can
 * cancel it, and its listener gets callbacks on the thread that owns Task's handler.
 */
package com.peldato.task;

import android.graphics.Bitmap;

import com.baidu.location.BDLocation;
import com.peldato.task.listener.TaskListener;

import java.io.File;
import java.util.List;

public class TaskEngine {

	/**
	 * 启动一个HttpTask，若已有相同key的任务在执行则先取消它<br>
	 * hasLimit为true时以ActionProxy的参数作为key，否则以action作为key
	 */
	private static final Task startTask(TaskListener dialogTaskListener,ActionProxy proxy,final boolean hasLimit) {
		//取消已有相同key的请求
		String taskKey =null;
		// hasLimit picks the key source. With true, requests whose proxies give different
		// getPara() values get different keys and can run side by side; with false, every request
		// for the same action shares one key.
		if(hasLimit)
		{		
			// The key must not be null, because Task.sTasks is a Hashtable, and both
			// getRunningTask and the put in executeOnExecutor throw NullPointerException on a null
			// key.
			taskKey = proxy.getPara();
		}
		else
		{
			taskKey = proxy.getAction();
		}
			
		// Only a task still registered is found; finish() and failure messages remove keys, so a
		// request that has already ended is not cancelled.
		Task task = Task.getRunningTask(taskKey);
		if (task != null) {
			Task.sTasks.remove(taskKey);
			// true interrupts the old request if it is running. Its listener then gets
			// onTaskCancelled, or onTaskFailed if the interrupt makes doInBackground throw, but
			// never onTaskEnd.
			task.cancel(true);
		}
		// A fresh task is needed each time, because executeOnExecutor throws for a task that has
		// already run.
		task = new HttpTask();
		task.setTaskKey(taskKey);
		// The listener may be null; Task checks for null before each callback, so the request then
		// runs with no callbacks.
		task.setTaskListener(dialogTaskListener);
		((HttpTask)task).setSocketTimeOut(5000);
		// Bypasses the serial default executor, so requests run in parallel on the pool, bounded
		// by its 10 core threads, 10 queue slots and 128 maximum threads. Unless the task is
		// rejected as a repeat, onTaskBegin fires on this calling thread before the request is
		// queued.
		task.executeOnExecutor(Task.THREAD_POOL_EXECUTOR, new ActionProxy[]{proxy});

		// Returned even when executeOnExecutor rejected the task as a repeat; that case reaches
		// the listener through onTaskFailed.
		return task;
	}

	/**
	 * 日志上传
	 */
	public static final Task startLogUploadTask(TaskListener dialogTaskListener,File logFile) {
		// Each public method below builds its proxy with one Actions factory and passes it to
		// startTask; only startGetCategoryMashup passes hasLimit false.
		ActionProxy actionProxy = Actions.uploadLog(logFile);
		return startTask(dialogTaskListener, actionProxy, true);
	}
	
	public static final Task startSendFeedbackTask(TaskListener dialogTaskListener,String content, String contactInformation) {
		// Content and contact details reach the proxy as given, and two feedback sends cancel each
		// other only if their proxies give the same getPara() value.
		ActionProxy actionProxy = Actions.startSendFeedbackAction(content, contactInformation);
		return startTask(dialogTaskListener, actionProxy, true);
	}
	
	public static final Task startLoginTask(TaskListener dialogTaskListener, String username, String password) {
		ActionProxy actionProxy = Actions.loginAction(username, password);
		return startTask(dialogTaskListener, actionProxy, true);
	}
	
	public static final Task startLoginOauthTask(TaskListener dialogTaskListener, String token, String nickName, String avatar,int source,String birthdate,String sex) {
		ActionProxy actionProxy = Actions.loginOauthAction(token, nickName, avatar,source,birthdate,sex);
		return startTask(dialogTaskListener, actionProxy, true);
	}
	
	
	public static final Task startBindingTask(TaskListener dialogTaskListener, String userId, String token, String nickName,
			String avatar, int source, String birthdate, String sex) {
		ActionProxy actionProxy = Actions.bindingAction(userId, token, nickName,avatar,source, birthdate, sex);
		return startTask(dialogTaskListener, actionProxy, true);
	}
	
	
	public static final Task startRequestCaptchaTask(TaskListener dialogTaskListener, String mobile, int type,
			String token) {
		// Returns as soon as the request is queued, not when the server replies, so the outcome
		// arrives only through the listener.
		ActionProxy actionProxy = Actions.requestCaptchaAction(mobile, type, token);
		return startTask(dialogTaskListener, actionProxy, true);
	}
	
	public static final Task startCheckCaptcha(TaskListener dialogTaskListener, String phone, String captcha){
		ActionProxy actionProxy = Actions.checkCaptchaAction(phone, captcha);
		return startTask(dialogTaskListener, actionProxy, true);
	}
	
	public static final Task startRegistUserTask(TaskListener dialogTaskListener, String phone, String password,int type, String token,String nickname) {
		ActionProxy actionProxy = Actions.registUserAction(phone, password, type,token,nickname);
		return startTask(dialogTaskListener, actionProxy, true);
	}
	
	public static final Task startResetPasswordTask(TaskListener dialogTaskListener, String phone, String password) {
		ActionProxy actionProxy = Actions.resetPasswordAction(phone, password);
		return startTask(dialogTaskListener, actionProxy, true);
	}
	
	public static final Task startGetBannerList(TaskListener dialogTaskListener,int id) { 
		ActionProxy actionProxy = Actions.getBannerList(id);
		return startTask(dialogTaskListener, actionProxy, true);
	}

	public static final Task startGetNewsList(TaskListener dialogTaskListener,int id, int page) { 
		// The page number goes into the proxy, so two pages cancel each other only if Actions
		// gives them the same getPara() value.
		ActionProxy actionProxy = Actions.getNewsList(id,page);
		return startTask(dialogTaskListener, actionProxy, true);
	}
	
	public static final Task startGetHotNewsList(TaskListener dialogTaskListener,int page) {
		ActionProxy actionProxy = Actions.getHotNewsList(page);
		return startTask(dialogTaskListener, actionProxy, true);
	}
	
	public static final Task startGetRecommendNewsList(TaskListener dialogTaskListener,int id){
		ActionProxy actionProxy = Actions.getRecommendNewsList(id);
		return startTask(dialogTaskListener, actionProxy, true);
	}
	
	public static final Task startGetNews(TaskListener dialogTaskListener,String userId, int nid, int page) {
		ActionProxy actionProxy = Actions.getNews(userId, nid, page);
		return startTask(dialogTaskListener, actionProxy, true);
	}	

	public static final Task getVoiceNews(TaskListener dialogTaskListener,String userId, int nid) {
		// This method and the others without the start prefix (checkUpdate, addToken,
		// uploadBitmap, getDataUrl, getADImageUrl, updateBDLocation, ydBuyCostxf) start their
		// request at once, just as the start methods do.
		ActionProxy actionProxy = Actions.getVoiceNews(userId, nid);
		return startTask(dialogTaskListener, actionProxy, true);
	}
	
	public static final Task startGetPhotoNews(TaskListener dialogTaskListener,String userId, int nid) {
		ActionProxy actionProxy = Actions.getPhotoNews(userId, nid);
		return startTask(dialogTaskListener, actionProxy, true);
	}
	
	public static final Task startGetRecommendPhotoNews(TaskListener dialogTaskListener,int id) {
		ActionProxy actionProxy = Actions.getRecommendPhotoNews(id);
		return startTask(dialogTaskListener, actionProxy, true);
	}
	
	public static final Task startGetCategory(TaskListener dialogTaskListener,String userId) {
		ActionProxy actionProxy = Actions.getCategory(userId);
		return startTask(dialogTaskListener, actionProxy, true);
	}
	
	public static final Task startGetCategoryMashup(TaskListener dialogTaskListener,String userId,List<String> selectedList) {
		ActionProxy actionProxy = Actions.getCategoryMashup(userId,selectedList);
		// With hasLimit false the key is proxy.getAction(), so a newer mashup request cancels a
		// running one whatever its userId or selectedList.
		return startTask(dialogTaskListener, actionProxy, false);
	}
	
	public static final Task startGetFollowCategory(TaskListener dialogTaskListener,int id) {
		ActionProxy actionProxy = Actions.getFollowCategory(id);
		return startTask(dialogTaskListener, actionProxy, true);
	}
	
	public static final Task startSearchComment(TaskListener dialogTaskListener,String userId,int nid,int cpage) {
		ActionProxy actionProxy = Actions.searchComment(userId,nid,cpage);
		return startTask(dialogTaskListener, actionProxy, true);
	}
	
	public static final Task startModifyNickName(TaskListener dialogTaskListener,String userId,String nickName) {
		ActionProxy actionProxy = Actions.modifyNickName(userId,nickName);
		return startTask(dialogTaskListener, actionProxy, true);
	}
	public static final Task startModifySex(TaskListener dialogTaskListener,String userId,int sex) {
		ActionProxy actionProxy = Actions.modifySex(userId,sex);
		return startTask(dialogTaskListener, actionProxy, true);
	}
	public static final Task startModifyBirthDate(TaskListener dialogTaskListener,String userId,String birthdate) {
		ActionProxy actionProxy = Actions.modifyBirthDate(userId,birthdate);
		return startTask(dialogTaskListener, actionProxy, true);
	}
	public static final Task startModifyAvatar(TaskListener dialogTaskListener,String userId, int type,String contentCode,Bitmap bitmap){
		ActionProxy actionProxy = Actions.modifyAvatar(userId,type, contentCode, bitmap);
		// The Bitmap is handed to Actions on the calling thread, while the request carrying it
		// runs later on a pool thread.
		return startTask(dialogTaskListener, actionProxy, true);
	}
	
	public static final Task startAddComment(TaskListener dialogTaskListener,String userId,int newsId,String comment) {
		ActionProxy actionProxy = Actions.addComment(userId,newsId,comment);
		return startTask(dialogTaskListener, actionProxy, true);
	}
	public static final Task startApproveComment(TaskListener dialogTaskListener,String userId,int newsId,int commentId) {
		ActionProxy actionProxy = Actions.approveComment(userId,newsId,commentId);
		return startTask(dialogTaskListener, actionProxy, true);
	}
	public static final Task startGetCollection(TaskListener dialogTaskListener,String uid){
		ActionProxy actionProxy = Actions.getCollection(uid);
		return startTask(dialogTaskListener, actionProxy, true);
	}
	
	public static final Task startCollectionAdd(TaskListener dialogTaskListener,String uid, int nid) {
		ActionProxy actionProxy = Actions.collectionAdd(uid,nid);
		return startTask(dialogTaskListener, actionProxy, true);
	}
	
	
	public static final Task startCollectionDelete(TaskListener dialogTaskListener,String uid,int nid){
		ActionProxy actionProxy = Actions.collectionDelete(uid,nid);
		return startTask(dialogTaskListener, actionProxy, true);
	}
	
	public static final Task startCollectionsDelete(TaskListener dialogTaskListener,String uid,List<String>nidList){
		// Deletes a list of ids in one request, unlike startCollectionDelete, which sends a single
		// nid.
		ActionProxy actionProxy = Actions.collectionsDelete(uid,nidList);
		return startTask(dialogTaskListener, actionProxy, true);
	}
	public static final Task startHotCategoryList(TaskListener dialogTaskListener) { 
		ActionProxy actionProxy = Actions.getHotCategoryList();
		return startTask(dialogTaskListener, actionProxy, true);
	}

	public static final Task checkUpdate(TaskListener dialogTaskListener,String channel, int versioncode) { 
		ActionProxy actionProxy = Actions.checkUpdate(channel,versioncode);
		return startTask(dialogTaskListener, actionProxy, true);
	}

	public static final Task addToken(TaskListener dialogTaskListener,String token) { 
		ActionProxy actionProxy = Actions.addToken(token);
		return startTask(dialogTaskListener, actionProxy, true);
	}
	
	public static final Task uploadBitmap(TaskListener dialogTaskListener,Bitmap bitmap) { 
		ActionProxy actionProxy = Actions.uploadBitmap(bitmap);
		return startTask(dialogTaskListener, actionProxy, true);
	}
	
	public static final Task getDataUrl(TaskListener dialogTaskListener) { 
		ActionProxy actionProxy = Actions.getDataUrl();
		return startTask(dialogTaskListener, actionProxy, true);
	}
	
	
	public static final Task getADImageUrl(TaskListener dialogTaskListener) { 
		ActionProxy actionProxy = Actions.getADImageUrl();
		return startTask(dialogTaskListener, actionProxy, true);
	}
	
	public static final Task updateBDLocation(TaskListener dialogTaskListener,BDLocation location) { 
		ActionProxy actionProxy = Actions.updateBDLocation(location);
		return startTask(dialogTaskListener, actionProxy, true);
	}
	public static final Task startModifyAddress(TaskListener dialogTaskListener,String id,String province, String city) { 
		ActionProxy actionProxy = Actions.modifyAddress(id,province, city);
		return startTask(dialogTaskListener, actionProxy, true);
	}
	public static final Task startModifySignature(TaskListener dialogTaskListener,String id, String sig) { 
		ActionProxy actionProxy = Actions.modifySignature(id, sig);
		return startTask(dialogTaskListener, actionProxy, true);
	}
	public static final Task startGetUserPointInfo(TaskListener dialogTaskListener, String userid) {
		ActionProxy actionProxy = Actions.getUserPointInfo(userid);
		return startTask(dialogTaskListener, actionProxy, true);
	}
	public static final Task startGetUserPointList(TaskListener dialogTaskListener, String userid, int page) {
		ActionProxy actionProxy = Actions.getUserPointList(userid, page);
		// Paged like the news lists: whether page 1 and page 2 cancel each other depends on
		// whether their proxies' getPara() values match.
		return startTask(dialogTaskListener, actionProxy, true);
	}
	public static final Task startUserSign(TaskListener dialogTaskListener, String userid) {
		ActionProxy actionProxy = Actions.userSign(userid);
		return startTask(dialogTaskListener, actionProxy, true);
	}
	
	
	public static final Task startGetVanDetail(TaskListener dialogTaskListener, int type, String id, int page) {
		ActionProxy actionProxy = Actions.getVanDetail(type, id, page);
		return startTask(dialogTaskListener, actionProxy, true);
	}
	public static final Task startArticleShare(TaskListener dialogTaskListener, String userid, int articleid) {
		ActionProxy actionProxy = Actions.articleShare(userid, articleid);
		return startTask(dialogTaskListener, actionProxy, true);
	}
	
	public static final Task startAllChannel(TaskListener dialogTaskListener){
		ActionProxy actionProxy = Actions.getAllChannel();
		return startTask(dialogTaskListener, actionProxy, true);
	}
	public static final Task startMyChannel(TaskListener dialogTaskListener,String userId,List<String> selectedList) { 
		ActionProxy actionProxy = Actions.getMyChannel(userId, selectedList);
		// Takes the same arguments as startGetCategoryMashup apart from the factory, but keys on
		// getPara(), so requests with different lists can run side by side.
		return startTask(dialogTaskListener, actionProxy, true);
	}
	
	public static final Task startGetVanCenter(TaskListener dialogTaskListener,String userId,List<String> selectedList,int page) { 
		// Both the selected list and the page reach the proxy, and together they shape the
		// getPara() key that decides which earlier request is cancelled.
		ActionProxy actionProxy = Actions.getVanCenter(userId, selectedList,page);
		return startTask(dialogTaskListener, actionProxy, true);
	}
	
	public static final Task startGetAllVanList(TaskListener dialogTaskListener,int page){
		ActionProxy actionProxy = Actions.getAllVanList(page);
		return startTask(dialogTaskListener, actionProxy, true);
	}
	
	public static final Task startSearchVanList(TaskListener dialogTaskListener,String key){
		// A newer search cancels a running one only when getPara() matches; searches with
		// different keys run in parallel and may finish out of order.
		ActionProxy actionProxy = Actions.searchVanList(key);
		return startTask(dialogTaskListener, actionProxy, true);
	}
	
	public static final Task startGetVanNewsDetail(TaskListener dialogTaskListener,String userId, int nid) {
		ActionProxy actionProxy = Actions.getVanNewsDetail(userId, nid);
		return startTask(dialogTaskListener, actionProxy, true);
	}	
	
	public static final Task startApproveNews(TaskListener dialogTaskListener,String userId, int newsId) {
		ActionProxy actionProxy = Actions.approveNews(userId, newsId);
		return startTask(dialogTaskListener, actionProxy, true);
	}
	public static final Task startGetMemberVipList(TaskListener dialogTaskListener,String userId){
		ActionProxy actionProxy = Actions.getMemberVipList(userId);
		return startTask(dialogTaskListener, actionProxy, true);
	}
	public static final Task startGetOrderInfo(TaskListener dialogTaskListener,String userid, int tagId){
		ActionProxy actionProxy = Actions.getOrderInfo(userid,tagId);
		return startTask(dialogTaskListener, actionProxy, true);
	}
	public static final Task startGetVanTicket(TaskListener dialogTaskListener,String userId){
		ActionProxy actionProxy = Actions.getVanTicket(userId);
		return startTask(dialogTaskListener, actionProxy, true);
	}
	
	public static final Task startGetPrePayInfo(TaskListener dialogTaskListener, String userId, String gId) {
		// Pre-pay and pay requests are separate tasks; they cancel each other only if their
		// proxies give the same getPara() value.
		ActionProxy actionProxy = Actions.getPrePayInfo(userId, gId);
		return startTask(dialogTaskListener, actionProxy, true);
	}
	public static final Task startGetPayInfo(TaskListener dialogTaskListener, String userId, String gId) {
		ActionProxy actionProxy = Actions.getPayInfo(userId, gId);
		return startTask(dialogTaskListener, actionProxy, true);
	}
	public static final Task startBuyVipUser(TaskListener dialogTaskListener,String userId){
		ActionProxy actionProxy = Actions.buyVipUser(userId);
		return startTask(dialogTaskListener, actionProxy, true);
	}
	public static final Task startGetVanTicketList(TaskListener dialogTaskListener,String userId,int page){
		ActionProxy actionProxy = Actions.getVanTicketList(userId,page);
		return startTask(dialogTaskListener, actionProxy, true);
	}
	
	public static final Task startGetYDVanTicket(TaskListener dialogTaskListener,String userId){
		ActionProxy actionProxy = Actions.getYDVanTicket(userId);
		return startTask(dialogTaskListener, actionProxy, true);
	}
	public static final Task ydBuyCostxf(TaskListener dialogTaskListener,String userId,String itemId){
		// Passes userId and itemId through and keys on getPara(), so a repeated call with an equal
		// key cancels the earlier one if it is still registered.
		ActionProxy actionProxy = Actions.ydBuyCostxf(userId, itemId);
		return startTask(dialogTaskListener, actionProxy, true);
	}
	
	public static final Task startGetYDVanTicketList(TaskListener dialogTaskListener,String userId,int page){
		// Uses Actions.getVanYDTicketList, whose word order differs from this method's name; like
		// startGetVanTicketList it keys on getPara(), so the two lists cancel each other only if
		// their proxies give the same value.
		ActionProxy actionProxy = Actions.getVanYDTicketList(userId, page);
		return startTask(dialogTaskListener, actionProxy, true);
	}
}
