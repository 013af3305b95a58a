/*
 * Declares the Retrofit endpoints the app calls, each returning an RxJava Observable that sends
 * its request when subscribed. Form posts pair @FormUrlEncoded with a @FieldMap, so each map entry
 * becomes one encoded body field. GET calls spread a @QueryMap into query parameters. Callers
 * build a Map<String,String> of parameters and pass it in, as SimpleCardFragment does for
 * getInformation before composing it with DefaultTransformer and subscribing an ApiSubscriber.
 */
package com.galtenix.sx.http;

import com.galtenix.sx.model.BalanceModel;
import com.galtenix.sx.model.BaseEntity;
import com.galtenix.sx.model.FootRealTimeEntity;
import com.galtenix.sx.model.HongBaoGroupModel;
import com.galtenix.sx.model.NewsEntity;
import com.galtenix.sx.model.ResponseModel;
import com.galtenix.sx.model.footballLotteryResultModel;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

import rx.Observable;

/**
 * Most methods carry a full absolute address, which Retrofit uses as is in place of the base URL.
 * getBalance, getUserhongbao, getFootballList and buyindex use paths starting with "/", which
 * Retrofit resolves against the host of the Retrofit instance's base URL. Most calls decode to
 * ResponseModel. getInformation decodes to BaseEntity<NewsEntity>, and footData, getBalance,
 * getUserhongbao and buyindex decode to their own models. getFootballList returns the raw OkHttp
 * ResponseBody, which the caller reads and closes. footData and getFootballList take no
 * parameters.
 */
public interface ApiService {

    //登录
    @FormUrlEncoded
    @POST("https://api.sample-lottery.example/login")
    Observable<ResponseModel> jlogin(@FieldMap Map<String, String> map);

    //注册
    @FormUrlEncoded
    @POST("https://api.sample-lottery.example/register")
    Observable<ResponseModel> jRegister(@FieldMap Map<String, String> map);

    //找回密码
    @FormUrlEncoded
    @POST("https://api.sample-lottery.example/passwd/findPasswd")
    Observable<ResponseModel> jFindpasswd(@FieldMap Map<String, String> map);


    //发送验证码
    @GET("https://api.sample-lottery.example/sms/sendSms")
    Observable<ResponseModel> jSendsms(@QueryMap Map<String, String> map);

    //我的推广
    @GET("https://api.sample-lottery.example/v/share/getCommission")
    Observable<ResponseModel> getCommission(@QueryMap Map<String, String> map);

    //佣金月明细
    @GET("https://api.sample-lottery.example/v/share/getCommissionMothList")
    Observable<ResponseModel> getCommissionMothList(@QueryMap Map<String, String> map);

    //佣金日明细
    @GET("https://api.sample-lottery.example/v/share/getCommissionLogList")
    Observable<ResponseModel> getCommissionLogList(@QueryMap Map<String, String> map);

    //佣金转入钱包
    @FormUrlEncoded
    @POST("https://api.sample-lottery.example/v/share/updateCommissionToWallet")
    Observable<ResponseModel> updateCommissiontowallet(@FieldMap Map<String, String> map);


    //活动列表
    @GET("https://api.sample-lottery.example/getActivityList")
    Observable<ResponseModel> getActivityList(@QueryMap Map<String, String> map);

    //参与活动 接口
    @FormUrlEncoded
    @POST("https://api.sample-lottery.example/v/activity/doActivity")
    Observable<ResponseModel> doActivity(@FieldMap Map<String, String> map);

    //分享活动 接口
    @FormUrlEncoded
    @POST("https://api.sample-lottery.example/v/share/shareActivity")
    Observable<ResponseModel> shareActivity(@FieldMap Map<String, String> map);



    //查询银行卡是否已经添加
    @GET("https://api.sample-lottery.example/v/bank/queryBankCard")
    Observable<ResponseModel> queryBankCard(@QueryMap Map<String, String> map);

    //绑定银行卡信息
    @FormUrlEncoded
    @POST("https://api.sample-lottery.example/v/bank/saveBankCard")
    Observable<ResponseModel> saveBankCard(@FieldMap Map<String, String> map);

    //删除银行卡
    @FormUrlEncoded
    @POST("https://api.sample-lottery.example/v/bank/delBankCard")
    Observable<ResponseModel> delBankCard(@FieldMap Map<String, String> map);

    //银行列表
    @GET("https://api.sample-lottery.example/v/bank/bankList")
    Observable<ResponseModel> getBankList(@QueryMap Map<String, String> map);

    //充值接口
    @FormUrlEncoded
    @POST("https://api.sample-lottery.example/v/recharge/cz")
    Observable<ResponseModel> recharge(@FieldMap Map<String, String> map);

    //修改个人信息
    @FormUrlEncoded
    @POST("https://api.sample-lottery.example/v/customer/saveInfo")
    Observable<ResponseModel> saveInfo(@FieldMap Map<String, String> map);

    //查询个人信息
    @GET("https://api.sample-lottery.example/v/customer/queryInfo")
    Observable<ResponseModel> queryInfo(@QueryMap Map<String, String> map);

    //修改绑定手机接口
    @FormUrlEncoded
    @POST("https://api.sample-lottery.example/v/phone/alterPhone")
    Observable<ResponseModel> alterPhone(@FieldMap Map<String, String> map);

    //查询可用余额接口
    @GET("https://api.sample-lottery.example/v/withdrawals/selectWithdrawalsMoney")
    Observable<ResponseModel> selectWithdrawalsMoney(@QueryMap Map<String, String> map);

    //提现请求接口
    @FormUrlEncoded
    @POST("https://api.sample-lottery.example/v/withdrawals/withdrawalsRequest")
    Observable<ResponseModel> withdrawalsRequest(@FieldMap Map<String, String> map);

    //提现记录
    @GET("https://api.sample-lottery.example/v/withdrawals/backMoneyRequestList")
    Observable<ResponseModel> backMoneyRequestList(@QueryMap Map<String, String> map);

    //查询支付类型
    @GET("https://api.sample-lottery.example/v/payment/queryPayType")
    Observable<ResponseModel> queryPayType(@QueryMap Map<String, String> map);

    //钱包充值金额
    @GET("https://api.sample-lottery.example/v/payment/getPaymentMoney")
    Observable<ResponseModel> getPaymentMoney(@QueryMap Map<String, String> map);

    //查询版本开关
    @FormUrlEncoded
    @POST("https://api.sample-lottery.example/version/switch")
    Observable<ResponseModel> getSwitch(@FieldMap Map<String, String> map);


    //钱包明细
    @FormUrlEncoded
    @POST("https://api.sample-lottery.example/v/walletLog/detail")
    Observable<ResponseModel> walletLogDetail(@FieldMap Map<String, String> map);

    //获取足球资讯
    @GET("https://fort.sports.baofeng.com/fast.api.sports.baofeng.com/api/v4/iphone/content/suggest")
    Observable<BaseEntity<NewsEntity>> getInformation(@QueryMap Map<String, String> map);

    //足球竞彩即时比分
    @GET("http://m.sample-lottery.example/actForPhone/get_football_data.php")
    Observable<FootRealTimeEntity> footData();

    //查询余额
    @FormUrlEncoded
    @POST("/actForPhone/ajax_get_balance.php")
    Observable<BalanceModel> getBalance(@FieldMap Map<String,String> map);
    //设置密码
    @FormUrlEncoded
    @POST("https://api.sample-lottery.example/v/passwd/setPasswd")
    Observable<ResponseModel> setPasswd(@FieldMap Map<String,String> map);
    //修改密码接口
    @FormUrlEncoded
    @POST("https://api.sample-lottery.example/v/passwd/alterPasswd")
    Observable<ResponseModel> alterPasswd(@FieldMap Map<String,String> map);

    //查询用户红包
    @FormUrlEncoded
    @POST("/actForPhone/ajax_user_hongbao.php")
    Observable<HongBaoGroupModel> getUserhongbao(@FieldMap Map<String,String> map);

    //查询活动奖励
    @GET("https://api.sample-lottery.example/v/redCouponsVolume/getRedCouponsVolume")
    Observable<ResponseModel> getRedCouponsVolume(@QueryMap Map<String,String> map);

    //足球赛程列表
    @GET("/actForPhone/footballListForPhone.php")
    Observable<ResponseBody> getFootballList();

    //获取足彩可购买的赛程及赔率
    @FormUrlEncoded
    @POST("/actForPhone/buyIndex.php")
    Observable<footballLotteryResultModel> buyindex(@FieldMap Map<String, String> requestBodyMap);
}
