/*
 * Turns each app action into one write2 call on the ServiceWritable given at construction,
 * building the matching request object and choosing the act code. Every write2 call carries the
 * requestId fixed at construction, so all requests sent through one instance share that tag. Paged
 * requests send the caller's page together with the fixed page size of 20. Most of them pass the
 * caller's action value through as write2's uHandler argument, while getLiveList and the one-shot
 * requests pass 0 there. loginout is the only method that writes no request; it delegates to
 * logout instead.
 */
package com.kk.trip.service;

import com.kk.trip.modle.bean.UserInfo;
import com.kk.trip.modle.request.ReqActivityInfo;
import com.kk.trip.modle.request.ReqByStoryId;
import com.kk.trip.modle.request.ReqByType;
import com.kk.trip.modle.request.ReqByUserId;
import com.kk.trip.modle.request.ReqByVideoId;
import com.kk.trip.modle.request.ReqCheckCode;
import com.kk.trip.modle.request.ReqFavorite;
import com.kk.trip.modle.request.ReqFavoritePage;
import com.kk.trip.modle.request.ReqFeedback;
import com.kk.trip.modle.request.ReqGettui;
import com.kk.trip.modle.request.ReqList;
import com.kk.trip.modle.request.ReqListByUserId;
import com.kk.trip.modle.request.ReqListByVideoId;
import com.kk.trip.modle.request.ReqLoctionInfo;
import com.kk.trip.modle.request.ReqLoginThird;
import com.kk.trip.modle.request.ReqMusicType;
import com.kk.trip.modle.request.ReqNotifyGet;
import com.kk.trip.modle.request.ReqPhoneAdd;
import com.kk.trip.modle.request.ReqReport;
import com.kk.trip.modle.request.ReqSearchLocation;
import com.kk.trip.modle.request.ReqSearchMusic;
import com.kk.trip.modle.request.ReqSearchUser;
import com.kk.trip.modle.request.ReqSearchVideo;
import com.kk.trip.modle.request.ReqStartRecord;
import com.kk.trip.modle.request.ReqStoryInfo;
import com.kk.trip.modle.request.ReqStoryNew;
import com.kk.trip.modle.request.ReqStoryaddVideo;
import com.kk.trip.modle.request.ReqToComm;
import com.kk.trip.modle.request.ReqUserInfoPetName;
import com.kk.trip.modle.request.ReqUserInfoPic;
import com.kk.trip.modle.request.ReqUserInfoSex;
import com.kk.trip.modle.request.ReqUserInfoSign;
import com.kk.trip.modle.request.ReqUserPage;
import com.kk.trip.modle.request.ReqBindName;
import com.kk.trip.modle.request.ReqBindPhone;
import com.kk.trip.modle.request.ReqBindWx;
import com.kk.trip.modle.request.ReqByGoodsId;
import com.kk.trip.modle.request.ReqByMemberAccid;
import com.kk.trip.modle.request.ReqByTeamId;
import com.kk.trip.modle.request.ReqGetMoney;
import com.kk.trip.modle.request.ReqInviteTeam;
import com.kk.trip.modle.request.ReqPage;
import com.kk.trip.modle.request.ReqTeamInfo;
import com.kk.trip.modle.request.ReqTeamInviteList;
import com.kk.trip.modle.request.ReqTeamNew;
import com.kk.trip.modle.request.ReqTeamNotify;
import com.kk.trip.modle.request.ReqType;
import com.kk.trip.modle.request.ReqUserStatu;
import com.kk.trip.net.BaseReq;
import com.kk.trip.net.Cmd;

/**
 * Holds only final fields, so one instance can be reused for any number of calls; its methods
 * return nothing and read no reply.
 */
public final class ServiceHelper implements Cmd {
    /**
     * Receiver of every request; write2 and logout are the only methods called on it.
     */
    private final ServiceWritable serviceWritable;
    /**
     * Sent as the page size in each paged request, so callers cannot choose a different size per
     * call.
     */
    private final int pageSize = 20;
    /**
     * Copied into every write2 call and never changed after construction.
     */
    private final int requestId;

    /**
     * Neither argument is checked here; a null sw only fails, with a NullPointerException, when a
     * method is first called.
     */
    public ServiceHelper(ServiceWritable sw, int requestId) {
        this.requestId = requestId;
        this.serviceWritable = sw;
    }

    /**
     * 第三方登陆
     */
    public void thridLogin(ReqLoginThird req) {
        // The caller builds the whole request, and it is forwarded as is with uHandler 0.
        serviceWritable.write2(104, 0, requestId, req);
    }

    /**
     * 验证码请求
     */
    public void getPhone_code(String phoneNum) {
        // Uses the same ReqCheckCode type as checkCode; only the act code and the code argument
        // differ.
        serviceWritable.write2(101, 0, requestId, new ReqCheckCode(phoneNum, ""));
    }

    /**
     * 登陆／注册
     */
    public void checkCode(String phoneNum, String code) {
        // Same request shape as getPhone_code, now with the caller's code filled in.
        serviceWritable.write2(102, 0, requestId, new ReqCheckCode(phoneNum, code));
    }

    /**
     * 获取token
     */
    public void getUploadToken() {
        // There are no parameters beyond the act code, so the body is a bare BaseReq.
        serviceWritable.write2(503, 0, requestId, new BaseReq());
    }

    /**
     * 登陆 绑定手机号
     */
    public void senPhoneAdd(int userId, String pic, String petname, int sex) {
        // Arguments go to ReqPhoneAdd in parameter order; sex is an int that is not range-checked
        // here.
        serviceWritable.write2(103, 0, requestId, new ReqPhoneAdd(userId, pic, petname, sex));
    }

    /**
     * 启动
     */
    public void startRecord(String cover, String title, String location) {
        serviceWritable.write2(100, 0, requestId, new ReqStartRecord(cover, title, location));
    }

    /**
     * 直播列表
     */
    public void getLiveList(int page) {
        // Unlike the other paged calls, uHandler is fixed at 0 here rather than taken from the
        // caller.
        serviceWritable.write2(20, 0, requestId, new ReqList(page, pageSize));
    }

    /**
     * 推广 精选 推荐
     */
    public void getRecommendList(int type, int page, int action) {
        // The caller's type becomes the act code, so one method can issue several list requests;
        // e.g. getRecommendList(t, 2, a) sends act t, uHandler a and ReqList(2, 20).
        serviceWritable.write2(type, action, requestId, new ReqList(page, pageSize));
    }

    /**
     * 音乐类型
     */
    public void getMusicTypes() {
        serviceWritable.write2(504, 0, requestId, new BaseReq());
    }

    /**
     * 音乐列表
     */
    public void getMusicList(int type, int page, int action) {
        // Here the type goes inside the body and the act stays 505, unlike getRecommendList, where
        // type is the act.
        serviceWritable.write2(505, action, requestId, new ReqMusicType(type, page, pageSize));
    }

    /**
     * 热门音乐
     */
    public void getMusicHot() {
        serviceWritable.write2(506, 0, requestId, new BaseReq());
    }

    /**
     * 搜索音乐
     */
    public void getMusicSearch(String search, int page, int action) {
        // The search text is forwarded unchanged; no trimming or empty check is done here.
        serviceWritable.write2(507, action, requestId, new ReqSearchMusic(search, page, pageSize));
    }

    /**
     * 视频详情
     */
    public void getVideoDetail(int videoId) {
        serviceWritable.write2(607, 0, requestId, new ReqByVideoId(videoId));
    }

    /**
     * 赞
     */
    public void upVideo(int videoId) {
        // Like, unlike and video detail all send the same ReqByVideoId body; only the act code
        // tells them apart.
        serviceWritable.write2(206, 0, requestId, new ReqByVideoId(videoId));
    }

    /**
     * 取消赞
     */
    public void unUpVideo(int videoId) {
        // Reverses upVideo with the same body under a different act code.
        serviceWritable.write2(207, 0, requestId, new ReqByVideoId(videoId));
    }

    /**
     * 收藏  0 代表视频，1 代表故事
     */
    public void favoriteVideo(int videoId) {
        // favoriteVideo and favoriteStory share act 210 and differ only in the second ReqFavorite
        // argument.
        serviceWritable.write2(210, 0, requestId, new ReqFavorite(videoId, 0));
    }

    /**
     * 取消收藏  0 代表视频，1 代表故事
     */
    public void unFavoriteVideo(int videoId) {
        // Mirror of favoriteVideo on act 211.
        serviceWritable.write2(211, 0, requestId, new ReqFavorite(videoId, 0));
    }

    /**
     * 收藏  0 代表视频，1 代表故事
     */
    public void favoriteStory(int videoId) {
        // Despite its name, the videoId parameter here carries the story's id, which is sent with
        // kind 1.
        serviceWritable.write2(210, 0, requestId, new ReqFavorite(videoId, 1));
    }

    /**
     * 取消收藏  0 代表视频，1 代表故事
     */
    public void unFavoriteStory(int videoId) {
        // Mirror of favoriteStory on act 211, keeping kind 1.
        serviceWritable.write2(211, 0, requestId, new ReqFavorite(videoId, 1));
    }

    /**
     * Requests the given page under act 302 with the fixed page size and passes action through as
     * uHandler.
     */
    public void getLocationList(int page, int action) {
        serviceWritable.write2(302, action, requestId, new ReqList(page, pageSize));
    }

    /**
     * 活动列表
     */
    public void getActivityList() {
        // Not paged: the body carries no page or size.
        serviceWritable.write2(301, 0, requestId, new BaseReq());
    }

    /**
     * 有无未读消息
     */
    public void getnoticenoread() {
        serviceWritable.write2(401, 0, requestId, new BaseReq());
    }

    /**
     * 获取消息列表
     */
    public void getNoticeList(int type, int page, int action) {
        // As in getRecommendList, the caller's type becomes the act code, and action is passed
        // through.
        serviceWritable.write2(type, action, requestId, new ReqList(page, pageSize));
    }

    /**
     * 获取用户信息
     */
    public void getUserInfo() {
        // No user id is sent; the body is a bare BaseReq.
        serviceWritable.write2(601, 0, requestId, new BaseReq());
    }

    /**
     * 获取用户主页用户信息
     */
    public void getUserPage(int userid, String petname, int type, int page, int action) {
        // Both userid and petname are sent, along with type and paging; nothing here decides which
        // identifier is used.
        serviceWritable.write2(602, action, requestId, new ReqUserPage(userid, petname, type, page, pageSize));
    }

    /**
     * 获取用户主页收藏列表
     */
    public void getFavorite(int type, int page, int action) {
        // type travels in the body, so one act code, 606, serves every kind of favourite list.
        serviceWritable.write2(606, action, requestId, new ReqFavoritePage(type, page, pageSize));
    }

    /**
     * 修改头像  sex   autograph   petname
     */
    public void updateUserPic(String pic, UserInfo userInfo) {
        // All four profile updates share act 603; they differ only in which single-field request
        // object they send.
        serviceWritable.write2(603, 0, requestId, new ReqUserInfoPic(pic));
    }

    /**
     * Sends only the new petname under act 603.
     */
    public void updateUserPetName(String petname, UserInfo userInfo) {
        serviceWritable.write2(603, 0, requestId, new ReqUserInfoPetName(petname));
    }

    /**
     * Sends only the new sign under act 603.
     */
    public void updateUserSign(String sign, UserInfo userInfo) {
        serviceWritable.write2(603, 0, requestId, new ReqUserInfoSign(sign));
    }

    /**
     * Sends only the sex value under act 603, unchecked.
     */
    public void updateUserSex(int sex, UserInfo userInfo) {
        serviceWritable.write2(603, 0, requestId, new ReqUserInfoSex(sex));
    }

    /**
     * 获取关注列表
     */
    public void getCes(int userid, int page, int action) {
        // The following and fans lists take the same ReqListByUserId body and differ only by act
        // code, 604 or 605.
        serviceWritable.write2(604, action, requestId, new ReqListByUserId(userid, page, pageSize));
    }

    /**
     * 获取粉丝列表
     */
    public void getFans(int userid, int page, int action) {
        serviceWritable.write2(605, action, requestId, new ReqListByUserId(userid, page, pageSize));
    }

    /**
     * 关注某人
     */
    public void toCes(int userid) {
        // Follow and unfollow send the same ReqByUserId; act 204 or 205 selects which.
        serviceWritable.write2(204, 0, requestId, new ReqByUserId(userid));
    }

    /**
     * 取消关注某人
     */
    public void unCes(int userid) {
        serviceWritable.write2(205, 0, requestId, new ReqByUserId(userid));
    }

    /**
     * 获取评论列表
     */
    public void getCommentList(int videoId, int page, int action) {
        // Paged by video: the video id, the page and the fixed size travel together.
        serviceWritable.write2(203, action, requestId, new ReqListByVideoId(videoId, page, pageSize));
    }

    /**
     * 发表评论
     */
    public void toComm(int videoId, String cotent) {
        // cotent is forwarded as is as the comment text.
        serviceWritable.write2(208, 0, requestId, new ReqToComm(videoId, cotent));
    }

    /**
     * 发现界面获取分类信息
     */
    public void getFindHot() {
        serviceWritable.write2(303, 0, requestId, new BaseReq());
    }

    /**
     * 根据标签   //附近    //最新    //正在直播    //最热
     */
    public void getLocationInfo(int locationId, String location, String city, int type, int page, int action) {
        // All six values are forwarded, with type choosing among the listing modes named above and
        // the page size fixed at 20.
        serviceWritable.write2(609, action, requestId, new ReqLoctionInfo(locationId, location, city, type, page, pageSize));
    }

    /**
     * 搜视频
     */
    public void searchVideo(String word, int page, int action) {
        // The three searches share the shape word, page and fixed size, each with its own act code
        // and request class.
        serviceWritable.write2(305, action, requestId, new ReqSearchVideo(word, page, pageSize));
    }

    /**
     * 搜用户
     */
    public void searchUser(String word, int page, int action) {
        serviceWritable.write2(304, action, requestId, new ReqSearchUser(word, page, pageSize));
    }

    /**
     * 搜地点
     */
    public void searchLocation(String word, int page, int action) {
        serviceWritable.write2(306, action, requestId, new ReqSearchLocation(word, page, pageSize));
    }

    /**
     * 活动详情
     */
    public void getActivityInfo(int activityId, int type, int page, int action) {
        // Combines an activity id with a type and paging, so one act code, 307, covers each list
        // mode of an activity.
        serviceWritable.write2(307, action, requestId, new ReqActivityInfo(activityId, type, page, pageSize));
    }

    /**
     * Bypasses write2 entirely and delegates to ServiceWritable.logout; requestId plays no part
     * here.
     */
    public void loginout() {
        serviceWritable.logout();
    }

    /**
     * 反馈
     */
    public void feedback(String content, String contact) {
        // Both strings are forwarded unchanged.
        serviceWritable.write2(619, 0, requestId, new ReqFeedback(content, contact));
    }

    /**
     * 是否可接收通知
     */
    public void setNofityGet(int userNoticeStatu, int type) {
        // The status and type are sent together, so one act code, 621, serves the switch for
        // different types.
        serviceWritable.write2(621, 0, requestId, new ReqNotifyGet(userNoticeStatu, type));
    }

    /**
     * 故事详情
     */
    public void storyInfo(int storyId, int page, int action) {
        // storyInfo and storycanadd send the same ReqStoryInfo shape; the act code alone picks the
        // list.
        serviceWritable.write2(608, action, requestId, new ReqStoryInfo(storyId, page, pageSize));
    }

    /**
     * 添加视频列表
     */
    public void storycanadd(int storyId, int page, int action) {
        serviceWritable.write2(613, action, requestId, new ReqStoryInfo(storyId, page, pageSize));
    }

    /**
     * 给故事添加视频
     */
    public void storyAddVideo(int storyId, String videoIds) {
        // videoIds is forwarded as a single String without parsing.
        serviceWritable.write2(614, 0, requestId, new ReqStoryaddVideo(storyId, videoIds));
    }

    /**
     * 删除故事 (act 612 sends only the story id).
     */
    public void deleteStory(int storyId) {
        serviceWritable.write2(612, 0, requestId, new ReqByStoryId(storyId));
    }

    /**
     * 新建故事
     */
    public void storyNew(String storyName, String coverUrl, String description) {
        // Create and edit share ReqStoryNew; edit uses the constructor that also takes storyId and
        // sends act 611 instead of 610.
        serviceWritable.write2(610, 0, requestId, new ReqStoryNew(storyName, coverUrl, description));
    }

    /**
     * 编辑故事
     */
    public void storyEdit(int storyId, String storyName, String coverUrl, String description) {
        serviceWritable.write2(611, 0, requestId, new ReqStoryNew(storyId, storyName, coverUrl, description));
    }

    /**
     * 我发布的故事--我的  --资料页
     */
    public void getPublishStoryList(int pageid, int uHandler) {
        // The second argument is named uHandler rather than action, but it fills the same write2
        // slot.
        serviceWritable.write2(508, uHandler, requestId, new ReqList(pageid, pageSize));
    }

    /**
     * 删除视频
     */
    public void deleteVideo(int id) {
        // Same ReqByVideoId body as upVideo, under act 502.
        serviceWritable.write2(502, 0, requestId, new ReqByVideoId(id));
    }

    /**
     * 视频举报
     */
    public void reportVideo(int id) {
        // The second ReqReport argument is fixed at 0 for every report sent from here.
        serviceWritable.write2(618, 0, requestId, new ReqReport(id, 0));
    }

    /**
     * 个推请求  上传gt标识
     */
    public void uploadGT(String gtuser_id) {
        // The identifier string is forwarded unchanged under act 617.
        serviceWritable.write2(617, 0, requestId, new ReqGettui(gtuser_id));
    }

    /**
     * 检查版本
     */
    public void checkVersion() {
        // Always sends ReqByType with type 1; callers cannot choose the type.
        serviceWritable.write2(620, 0, requestId, new ReqByType(1));
    }

    /**
     * 我收到的礼物
     */
    public void getMyGiftList(int page, int action) {
        // ReqPage carries only paging and no owner id.
        serviceWritable.write2(423, action, requestId, new ReqPage(page, pageSize));
    }

    /**
     * 视频礼物排行
     */
    public void getGiftList(int videoId, int page, int action) {
        // Same ReqListByVideoId shape as getCommentList, under act 217.
        serviceWritable.write2(217, action, requestId, new ReqListByVideoId(videoId, page, pageSize));
    }

    /**
     * 黑名单列表
     */
    public void getBlack(int page, int action) {
        serviceWritable.write2(419, action, requestId, new ReqPage(page, pageSize));
    }

    /**
     * 聊天对象的个人信息
     */
    public void getUserDetail(String accid) {
        // Identifies the other user by an accid string rather than by a numeric user id.
        serviceWritable.write2(421, 0, requestId, new ReqByMemberAccid(accid));
    }

    /**
     * 拉黑 1 / 取消拉黑 0
     */
    public void setUserBlack(int ope, int userId, String accid) {
        // Block and mute share ReqUserStatu with both userId and accid; ope is forwarded without a
        // check that it is 0 or 1.
        serviceWritable.write2(418, 0, requestId, new ReqUserStatu(ope, userId, accid));
    }

    /**
     * 消息免打扰 1 / 取消 0
     */
    public void setUserMute(int ope, int userId, String accid) {
        // Same body as setUserBlack; only act 417 differs.
        serviceWritable.write2(417, 0, requestId, new ReqUserStatu(ope, userId, accid));
    }

    /**
     * 群列表
     */
    public void getTeamList(int type, int page, int action) {
        // type travels in the body, so act 408 serves every kind of team list.
        serviceWritable.write2(408, action, requestId, new ReqTeamInfo(type, page, pageSize));
    }

    /**
     * 群详情
     */
    public void getTeamDetail(String teamId) {
        serviceWritable.write2(410, 0, requestId, new ReqByTeamId(teamId));
    }

    /**
     * 新建群
     */
    public void teamNew(String name, String cover, String intro) {
        // teamEdit reuses ReqTeamNew with a leading teamId; new and edit differ by act 407 or 422.
        serviceWritable.write2(407, 0, requestId, new ReqTeamNew(name, cover, intro));
    }

    /**
     * 编辑群
     */
    public void teamEdit(String teamId, String name, String cover, String intro) {
        serviceWritable.write2(422, 0, requestId, new ReqTeamNew(teamId, name, cover, intro));
    }

    /**
     * 群消息提醒 1 开 2 关
     */
    public void teamnotify(String teamId, int ope) {
        // ope is forwarded unchecked.
        serviceWritable.write2(413, 0, requestId, new ReqTeamNotify(teamId, ope));
    }

    /**
     * 解散群
     */
    public void teamRealse(String teamId) {
        // Dissolving and exiting send the same ReqByTeamId; only act 414 or 415 differs.
        serviceWritable.write2(414, 0, requestId, new ReqByTeamId(teamId));
    }

    /**
     * 退出群
     */
    public void teamExit(String teamId) {
        serviceWritable.write2(415, 0, requestId, new ReqByTeamId(teamId));
    }

    /**
     * 群成员列表
     */
    public void getTeamMemList(String teamId, int page, int action) {
        // The member list and the invite list share ReqTeamInviteList; act 420 or 411 selects
        // which.
        serviceWritable.write2(420, action, requestId, new ReqTeamInviteList(teamId, page, pageSize));
    }

    /**
     * 移出群成员
     */
    public void teamMemRemove(String teamId, int ownerUserId, String ownerAccid, int memberUserId, String memberAccid) {
        // Removal and invitation share ReqInviteTeam with the owner ids first and the member ids
        // second.
        serviceWritable.write2(412, 0, requestId, new ReqInviteTeam(teamId, ownerUserId, ownerAccid, memberUserId, memberAccid));
    }

    /**
     * 可邀请入群的好友
     */
    public void getTeamInviteList(String teamId, int page, int action) {
        serviceWritable.write2(411, action, requestId, new ReqTeamInviteList(teamId, page, pageSize));
    }

    /**
     * 邀请入群
     */
    public void teamInvite(String teamId, int ownerUserId, String ownerAccid, int memberUserId, String memberAccid) {
        serviceWritable.write2(409, 0, requestId, new ReqInviteTeam(teamId, ownerUserId, ownerAccid, memberUserId, memberAccid));
    }

    /**
     * 我的钻石账户
     */
    public void moneyaccount(int type) {
        // type goes in a ReqType body under act 624.
        serviceWritable.write2(624, 0, requestId, new ReqType(type));
    }

    /**
     * 我的收益
     */
    public void getshouyi() {
        serviceWritable.write2(625, 0, requestId, new BaseReq());
    }

    /**
     * 充值记录
     */
    public void paylist(int page, int action) {
        // The recharge and withdrawal records differ only by act code, 626 or 627.
        serviceWritable.write2(626, action, requestId, new ReqPage(page, pageSize));
    }

    /**
     * 提现记录
     */
    public void getmoneylist(int page, int action) {
        serviceWritable.write2(627, action, requestId, new ReqPage(page, pageSize));
    }

    /**
     * 绑定手机号
     */
    public void bindPhone(String phone, String code) {
        // Sends the phone and code together, unlike checkCode, which uses ReqCheckCode.
        serviceWritable.write2(628, 0, requestId, new ReqBindPhone(phone, code));
    }

    /**
     * 绑定微信
     */
    public void bindWx(String openId) {
        serviceWritable.write2(629, 0, requestId, new ReqBindWx(openId));
    }

    /**
     * 提现
     */
    public void getMoney(int amount) {
        // amount is sent as an int with no range check, so zero or negative values reach write2
        // unchanged.
        serviceWritable.write2(630, 0, requestId, new ReqGetMoney(amount));
    }

    /**
     * 实名认证
     */
    public void bindName(String name, String idcard) {
        serviceWritable.write2(631, 0, requestId, new ReqBindName(name, idcard));
    }

    /**
     * 微信支付下单
     */
    public void wxpay(String goodsId) {
        // goodsId is a String and is forwarded as is under act 632.
        serviceWritable.write2(632, 0, requestId, new ReqByGoodsId(goodsId));
    }
}
