/*
 * Builds the request descriptors for the app's server calls. Each static factory creates an
 * ActionProxy named after a server action and stores its inputs with putPara, under the exact keys
 * that action expects. It then marks the reply as BEAN, LIST or JSON. Every BEAN and LIST factory
 * also sets the bean class its reply maps to, and no JSON factory does. Nothing is sent here: the
 * returned proxy goes to HttpTask, which adds the actions passed to it to a CommonHttpReq and
 * executes it. The factories share no state with each other.
 */
package com.peldato.task;

import android.graphics.Bitmap;

import com.baidu.location.BDLocation;
import com.peldato.bean.AddCommentBean;
import com.peldato.bean.BannerBean;
import com.peldato.bean.CategoryBean;
import com.peldato.bean.CategoryItemBean;
import com.peldato.bean.CategoryParentBean;
import com.peldato.bean.ChannelBean;
import com.peldato.bean.CollectionNewsBean;
import com.peldato.bean.CommentListBean;
import com.peldato.bean.MemberVipBean;
import com.peldato.bean.NewsDetailBean;
import com.peldato.bean.NewsListBean;
import com.peldato.bean.PhotoNewsBean;
import com.peldato.bean.PointListBean;
import com.peldato.bean.RecommendPhotoNewsBean;
import com.peldato.bean.SignBean;
import com.peldato.bean.UpdateBean;
import com.peldato.bean.UrlBean;
import com.peldato.bean.UserBean;
import com.peldato.bean.VanBean;
import com.peldato.bean.VanCenterBean;
import com.peldato.bean.VanDetailBean;
import com.peldato.bean.VanListBean;
import com.peldato.bean.VanNewsDetailBean;
import com.peldato.bean.VanTicketActBean;
import com.peldato.bean.VanTicketListBean;
import com.peldato.bean.WXPayBean;
import com.peldato.bean.YDTicketActBean;
import com.peldato.utils.Base64Util;
import com.peldato.utils.IOUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import java.util.List;

/**
 * 网络请求Action集合
 */
public class Actions {
    /**
     * 登录链接
     *
     * @param account
     * @param password
     * @return
     */
    public static final ActionProxy loginAction(String account, String password) {
        // The target class is UserBean, the same as in the OAuth, binding and registration
        // actions, so all four yield the same bean type; the password is put exactly as the caller
        // passes it, with no hashing here.
        ActionProxy action = new ActionProxy("login");
        action.putPara("account", account);
        action.putPara("password", password);
        action.setType(ActionProxy.ActionType.BEAN);
        action.setTargetClass(UserBean.class);
        return action;
    }

    /**
     * The caller's sourceId goes out under the key source, the key that bindingAction and
     * registUserAction also use.
     */
    public static final ActionProxy loginOauthAction(String token, String nickName, String avatar, int sourceId, String birthdate, String sex) {
        ActionProxy action = new ActionProxy("loginOauth");
        action.putPara("token", token);
        action.putPara("nickName", nickName);
        action.putPara("avatar", avatar);
        action.putPara("source", sourceId);
        action.putPara("birthdate", birthdate);
        action.putPara("sex", sex);
        action.setType(ActionProxy.ActionType.BEAN);
        action.setTargetClass(UserBean.class);
        return action;
    }

    /**
     * Like loginOauthAction, but it adds userId and sends accessToken under the key token.
     */
    public static final ActionProxy bindingAction(String userId, String accessToken, String nickName, String avatar, int source, String birthdate, String sex) {
        ActionProxy action = new ActionProxy("binding");
        action.putPara("userId", userId);
        action.putPara("token", accessToken);
        action.putPara("nickName", nickName);
        action.putPara("avatar", avatar);
        action.putPara("source", source);
        action.putPara("birthdate", birthdate);
        action.putPara("sex", sex);
        action.setType(ActionProxy.ActionType.BEAN);
        action.setTargetClass(UserBean.class);
        return action;
    }

    /**
     * 反馈意见
     *
     * @param content
     * @param contactInfo
     * @return
     */
    public static final ActionProxy startSendFeedbackAction(String content,
                                                            String contactInfo) {
        // content and contactInfo go out unchanged; nothing here checks them for null or empty
        // values.
        ActionProxy action = new ActionProxy("feedback");
        action.putPara("content", content);
        action.putPara("contactInfo", contactInfo);
        action.setType(ActionProxy.ActionType.JSON);
        return action;
    }

    /**
     * 请求验证码
     *
     * @param telephone
     * @return
     */
    public static final ActionProxy requestCaptchaAction(String telephone, int type, String token) {

        // telephone is sent under the key phone, the same key checkCaptchaAction, registUserAction
        // and resetPasswordAction use for the number.
        ActionProxy action = new ActionProxy("captcha");
        action.putPara("phone", telephone);
        action.putPara("type", type);
        action.putPara("token", token);
        action.setType(ActionProxy.ActionType.JSON);

        return action;
    }

    /**
     * 验证验证码
     *
     * @param phoneNum
     * @param captcha
     * @return
     */
    public static final ActionProxy checkCaptchaAction(String phoneNum,
                                                       String captcha) {

        // The entered code goes out under the key checkcode, not captcha.
        ActionProxy action = new ActionProxy("checkCaptcha");
        action.putPara("phone", phoneNum);
        action.putPara("checkcode", captcha);
        action.setType(ActionProxy.ActionType.JSON);
        return action;
    }

    public static final ActionProxy registUserAction(String phone, String password, int source, String token, String nickname) {
        // Sends source and token alongside the account fields, and targets UserBean like the
        // log-in actions.
        ActionProxy action = new ActionProxy("regist");
        action.putPara("phone", phone);
        action.putPara("nickname", nickname);
        action.putPara("password", password);
        action.putPara("source", source);
        action.putPara("token", token);
        action.setTargetClass(UserBean.class);
        action.setType(ActionProxy.ActionType.BEAN);
        return action;
    }

    /**
     * 重置密码
     *
     * @param phoneNum
     * @param newPwd
     * @return
     */
    public static final ActionProxy resetPasswordAction(String phoneNum, String newPwd) {

        // The server action is named forget and carries only phone and password; no captcha value
        // is included in this request.
        ActionProxy action = new ActionProxy("forget");
        action.putPara("phone", phoneNum);
        action.putPara("password", newPwd);
        action.setType(ActionProxy.ActionType.JSON);
        return action;
    }

    /**
     * Banner
     *
     * @param id
     * @return
     */
    public static final ActionProxy getBannerList(int id) {

        // The int id is sent as given, and the reply is a LIST of BannerBean, unlike the news
        // lists, which are one paged bean.
        ActionProxy action = new ActionProxy("banner");
        action.putPara("id", id);
        action.setType(ActionProxy.ActionType.LIST);
        action.setTargetClass(BannerBean.class);
        return action;
    }

    /**
     * 新闻列表
     *
     * @param category
     * @param pg
     * @return
     */
    public static final ActionProxy getNewsList(int category, int pg) {

        // category goes out under the key id and pg under page; the reply is one NewsListBean for
        // that page rather than a LIST.
        ActionProxy action = new ActionProxy("newsList");
        action.putPara("id", category);
        action.putPara("page", pg);
        action.setType(ActionProxy.ActionType.BEAN);
        action.setTargetClass(NewsListBean.class);
        return action;
    }

    /**
     * 热点新闻列表
     *
     * @param pg
     * @return
     */
    public static final ActionProxy getHotNewsList(int pg) {

        // Uses the same reply bean as getNewsList, but sends no category id, only the page number.
        ActionProxy action = new ActionProxy("hotNews");
        action.putPara("page", pg);
        action.setType(ActionProxy.ActionType.BEAN);
        action.setTargetClass(NewsListBean.class);
        return action;
    }

    /**
     * 推荐位列表
     *
     * @param id
     * @return
     */
    public static final ActionProxy getRecommendNewsList(int id) {
        ActionProxy action = new ActionProxy("recommendNewsList");
        action.putPara("id", id);
        return action;
    }

    /**
     * 新闻详情
     *
     * @param userid
     * @param newsId
     * @return
     */
    public static final ActionProxy getNews(String userid, int newsId, int page) {

        // Detail requests carry userId along with newsId; page is also sent here, unlike
        // getVoiceNews and getPhotoNews.
        ActionProxy action = new ActionProxy("news");
        action.putPara("userId", userid);
        action.putPara("newsId", newsId);
        action.putPara("page", page);
        action.setType(ActionProxy.ActionType.BEAN);
        action.setTargetClass(NewsDetailBean.class);
        return action;
    }

    /**
     * 声音新闻详情
     *
     * @param userId
     * @param newsId
     * @return
     */
    public static final ActionProxy getVoiceNews(String userId, int newsId) {

        // Targets NewsDetailBean, the same bean as getNews, under a different server action.
        ActionProxy action = new ActionProxy("voiceNews");
        action.putPara("userId", userId);
        action.putPara("newsId", newsId);
        action.setType(ActionProxy.ActionType.BEAN);
        action.setTargetClass(NewsDetailBean.class);
        return action;
    }

    /**
     * 图片新闻详情
     *
     * @param userid
     * @param newsId
     * @return
     */
    public static final ActionProxy getPhotoNews(String userid, int newsId) {

        // Uses the same userId and newsId pair as getNews, but the reply maps to PhotoNewsBean.
        ActionProxy action = new ActionProxy("photoNews");
        action.putPara("userId", userid);
        action.putPara("newsId", newsId);
        action.setType(ActionProxy.ActionType.BEAN);
        action.setTargetClass(PhotoNewsBean.class);
        return action;
    }

    /**
     * 相关新闻列表
     *
     * @param newsId
     * @return
     */
    public static final ActionProxy getRecommendPhotoNews(int newsId) {

        // Takes only newsId, with no user, and expects a LIST of RecommendPhotoNewsBean.
        ActionProxy action = new ActionProxy("recommendPhotoNews");
        action.putPara("newsId", newsId);
        action.setType(ActionProxy.ActionType.LIST);
        action.setTargetClass(RecommendPhotoNewsBean.class);
        return action;
    }

    /**
     * 获取频道列表
     *
     * @param channelId
     * @return
     */
    public static final ActionProxy getCategory(String channelId) {
        // channelId is a String sent under id, unlike the int ids used by getBannerList and
        // getFollowCategory.
        ActionProxy action = new ActionProxy("category");
        action.putPara("id", channelId);
        action.setType(ActionProxy.ActionType.LIST);
        action.setTargetClass(CategoryParentBean.class);
        return action;
    }

    public static final ActionProxy getCategoryMashup(String uId, List<String> ids) {
        // The id list goes out under the key json and the user under uId; getMyChannel uses the
        // same two keys. The server action is homeNews, and the reply is a LIST of
        // CategoryItemBean.
        ActionProxy action = new ActionProxy("homeNews");
        action.putPara("uId", uId);
        action.putPara("json", ids);
        action.setType(ActionProxy.ActionType.LIST);
        action.setTargetClass(CategoryItemBean.class);
        return action;
    }

    public static final ActionProxy getFollowCategory(int userId) {
        // The user id is an int here, while most other calls take it as a String; it is sent under
        // the key id.
        ActionProxy action = new ActionProxy("myCategory");
        action.putPara("id", userId);
        action.setType(ActionProxy.ActionType.LIST);
        action.setTargetClass(CategoryBean.class);
        return action;
    }
    public static final ActionProxy searchComment(String userId, int newsId, int cpage) {
        // The comment page number uses the key cpage rather than page.
        ActionProxy action = new ActionProxy("searchComment");
        action.putPara("userId", userId);
        action.putPara("newsId", newsId);
        action.putPara("cpage", cpage);
        action.setType(ActionProxy.ActionType.BEAN);
        action.setTargetClass(CommentListBean.class);
        return action;
    }

    public static final ActionProxy modifyNickName(String userId, String nickName) {
        // The three profile setters share the server action modifyUserInfo. Each sends userid
        // (lowercase d) plus only the one field it changes, so changing two fields takes two
        // requests.
        ActionProxy action = new ActionProxy("modifyUserInfo");
        action.putPara("userid", userId);
        action.putPara("nickName", nickName);
        action.setType(ActionProxy.ActionType.JSON);
        return action;
    }

    public static final ActionProxy modifySex(String userId, int sex) {
        // sex is sent as an int here, while loginOauthAction and bindingAction send it as a
        // String.
        ActionProxy action = new ActionProxy("modifyUserInfo");
        action.putPara("userid", userId);
        action.putPara("sex", sex);
        action.setType(ActionProxy.ActionType.JSON);
        return action;
    }

    public static final ActionProxy modifyBirthDate(String userId, String birthdate) {
        // birthdate is passed on as the caller's String; no format is checked here.
        ActionProxy action = new ActionProxy("modifyUserInfo");
        action.putPara("userid", userId);
        action.putPara("birthdate", birthdate);
        action.setType(ActionProxy.ActionType.JSON);
        return action;
    }

    public static final ActionProxy modifyAvatar(String userId, int source, String uri, Bitmap bitmap) {
        ActionProxy action = new ActionProxy("avatar");
        action.putPara("userid", userId);
        String imageStr;
        action.putPara("type", source);
        // A source of 0 sends the given uri as the avatar and ignores bitmap. Any other value
        // encodes bitmap to Base64 and sends it with its size, so bitmap must then be non-null.
        // For example, a 200x100 bitmap gives width 200 and height 100, while length is the
        // character count of the Base64 string, not the byte size of the image.
        if (source == 0) {
            action.putPara("avatar", uri);
        } else {
            imageStr = Base64Util.bitmap2Base64(bitmap);
            action.putPara("avatar", imageStr);
            action.putPara("width", bitmap.getWidth());
            action.putPara("height", bitmap.getHeight());
            action.putPara("length", imageStr.length());
            // format is always the fixed string .JPEG, as in uploadBitmap.
            action.putPara("format", ".JPEG");
        }
        // Both branches target UrlBean.
        action.setType(ActionProxy.ActionType.BEAN);
        action.setTargetClass(UrlBean.class);
        return action;
    }

    public static final ActionProxy addComment(String userId, int newsId, String comment) {
        // The comment text is sent as given, and the reply maps to AddCommentBean.
        ActionProxy action = new ActionProxy("addComment");
        action.putPara("userId", userId);
        action.putPara("newsId", newsId);
        action.putPara("comment", comment);
        action.setType(ActionProxy.ActionType.BEAN);
        action.setTargetClass(AddCommentBean.class);
        return action;
    }

    public static final ActionProxy approveComment(String userId, int newsId, int commentId) {
        // Both the comment id and the id of its news item are sent; the reply is typed JSON with
        // no bean.
        ActionProxy action = new ActionProxy("addApprove");
        action.putPara("userId", userId);
        action.putPara("commentId", commentId);
        action.putPara("newsId", newsId);
        action.setType(ActionProxy.ActionType.JSON);
        return action;
    }

    public static final ActionProxy getCollection(String userId) {
        // The server action is searchCollect, and the reply is a LIST of CollectionNewsBean for
        // that userId.
        ActionProxy action = new ActionProxy("searchCollect");
        action.putPara("userId", userId);
        action.setType(ActionProxy.ActionType.LIST);
        action.setTargetClass(CollectionNewsBean.class);
        return action;
    }

    public static final ActionProxy collectionAdd(String userId, int newsId) {
        // Add and delete take the same userId and newsId pair under different server actions.
        ActionProxy action = new ActionProxy("addCollect");
        action.putPara("userId", userId);
        action.putPara("newsId", newsId);
        action.setType(ActionProxy.ActionType.JSON);
        return action;
    }

    public static final ActionProxy collectionDelete(String userId, int newsId) {
        // Removes one item per request; collectionsDelete removes several in one request.
        ActionProxy action = new ActionProxy("deleteCollect");
        action.putPara("userId", userId);
        action.putPara("newsId", newsId);
        action.setType(ActionProxy.ActionType.JSON);
        return action;
    }

    public static final ActionProxy collectionsDelete(String userId, List<String> ids) {
        // The whole id list goes out under the key ids in a single request; an empty list is
        // passed on as is.
        ActionProxy action = new ActionProxy("deleteCollectIds");
        action.putPara("userId", userId);
        action.putPara("ids", ids);
        action.setType(ActionProxy.ActionType.JSON);
        return action;
    }

    public static final ActionProxy getHotCategoryList() {
        // Takes no parameters and uses the action name exactly as written.
        ActionProxy action = new ActionProxy("columnList4.3");
        action.setType(ActionProxy.ActionType.LIST);
        action.setTargetClass(CategoryBean.class);
        return action;
    }

    public static final ActionProxy checkUpdate(String channel, int versioncode) {
        // Sends channel and versioncode as given and expects one UpdateBean.
        ActionProxy action = new ActionProxy("checkUpdate");
        action.putPara("channel", channel);
        action.putPara("versioncode", versioncode);
        action.setType(ActionProxy.ActionType.BEAN);
        action.setTargetClass(UpdateBean.class);
        return action;
    }

    public static final ActionProxy addToken(String token) {
        // Sends only the token, with no user id.
        ActionProxy action = new ActionProxy("addToken");
        action.putPara("token", token);
        action.setType(ActionProxy.ActionType.JSON);
        return action;
    }

    /**
     * 上传日志
     */
    public static final ActionProxy uploadLog(File logFile) {
        ActionProxy action = new ActionProxy("uploadLog");
        // The file name goes out under filename, and the whole file is read into memory and sent
        // as UTF-8 text under content.
        action.putPara("filename", logFile.getName());
        // try-with-resources closes the stream even when reading fails. On an IOException the
        // stack trace is printed and content is left out, so the action is still returned,
        // carrying only filename.
        try (FileInputStream in = new FileInputStream(logFile)) {
            action.putPara("content", new String(IOUtils.toByteArray(in), "utf-8"));
        } catch (IOException e) {
            e.printStackTrace();
        }
        action.setType(ActionProxy.ActionType.JSON);
        return action;
    }

    public static final ActionProxy uploadBitmap(Bitmap bitmap) {

        // Sends the same image fields as the bitmap branch of modifyAvatar, still under the key
        // avatar, but with no userid and under the action addImage; bitmap must be non-null.
        ActionProxy actionProxy = new ActionProxy("addImage");
        String str = Base64Util.bitmap2Base64(bitmap);
        String format = ".JPEG";

        actionProxy.putPara("avatar", str);
        actionProxy.putPara("width", bitmap.getWidth());
        actionProxy.putPara("height", bitmap.getHeight());
        actionProxy.putPara("length", str.length());
        actionProxy.putPara("format", format);
        actionProxy.setType(ActionProxy.ActionType.BEAN);
        actionProxy.setTargetClass(UrlBean.class);
        return actionProxy;
    }

    public static final ActionProxy getDataUrl() {
        // Takes no parameters and expects one UrlBean, as getADImageUrl does under the action
        // openscreen.
        ActionProxy actionProxy = new ActionProxy("info");
        actionProxy.setType(ActionProxy.ActionType.BEAN);
        actionProxy.setTargetClass(UrlBean.class);
        return actionProxy;
    }

    public static final ActionProxy getADImageUrl() {
        ActionProxy actionProxy = new ActionProxy("openscreen");
        actionProxy.setType(ActionProxy.ActionType.BEAN);
        actionProxy.setTargetClass(UrlBean.class);
        return actionProxy;
    }

    public static final ActionProxy updateBDLocation(BDLocation location) {
        // Copies the BDLocation fields one by one, so location must be non-null. The keys mix
        // cases (CountryCode, citycode, District) and are sent exactly as written.
        ActionProxy action = new ActionProxy("location");
        action.putPara("time", location.getTime());
        action.putPara("latitude", location.getLatitude());
        action.putPara("longitude", location.getLongitude());
        action.putPara("CountryCode", location.getCountryCode());
        action.putPara("Country", location.getCountry());
        action.putPara("citycode", location.getCityCode());
        action.putPara("city", location.getCity());
        action.putPara("District", location.getDistrict());
        action.putPara("Street", location.getStreet());
        action.putPara("addr", location.getAddress());
        action.setType(ActionProxy.ActionType.JSON);
        return action;
    }

    public static final ActionProxy modifyAddress(String userId, String province, String city) {
        // province and city are sent as given, with userid in lowercase, like the profile setters.
        ActionProxy action = new ActionProxy("updateAddress");
        action.putPara("userid", userId);
        action.putPara("province", province);
        action.putPara("city", city);
        action.setType(ActionProxy.ActionType.JSON);
        return action;
    }

    public static final ActionProxy modifySignature(String userId, String signature) {
        ActionProxy actionProxy = new ActionProxy("changeUserSignature");
        actionProxy.putPara("userid", userId);
        actionProxy.putPara("signature", signature);
        actionProxy.setType(ActionProxy.ActionType.JSON);
        return actionProxy;
    }

    public static final ActionProxy getUserPointInfo(String userid) {
        // Sends userId with a capital I, while getUserPointList and userSign send userid; each key
        // is sent exactly as written.
        ActionProxy actionProxy = new ActionProxy("userInfo");
        actionProxy.putPara("userId", userid);
        actionProxy.setType(ActionProxy.ActionType.BEAN);
        actionProxy.setTargetClass(UserBean.class);
        return actionProxy;
    }

    public static final ActionProxy getUserPointList(String userid, int page) {
        // The reply is one paged PointListBean, not a LIST.
        ActionProxy actionProxy = new ActionProxy("scoreList");
        actionProxy.putPara("userid", userid);
        actionProxy.putPara("page", page);
        actionProxy.setType(ActionProxy.ActionType.BEAN);
        actionProxy.setTargetClass(PointListBean.class);
        return actionProxy;
    }

    public static final ActionProxy userSign(String userid) {
        // The server action name is singinUser as written, and the reply maps to SignBean.
        ActionProxy actionProxy = new ActionProxy("singinUser");
        actionProxy.putPara("userid", userid);
        actionProxy.setType(ActionProxy.ActionType.BEAN);
        actionProxy.setTargetClass(SignBean.class);
        return actionProxy;
    }

    public static final ActionProxy articleShare(String userid, int articleId) {
        // articleId is sent under the key newsId, and the reply maps to UserBean.
        ActionProxy actionProxy = new ActionProxy("shareNews");
        actionProxy.putPara("userId", userid);
        actionProxy.putPara("newsId", articleId);
        actionProxy.setType(ActionProxy.ActionType.BEAN);
        actionProxy.setTargetClass(UserBean.class);
        return actionProxy;
    }

    /**
     * 所有频道
     *
     * @return
     */
    public static final ActionProxy getAllChannel() {

        // Takes no parameters and expects a LIST of ChannelBean, the same bean getMyChannel
        // returns.
        ActionProxy action = new ActionProxy("allTagInfo");
        action.setType(ActionProxy.ActionType.LIST);
        action.setTargetClass(ChannelBean.class);
        return action;
    }

    /**
     * 用户订阅的频道
     *
     * @param userId
     * @return
     */
    public static final ActionProxy getMyChannel(String userId, List<String> tagId) {

        // Sends the user under uId and the tag id list under json, the same keys getCategoryMashup
        // uses.
        ActionProxy action = new ActionProxy("userTagInfo");
        action.putPara("uId", userId);
        action.putPara("json", tagId);
        action.setType(ActionProxy.ActionType.LIST);
        action.setTargetClass(ChannelBean.class);
        return action;
    }

    public static final ActionProxy getVanCenter(String userId, List<String> tagId, int page) {
        // Combines userid, the tag id list under json and a page number; the reply is one
        // VanCenterBean.
        ActionProxy action = new ActionProxy("xfRecommend");
        action.putPara("userid", userId);
        action.putPara("json", tagId);
        action.putPara("page", page);
        action.setType(ActionProxy.ActionType.BEAN);
        action.setTargetClass(VanCenterBean.class);
        return action;
    }

    public static final ActionProxy getAllVanList(int page) {
        // Paged by page alone; the reply is one VanListBean.
        ActionProxy action = new ActionProxy("xfAuthorList");
        action.putPara("page", page);
        action.setType(ActionProxy.ActionType.BEAN);
        action.setTargetClass(VanListBean.class);
        return action;
    }

    public static final ActionProxy searchVanList(String keywords) {
        // keywords go out unchanged, and the reply is a LIST of VanBean with no paging.
        ActionProxy action = new ActionProxy("xfSearchAuthor");
        action.putPara("keywords", keywords);
        action.setType(ActionProxy.ActionType.LIST);
        action.setTargetClass(VanBean.class);
        return action;
    }

    public static final ActionProxy getVanDetail(int type, String id, int page) {
        // type, id and page are sent as given; id is a String here.
        ActionProxy action = new ActionProxy("xfMyNewsList");
        action.putPara("type", type);
        action.putPara("id", id);
        action.putPara("page", page);
        action.setType(ActionProxy.ActionType.BEAN);
        action.setTargetClass(VanDetailBean.class);
        return action;
    }

    public static final ActionProxy getVanNewsDetail(String userId, int newsId) {
        // Uses the same userId and newsId keys as getNews, but the action is xfDetail and the
        // reply maps to VanNewsDetailBean.
        ActionProxy action = new ActionProxy("xfDetail");
        action.putPara("userId", userId);
        action.putPara("newsId", newsId);
        action.setType(ActionProxy.ActionType.BEAN);
        action.setTargetClass(VanNewsDetailBean.class);
        return action;
    }

    public static final ActionProxy approveNews(String userId, int newsId) {
        // Uses the same key pair as collectionAdd, under the action approveDoc; the reply is typed
        // JSON.
        ActionProxy action = new ActionProxy("approveDoc");
        action.putPara("userId", userId);
        action.putPara("newsId", newsId);
        action.setType(ActionProxy.ActionType.JSON);
        return action;
    }

    //获取会员列表
    public static final ActionProxy getMemberVipList(String userId) {
        ActionProxy action = new ActionProxy("vpList");
        action.putPara("userId", userId);
        action.setType(ActionProxy.ActionType.LIST);
        action.setTargetClass(MemberVipBean.class);
        return action;
    }

    //获取信息
    public static final ActionProxy getOrderInfo(String userId, int tagId) {
        // tagId is an int, and the reply is typed JSON with no bean.
        ActionProxy action = new ActionProxy("payInfo");
        action.putPara("userId", userId);
        action.putPara("tagId", tagId);
        action.setType(ActionProxy.ActionType.JSON);
        return action;
    }

    //赞、钻活动信息
    public static final ActionProxy getVanTicket(String userId) {
        ActionProxy action = new ActionProxy("vanTicket");
        action.putPara("userId", userId);
        action.setType(ActionProxy.ActionType.BEAN);
        action.setTargetClass(VanTicketActBean.class);
        return action;
    }

    //下单
    public static final ActionProxy getPrePayInfo(String userId, String goodsId) {
        // goodsId is sent under the key gId, and the reply maps to WXPayBean.
        ActionProxy action = new ActionProxy("prePay");
        action.putPara("userId", userId);
        action.putPara("gId", goodsId);
        action.setType(ActionProxy.ActionType.BEAN);
        action.setTargetClass(WXPayBean.class);
        return action;
    }

    //微信支付结果
    public static final ActionProxy getPayInfo(String userId, String out_trade_no) {
        // out_trade_no is sent under gId, the same key getPrePayInfo uses for the goods id, this
        // time with the action zprePay.
        ActionProxy action = new ActionProxy("zprePay");
        action.putPara("userId", userId);
        action.putPara("gId", out_trade_no);
        action.setType(ActionProxy.ActionType.JSON);
        return action;
    }

    /**
     * Server action exChange; the caller supplies only userId.
     */
    public static final ActionProxy buyVipUser(String userId) {
        ActionProxy action = new ActionProxy("exChange");
        action.putPara("userId", userId);
        action.putPara("newsId", 11);  //固定值
        action.setType(ActionProxy.ActionType.JSON);
        return action;
    }

    public static final ActionProxy getVanTicketList(String userId, int page) {
        // costList here and ydcostList in getVanYDTicketList both map to VanTicketListBean and
        // take the same userId and page keys.
        ActionProxy action = new ActionProxy("costList");
        action.putPara("userId", userId);
        action.putPara("page", page);
        action.setType(ActionProxy.ActionType.BEAN);
        action.setTargetClass(VanTicketListBean.class);
        return action;
    }

    //获取一点活动信息
    public static final ActionProxy getYDVanTicket(String userId) {
        ActionProxy action = new ActionProxy("ydList");
        action.putPara("userId", userId);
        action.setType(ActionProxy.ActionType.BEAN);
        action.setTargetClass(YDTicketActBean.class);
        return action;
    }

    // 用一点购买消费赞
    public static final ActionProxy ydBuyCostxf(String userId, String ydCostId) {
        // ydCostId is a String passed through unchanged, and the reply is typed JSON.
        ActionProxy actionProxy = new ActionProxy("ydRecharge");
        actionProxy.putPara("userId", userId);
        actionProxy.putPara("ydCostId", ydCostId);
        actionProxy.setType(ActionProxy.ActionType.JSON);
        return actionProxy;
    }

    public static final ActionProxy getVanYDTicketList(String userId, int page) {
        ActionProxy action = new ActionProxy("ydcostList");
        action.putPara("userId", userId);
        action.putPara("page", page);
        action.setType(ActionProxy.ActionType.BEAN);
        action.setTargetClass(VanTicketListBean.class);
        return action;
    }
}
