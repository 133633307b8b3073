/*
 * Declares the Retrofit service for the main server, so no request is built by hand. Each method
 * maps to one path, and Retrofit turns its arguments into a URL-encoded form body; upload is the
 * exception and sends a prebuilt multipart body. Every call returns a Flowable of HttpResult that
 * wraps the typed data, and the request goes out only when that Flowable is subscribed to. Paged
 * endpoints wrap their items in PageData. The @Field calls that page, getNotice and
 * getRegularQuestion, take page and pageSize as strings that the caller formats.
 */
package com.daltetix.pro.smartcar.api;

import com.daltetix.pro.smartcar.framework.http.HttpResult;
import com.daltetix.pro.smartcar.framework.http.PageData;
import com.daltetix.pro.smartcar.model.AgentCashRecord;
import com.daltetix.pro.smartcar.model.AppointmentBean;
import com.daltetix.pro.smartcar.model.AppointmentRecord;
import com.daltetix.pro.smartcar.model.BankCardBean;
import com.daltetix.pro.smartcar.model.BankCardTypeBean;
import com.daltetix.pro.smartcar.model.BannerBean;
import com.daltetix.pro.smartcar.model.BasePayOrderInfo;
import com.daltetix.pro.smartcar.model.CarInfo;
import com.daltetix.pro.smartcar.model.ComplaintsBean;
import com.daltetix.pro.smartcar.model.DriveRecord;
import com.daltetix.pro.smartcar.model.ExchangeBean;
import com.daltetix.pro.smartcar.model.FeibiDetail;
import com.daltetix.pro.smartcar.model.GoodsBean;
import com.daltetix.pro.smartcar.model.MedalBean;
import com.daltetix.pro.smartcar.model.NoticeBean;
import com.daltetix.pro.smartcar.model.PointsBean;
import com.daltetix.pro.smartcar.model.Protocol;
import com.daltetix.pro.smartcar.model.RankInfo;
import com.daltetix.pro.smartcar.model.SignInRecord;
import com.daltetix.pro.smartcar.model.SiteInfo;
import com.daltetix.pro.smartcar.model.SiteRankData;
import com.daltetix.pro.smartcar.model.UserInfo;

import java.util.List;
import java.util.Map;

import io.reactivex.Flowable;
import okhttp3.MultipartBody;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Description 主程序的请求接口
 * <p>
 * Every call is a form POST. A request object is sent through its toMap(), which already holds
 * the stored token under "token"; calls without a request object take the token as a field.
 */
public interface Api {

    /* ******************** 登录、注册 ******************** */

    /**
     * 密码登录，LoginRequest(mobile, password)
     */
    @FormUrlEncoded
    @POST("api/user/pwdLogin")
    Flowable<HttpResult<UserInfo>> pwdLogin(@FieldMap Map<String, Object> params);

    /**
     * 验证码登录，LoginRequest(mobile, code)
     */
    @FormUrlEncoded
    @POST("api/user/smsLogin")
    Flowable<HttpResult<UserInfo>> smsLogin(@FieldMap Map<String, Object> params);

    /**
     * 发送短信验证码，SendSmsRequest(mobile, stype)
     */
    @FormUrlEncoded
    @POST("api/common/sendSms")
    Flowable<HttpResult<String>> getSmscode(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("api/user/register")
    Flowable<HttpResult<Map<String, String>>> register(@Field("mobile") String mobile,
                                                       @Field("password") String password,
                                                       @Field("code") String code,
                                                       @Field("referrNo") String referrNo);

    /**
     * Sends no token field, unlike changepwd, so mobile and the SMS code are the only values in
     * the request that point to the account. The answer is a plain string in HttpResult, so
     * callers judge the outcome from the HttpResult itself and not from structured data.
     */
    @FormUrlEncoded
    @POST("api/user/forgetPwd")
    Flowable<HttpResult<String>> forgetpwd(@Field("mobile") String mobile,
                                           @Field("password") String password,
                                           @Field("code") String code);

    /**
     * Changes the password of the account named by token, and needs the current password next to
     * the new one. forgetpwd covers the same change with an SMS code in place of oldPassword.
     */
    @FormUrlEncoded
    @POST("api/user/changePwd")
    Flowable<HttpResult<String>> changepwd(@Field("token") String token,
                                           @Field("oldPassword") String oldPassword,
                                           @Field("password") String password);

    /**
     * 第三方登录后绑定手机号，token为第三方登录返回的token
     */
    @FormUrlEncoded
    @POST("api/user/bindMobile")
    Flowable<HttpResult<UserInfo>> bindMobile(@Field("token") String token,
                                              @Field("mobile") String mobile,
                                              @Field("code") String code,
                                              @Field("referrNo") String referrNo);

    /**
     * Signs in with the one-time code from a WeChat authorisation and, like alipaylogin, answers
     * with a UserInfo. The comment on bindMobile names the token of such a third-party login as
     * the one it takes.
     */
    @FormUrlEncoded
    @POST("api/user/wxLogin")
    Flowable<HttpResult<UserInfo>> wXlogin(@Field("code") String code);

    /**
     * Returns a single string. In the Alipay sign-in this is the server-signed authInfo that
     * AliPayUtils.login hands to the payment SDK, and the auth_code that comes back goes to
     * alipaylogin.
     */
    @FormUrlEncoded
    @POST("api/user/alipaySign")
    Flowable<HttpResult<String>> getAlipaySign(@Field("token") String token);

    /**
     * Exchanges an auth_code for the user's UserInfo. AliPayUtils.login passes a code to
     * Back.success only for resultStatus 9000 with result_code 200 and a non-empty auth_code, so a
     * refused or cancelled authorisation never reaches this call through it.
     */
    @FormUrlEncoded
    @POST("api/user/alipayLogin")
    Flowable<HttpResult<UserInfo>> alipaylogin(@Field("authCode") String authCode);

    /**
     * Ends the session on the server for token only. Clearing the local login is a separate step,
     * as LoginTask.ExitLogin does with StorageContext.clearAllStorage.
     */
    @FormUrlEncoded
    @POST("api/user/logout")
    Flowable<HttpResult<Map<String, Object>>> logout(@Field("token") String token);

    /* ******************** 用户资料 ******************** */

    @FormUrlEncoded
    @POST("api/user/info")
    Flowable<HttpResult<UserInfo>> getUserInformation(@Field("token") String token);

    /**
     * 修改资料，UserInfoEditRequest，每次只带一项
     */
    @FormUrlEncoded
    @POST("api/user/edit")
    Flowable<HttpResult<UserInfo>> setUserInformation(@FieldMap Map<String, Object> params);

    /**
     * 上传图片：multipart表单 token、path、file，返回图片地址
     */
    @POST("api/common/upload")
    Flowable<HttpResult<String>> upload(@Body MultipartBody body);

    /**
     * Returns the share material of the token's user as a string map. The server sets the keys,
     * and this interface does not fix them.
     */
    @FormUrlEncoded
    @POST("api/user/share")
    Flowable<HttpResult<Map<String, String>>> getMyShareIcon(@Field("token") String token);

    /**
     * Records a sign-in for the token's user and answers with a plain string. getCheckInRecord
     * reads these sign-ins back one month at a time.
     */
    @FormUrlEncoded
    @POST("api/user/signIn")
    Flowable<HttpResult<String>> signIn(@Field("token") String token);

    /**
     * 某月的签到记录，yearMonth 如 2020-5
     */
    @FormUrlEncoded
    @POST("api/user/signInRecord")
    Flowable<HttpResult<List<SignInRecord>>> getCheckInRecord(@Field("yearMonth") String yearMonth,
                                                              @Field("token") String token);

    /**
     * Reports a WeChat share for the token's user. It carries no detail of what was shared, only
     * the token.
     */
    @FormUrlEncoded
    @POST("api/user/wxShareReport")
    Flowable<HttpResult<String>> wxShareReport(@Field("token") String token);

    /* ******************** 公共 ******************** */

    @FormUrlEncoded
    @POST("api/common/serviceTelephone")
    Flowable<HttpResult<String>> getSeviceTelephone(@Field("token") String token);

    /**
     * 协议内容，type 为 Protocol.Type 中的名称
     */
    @FormUrlEncoded
    @POST("api/common/protocol")
    Flowable<HttpResult<Protocol>> getProtocolDetial(@Field("type") String type,
                                                     @Field("token") String token);

    /**
     * Returns every BannerBean in one list with no paging fields, so the caller gets the whole set
     * in a single answer.
     */
    @FormUrlEncoded
    @POST("api/common/banner")
    Flowable<HttpResult<List<BannerBean>>> getBanner(@Field("token") String token);

    /**
     * Returns a single string and not an object, so the background value is the HttpResult data
     * itself.
     */
    @FormUrlEncoded
    @POST("api/common/homeBg")
    Flowable<HttpResult<String>> getHomeBg(@Field("token") String token);

    /* ******************** 消息 ******************** */

    /**
     * 消息列表，types 为空时不限类型
     */
    @FormUrlEncoded
    @POST("api/notice/list")
    Flowable<HttpResult<PageData<NoticeBean>>> getNotice(@Field("token") String token,
                                                         @Field("types") String types,
                                                         @Field("pageSize") String pageSize,
                                                         @Field("page") String page);

    /**
     * Takes no guid, unlike getNoticeDetail, so it acts on the token user's messages as a whole
     * and not on one notice.
     */
    @FormUrlEncoded
    @POST("api/notice/clear")
    Flowable<HttpResult<String>> getNoticeDel(@Field("token") String token);

    /**
     * Fetches one message by its guid. The detail arrives as a string map, not as a NoticeBean
     * like the entries of getNotice.
     */
    @FormUrlEncoded
    @POST("api/notice/detail")
    Flowable<HttpResult<Map<String, String>>> getNoticeDetail(@Field("token") String token,
                                                              @Field("guid") String guid);

    /* ******************** 常见问题 ******************** */

    @FormUrlEncoded
    @POST("api/question/types")
    Flowable<HttpResult<List<Map<String, String>>>> getQuestionTypes(@Field("token") String token);

    /**
     * 常见问题，type 为问题分类的guid，空串表示全部
     */
    @FormUrlEncoded
    @POST("api/question/list")
    Flowable<HttpResult<List<Map<String, String>>>> getRegularQuestion(@Field("token") String token,
                                                                       @Field("pageSize") String pageSize,
                                                                       @Field("page") String page,
                                                                       @Field("type") String type);

    /* ******************** 站点 ******************** */

    /**
     * 站点列表，GetSiteListRequest(isMy)
     */
    @FormUrlEncoded
    @POST("api/store/list")
    Flowable<HttpResult<List<SiteInfo>>> getSiteList(@FieldMap Map<String, Object> params);

    /**
     * 首页站点列表，GetSiteListRequest(isMy)
     */
    @FormUrlEncoded
    @POST("api/store/homeList")
    Flowable<HttpResult<List<SiteInfo>>> getHomeSiteList(@FieldMap Map<String, Object> params);

    /**
     * 站点详情，GeSiteDetailRequest(guid)
     */
    @FormUrlEncoded
    @POST("api/store/detail")
    Flowable<HttpResult<SiteInfo>> querySiteDetial(@FieldMap Map<String, Object> params);

    /**
     * 收藏或取消收藏站点，CollectSiteRequest(guid)
     */
    @FormUrlEncoded
    @POST("api/store/collect")
    Flowable<HttpResult<String>> collectSite(@FieldMap Map<String, Object> params);

    /**
     * 校验站点密码，SiteAuthRequest(storeGuid, password)
     */
    @FormUrlEncoded
    @POST("api/store/verify")
    Flowable<HttpResult<String>> verifySite(@FieldMap Map<String, Object> params);

    /**
     * 站点排行，RankListRequest(storeGuid, rankMode, page, pageSize)
     */
    @FormUrlEncoded
    @POST("api/rank/list")
    Flowable<HttpResult<SiteRankData>> rankList(@FieldMap Map<String, Object> params);

    /**
     * 我的排行，MyRankListRequest(rankMode, startDate, endDate, page, pageSize)
     */
    @FormUrlEncoded
    @POST("api/rank/my")
    Flowable<HttpResult<PageData<RankInfo>>> myRankList(@FieldMap Map<String, Object> params);

    /* ******************** 车辆 ******************** */

    /**
     * 站点的车辆，GetCarListRequest(storeGuid)
     */
    @FormUrlEncoded
    @POST("api/car/list")
    Flowable<HttpResult<List<CarInfo>>> getCarList(@FieldMap Map<String, Object> params);

    /**
     * Lists cars for a quick start without a storeGuid, unlike getCarList. quickAppointment then
     * takes a storeGuid and telecarGuid, per its request comment.
     */
    @FormUrlEncoded
    @POST("api/car/quickList")
    Flowable<HttpResult<List<CarInfo>>> getQuickStartCarList(@Field("token") String token);

    /* ******************** 预约、驾驶 ******************** */

    @FormUrlEncoded
    @POST("api/appointment/current")
    Flowable<HttpResult<AppointmentBean>> getCurrentAppointment(@Field("token") String token);

    /**
     * 预约，AppointmentRequest(storeGuid)
     */
    @FormUrlEncoded
    @POST("api/appointment/submit")
    Flowable<HttpResult<String>> submitAppointment(@FieldMap Map<String, Object> params);

    /**
     * 快速开始，QuickAppointmentRequest(storeGuid, telecarGuid)
     */
    @FormUrlEncoded
    @POST("api/appointment/quick")
    Flowable<HttpResult<String>> quickAppointment(@FieldMap Map<String, Object> params);

    /**
     * 取消预约，CancelAppointmentRequest(closeType) 或 CloseOrderRequest(endType)
     */
    @FormUrlEncoded
    @POST("api/appointment/cancel")
    Flowable<HttpResult<String>> cancelAppointment(@FieldMap Map<String, Object> params);

    /**
     * 结束订单，CloseOrderRequest(endType)
     */
    @FormUrlEncoded
    @POST("api/appointment/close")
    Flowable<HttpResult<String>> closeOrder(@FieldMap Map<String, Object> params);

    /**
     * 我的预约，ApiPageRequest(page, pageSize)
     */
    @FormUrlEncoded
    @POST("api/appointment/list")
    Flowable<HttpResult<PageData<AppointmentRecord>>> getAppointmentList(@FieldMap Map<String, Object> params);

    /**
     * 开始驾驶，StartDriveRequest(telecarGuid)
     */
    @FormUrlEncoded
    @POST("api/drive/start")
    Flowable<HttpResult<String>> startDrive(@FieldMap Map<String, Object> params);

    /**
     * 驾驶记录，ApiPageRequest(page, pageSize)
     */
    @FormUrlEncoded
    @POST("api/drive/records")
    Flowable<HttpResult<PageData<DriveRecord>>> getDriveRecords(@FieldMap Map<String, Object> params);

    /**
     * 故障上报，ProblemReportRequest(telecarGuid, contents, tags)
     */
    @FormUrlEncoded
    @POST("api/drive/problemReport")
    Flowable<HttpResult<String>> problemReport(@FieldMap Map<String, Object> params);

    /* ******************** 吐槽 ******************** */

    /**
     * 吐槽列表，GetComplaintsRequest(isMy, page, pageSize)
     */
    @FormUrlEncoded
    @POST("api/complaints/list")
    Flowable<HttpResult<PageData<ComplaintsBean>>> getComplaintsList(@FieldMap Map<String, Object> params);

    /**
     * 发表吐槽，AddComplaintsRequest(images, tags, contents)
     */
    @FormUrlEncoded
    @POST("api/complaints/add")
    Flowable<HttpResult<String>> addComplaints(@FieldMap Map<String, Object> params);

    /* ******************** 积分商城、积分、勋章 ******************** */

    /**
     * 商品列表，GoodsListRequest(page, pageSize)
     */
    @FormUrlEncoded
    @POST("api/mall/goods")
    Flowable<HttpResult<PageData<GoodsBean>>> getGoodList(@FieldMap Map<String, Object> params);

    /**
     * 兑换商品，ShopExchangeRequest(goodsGuid, address, name, mobile)
     */
    @FormUrlEncoded
    @POST("api/mall/exchange")
    Flowable<HttpResult<ExchangeBean>> exchange(@FieldMap Map<String, Object> params);

    /**
     * Returns the mall address of the token's user as a string map. exchange sends address, name
     * and mobile as separate fields in its request map.
     */
    @FormUrlEncoded
    @POST("api/mall/address")
    Flowable<HttpResult<Map<String, String>>> getAddress(@Field("token") String token);

    /**
     * 兑换记录，GoodsListRequest(page, pageSize)
     */
    @FormUrlEncoded
    @POST("api/mall/exchangeList")
    Flowable<HttpResult<PageData<ExchangeBean>>> getRedemptionList(@FieldMap Map<String, Object> params);

    /**
     * 积分明细，PointsListRequest(yearMonth, startDate, endDate, page, pageSize)
     */
    @FormUrlEncoded
    @POST("api/points/list")
    Flowable<HttpResult<PageData<PointsBean>>> getAListOfPoints(@FieldMap Map<String, Object> params);

    /**
     * 飞币明细，PointsListRequest(yearMonth, page, pageSize)
     */
    @FormUrlEncoded
    @POST("api/coin/list")
    Flowable<HttpResult<PageData<FeibiDetail>>> getFeibiDetail(@FieldMap Map<String, Object> params);

    /**
     * 我的勋章，MedalListRequest(medalType, page, pageSize)
     */
    @FormUrlEncoded
    @POST("api/medal/list")
    Flowable<HttpResult<PageData<MedalBean>>> getMedalList(@FieldMap Map<String, Object> params);

    /* ******************** 账户、银行卡、充值、提现 ******************** */

    /**
     * 账户明细，AccountListRequest(yearMonth, startDate, endDate, types, page, pageSize)
     */
    @FormUrlEncoded
    @POST("api/account/list")
    Flowable<HttpResult<AgentCashRecord>> getAccount(@FieldMap Map<String, Object> params);

    /**
     * 提现，WithdrawalRequest(bankGuid, mobile, code, money)
     */
    @FormUrlEncoded
    @POST("api/account/withdrawal")
    Flowable<HttpResult<String>> withdrawal(@FieldMap Map<String, Object> params);

    /**
     * 我的银行卡，GoodsListRequest(page, pageSize)
     */
    @FormUrlEncoded
    @POST("api/bankCard/list")
    Flowable<HttpResult<PageData<BankCardBean>>> getBankCard(@FieldMap Map<String, Object> params);

    /**
     * Lists the bank card types in one unpaged list, unlike getBankCard, which pages the user's
     * own cards through PageData.
     */
    @FormUrlEncoded
    @POST("api/bankCard/types")
    Flowable<HttpResult<List<BankCardTypeBean>>> getBankCardType(@Field("token") String token);

    /**
     * 绑定银行卡，BindBankCardRequest
     */
    @FormUrlEncoded
    @POST("api/bankCard/bind")
    Flowable<HttpResult<String>> bindBankCard(@FieldMap Map<String, Object> params);

    /**
     * 修改银行卡，BindBankCardRequest(bankGuid, ...)
     */
    @FormUrlEncoded
    @POST("api/bankCard/edit")
    Flowable<HttpResult<String>> editBankCard(@FieldMap Map<String, Object> params);

    /**
     * Unbinds one card by bankGuid, the same identifier that editBankCard and withdrawal carry in
     * their request maps.
     */
    @FormUrlEncoded
    @POST("api/bankCard/unbind")
    Flowable<HttpResult<String>> unbindBankCard(@Field("token") String token,
                                                @Field("bankGuid") String bankGuid);

    /**
     * 充值档位
     */
    @FormUrlEncoded
    @POST("api/recharge/options")
    Flowable<HttpResult<List<Map<String, String>>>> getPreferential(@Field("token") String token);

    /**
     * 微信充值下单，RechargeRequest(money, payType)
     */
    @FormUrlEncoded
    @POST("api/recharge/order")
    Flowable<HttpResult<BasePayOrderInfo>> recharge(@FieldMap Map<String, Object> params);

    /**
     * 支付宝充值下单，RechargeRequest(money)，返回支付宝订单串
     */
    @FormUrlEncoded
    @POST("api/recharge/alipay")
    Flowable<HttpResult<String>> aliapyRecharge(@FieldMap Map<String, Object> params);

    /**
     * 充值卡充值，RechargeRequest(cardNo, cardPass, money, payType)
     */
    @FormUrlEncoded
    @POST("api/recharge/card")
    Flowable<HttpResult<String>> cardRecharge(@FieldMap Map<String, Object> params);
}
