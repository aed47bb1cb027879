/*
 * Declares the app's HTTP endpoints as one Retrofit service interface and exposes one shared proxy
 * for it. Callers go through ApiHttp.http; each method's annotations decide where its arguments
 * go: URL path, query string, form-encoded body or multipart body. Each method returns an RxJava 1
 * Observable typed to the bean the response is parsed into. Most calls send the session token as a
 * query parameter, even POSTs whose other data travels in the body. Paged lists take page and row
 * as Strings that are placed into the query exactly as given.
 */
package com.alvara.zhalan.util;

import com.alvara.library.utils.AppClient;
import com.alvara.zhalan.base.ListResponse;
import com.alvara.zhalan.bean.AccountIndexBean;
import com.alvara.zhalan.bean.ActivityDetailBean;
import com.alvara.zhalan.bean.ActivityIndexBean;
import com.alvara.zhalan.bean.ActivityJoinBean;
import com.alvara.zhalan.bean.AnswerListBean;
import com.alvara.zhalan.bean.ArticleCommentBean;
import com.alvara.zhalan.bean.ArticleSlideBean;
import com.alvara.zhalan.bean.AtListBean;
import com.alvara.zhalan.bean.AuthCodeBean;
import com.alvara.zhalan.bean.BaseBean;
import com.alvara.zhalan.bean.CheckInBean;
import com.alvara.zhalan.bean.CollectionBean;
import com.alvara.zhalan.bean.CommentDetailBean;
import com.alvara.zhalan.bean.CommentIndexBean;
import com.alvara.zhalan.bean.CommentsBean;
import com.alvara.zhalan.bean.CountIntegralBean;
import com.alvara.zhalan.bean.DeclareRecordBean;
import com.alvara.zhalan.bean.DepartmentBean;
import com.alvara.zhalan.bean.DictionaryListBean;
import com.alvara.zhalan.bean.FileBean;
import com.alvara.zhalan.bean.FormIndexBean;
import com.alvara.zhalan.bean.FormShowBean;
import com.alvara.zhalan.bean.GeniusDataBean;
import com.alvara.zhalan.bean.GeniusListBean;
import com.alvara.zhalan.bean.IsLikeBean;
import com.alvara.zhalan.bean.JcdjPartyBean;
import com.alvara.zhalan.bean.LoginBean;
import com.alvara.zhalan.bean.MessageBean;
import com.alvara.zhalan.bean.MomentsIndexBean;
import com.alvara.zhalan.bean.NationBean;
import com.alvara.zhalan.bean.NewsListBean;
import com.alvara.zhalan.bean.PartyCommentBean;
import com.alvara.zhalan.bean.PartyFeeBean;
import com.alvara.zhalan.bean.PlatformDetailBean;
import com.alvara.zhalan.bean.PlatformIndexBean;
import com.alvara.zhalan.bean.PlatformProductBean;
import com.alvara.zhalan.bean.QuestionIndexBean;
import com.alvara.zhalan.bean.QuestionnaireBean;
import com.alvara.zhalan.bean.ReadCommentBean;
import com.alvara.zhalan.bean.SuccessBean;
import com.alvara.zhalan.bean.TargetDetailBean;
import com.alvara.zhalan.bean.TargetIndexBean;
import com.alvara.zhalan.bean.TargetTypeBean;
import com.alvara.zhalan.bean.TopicIndexBean;
import com.alvara.zhalan.bean.ToutiaoBean;
import com.alvara.zhalan.bean.UnitIndexBean;
import com.alvara.zhalan.bean.UserBean;
import com.alvara.zhalan.bean.VersionBean;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

/**
 * Holds no per-instance state; its only member besides the nested interface is the static proxy
 * below.
 */
public class ApiHttp {
    /**
     * Obtained once, when ApiHttp is first initialized, from
     * AppClient.BaseRetrofit.create(Http.class), and shared by every caller. Every path below has
     * no leading slash, so Retrofit resolves each one against the configured base URL. Because the
     * field is public and not final, any reassignment would change the proxy for every later
     * caller.
     */
    public static Http http = AppClient.BaseRetrofit.create(Http.class);

    public interface Http {
                //首页
        @GET("api/unit/index")
        Observable<UnitIndexBean> getUnitIndex(@Query("pid") String pid);
        //阅读排行
        @GET("api/count/article")
        Observable<UnitIndexBean> getUnitRankingIndex(@Query("pid") String pid);

        /**
         * Query-only GET; type is sent verbatim. For example, getArticleSlide("t", "2") requests
         * api/article/slide?token=t&type=2, with parameters in declaration order.
         */
        @GET("api/article/slide")
        Observable<ArticleSlideBean> getArticleSlide(@Query("token") String token,
                                                    @Query("type") String type);

        //咨询
        @GET("api/genius/index")
        Observable<ListResponse<GeniusDataBean>> getGeniusIndex(@Query("page") String page,
                                                                @Query("row") String row);

        //咨询答复
        @GET("api/user/genius/question")
        Observable<ListResponse<GeniusListBean>> getZiXunList(@Query("token") String token,
                                                              @Query("page") String page, @Query("row") String row);

        /**
         * Unlike getZiXunList and getGeniusAnswer, which send only token and paging, this call
         * also sends user_id in the query. All three parse into a ListResponse of GeniusListBean.
         */
        @GET("api/genius/question/list")
        Observable<ListResponse<GeniusListBean>> getGqList(@Query("token") String token,
                                                           @Query("user_id") String user_id, @Query("page") String page,
                                                           @Query("row") String row);

        /**
         * The token goes in the URL query while id and answer form the url-encoded body. If either
         * argument is null, that field is dropped rather than sent empty.
         */
        @FormUrlEncoded
        @POST("api/genius/question/answer")
        Observable<SuccessBean> replyAnswer(@Query("token") String token, @Field("id") String id,
                                            @Field("answer") String answer);

        /**
         * Same parameters and result type as getZiXunList; only the path differs,
         * user/genius/answer instead of user/genius/question.
         */
        @GET("api/user/genius/answer")
        Observable<ListResponse<GeniusListBean>> getGeniusAnswer(@Query("token") String token,
                                                                 @Query("page") String page, @Query("row") String row);

        /**
         * Here user_id travels in the form body, whereas getGqList sends user_id in the query
         * string.
         */
        @FormUrlEncoded
        @POST("api/genius/question/create")
        Observable<SuccessBean> questionCreate(@Query("token") String token,@Field("user_id") String user_id, @Field("question") String question);

        //新闻列表
        @GET("api/article/toutiao")
        Observable<ToutiaoBean> getToutiao(@Query("token") String token);

        //搜索列表
        @GET("api/article/index")
        Observable<NewsListBean> getNews(@Query("token") String token,
                                         @Query("category") String category,
                                         @Query("unit") String unit,
                                         @Query("page") String page, @Query("row") String row);

        //头条
        @GET("api/article/toutiao")
        Observable<ArticleSlideBean> getHomeSlide(@Query("token") String token);

        //打卡
        @GET("api/other/meeting/checkin")
        Observable<CheckInBean> getCheckIn(@Query("token") String token,
                                           @Query("code") String code);

        //评分详情
        @GET("api/comment/{id}/api")
        Observable<CommentDetailBean> getCommentDetail(@Path("id") String id, @Query("token") String token);

        //评分
        @GET("api/comment/index")
        Observable<CommentIndexBean> getCommentIndex(@Query("token") String token,
                                                     @Query("page") String page, @Query("row") String row);

        //党员之星
        @GET("api/comment/rank")
        Observable<PartyCommentBean> getPartyComment(@Query("token") String token);

        /**
         * id fills the {id} segment, so id "7" posts to api/comment/7/save. A null id fails while
         * the request is built, and nothing is sent. score is a String form field, so the caller
         * chooses its format.
         */
        @FormUrlEncoded
        @POST("api/comment/{id}/save")
        Observable<SuccessBean> postCommentCore(@Path("id") String id,
                                                @Query("token") String token, @Field("score") String score);

        //等级
        @GET("api/count/level")
        Observable<CountIntegralBean> getCountIntegral(@Query("type") String type);


        //消息
        @GET("api/message/index")
        Observable<MessageBean> getMessage(@Query("token") String token,
                                           @Query("type") String type, @Query("page") String page,
                                           @Query("row") String row);

        /**
         * Only the message id is sent in the body; the token is appended to the URL.
         */
        @FormUrlEncoded
        @POST("api/message/reply")
        Observable<SuccessBean> postReplyMsg(@Query("token") String token, @Field("id") String id);

        //登录注册
        @FormUrlEncoded
        @POST("api/auth/signin")
        Observable<LoginBean> postLogin(@Field("email") String email, @Field("password") String password, @Field("push_id") String push_id);

        /**
         * Sign-up sends ten form fields and no token. Every value is a String, including is_party,
         * sex, birthday and the ids, so their formatting is up to the caller. A null argument
         * drops that field from the body instead of sending an empty value.
         */
        @FormUrlEncoded
        @POST("api/auth/signup")
        Observable<SuccessBean> postRegister(
                @Field("email") String email, @Field("code_verify") String code_verify,
                @Field("password") String password, @Field("username") String username,
                @Field("unit_id") String unit_id,
                @Field("is_party") String is_party,
                @Field("birthday") String birthday, @Field("group_id") String group_id,
                @Field("sex") String sex, @Field("edu_id") String edu_id);

        /**
         * Sends just the email as a form field, with no token, and parses the reply as
         * AuthCodeBean.
         */
        @FormUrlEncoded
        @POST("api/auth/code")
        Observable<AuthCodeBean> postAuthCode(@Field("email") String email);

        /**
         * No parameters and no token. It shares the NationBean result type with getNation even
         * though the two paths differ.
         */
        @GET("api/index/education")
        Observable<NationBean> getEducation();

        /**
         * Reads api/index/group into the same NationBean type as getEducation; the method name and
         * the path differ.
         */
        @GET("api/index/group")
        Observable<NationBean> getNation();

        //个人中心
        @GET("api/auth/user")
        Observable<UserBean> getUser(@Query("token") String token);

        /**
         * Multipart update. Each named RequestBody becomes a form-data part under its annotation
         * name, while file is a prebuilt MultipartBody.Part that carries its own headers. Any null
         * argument is omitted, so a call with file set to null sends no file part. The reply is
         * parsed as UserBean.
         */
        @Multipart
        @POST("api/user/update")
        Observable<UserBean> postUserUpdate(@Query("token") String token,
                                            @Part("username") RequestBody username,
                                            @Part MultipartBody.Part file,
                                            @Part("is_party") RequestBody is_party,
                                            @Part("birthday") RequestBody birthday,
                                            @Part("group_id") RequestBody group_id,
                                            @Part("edu_id") RequestBody edu_id,
                                            @Part("sex") RequestBody sex,
                                            @Part("unit_id") RequestBody unit_id,
                                            @Part("peo_card") RequestBody peo_card);


        /**
         * Paged GET with token; page "2" and row "20" produce page=2&row=20 in the query.
         */
        @GET("api/account/index")
        Observable<AccountIndexBean> getAccountIndex(@Query("token") String token,
                                                     @Query("page") String page, @Query("row") String row);

        /**
         * Both passwords travel in the form body; only the token is placed in the URL.
         */
        @FormUrlEncoded
        @POST("api/user/password/update")
        Observable<SuccessBean> postPassword(@Query("token") String token,
                                             @Field("pwd_old") String pwd_old, @Field("pwd_new") String pwd_new);

    /**
     * A null topic_id is dropped from the query, so only token, page and row are sent in that
     * case.
     */
    @GET("api/moments/index")
    Observable<MomentsIndexBean> getMomentsIndex(@Query("token") String token,
                                                 @Query("topic_id") String topic_id,
                                                 @Query("page") String page, @Query("row") String row);

    /**
     * Each entry of images becomes its own part, named by its map key. An empty map adds no parts.
     * A null map, a null key or a null value fails with IllegalArgumentException while the request
     * is built.
     */
    @Multipart
    @POST("api/moments/save")
    Observable<SuccessBean> postMomentsSave(@Query("token") String token,
                                            @Part("content") RequestBody content,       //内容
                                            @PartMap Map<String, RequestBody> images,   //图片
                                            @Part("users_id_at") RequestBody users_id_at);

    /**
     * Paged GET of moment topics; its parameters match getAccountIndex, but the result type is
     * TopicIndexBean.
     */
    @GET("api/moments/topic/index")
    Observable<TopicIndexBean> getTopicIndex(@Query("token") String token,
                                             @Query("page") String page, @Query("row") String row);

    /**
     * Token-only GET; the reply is parsed as ReadCommentBean.
     */
    @GET("api/moments/read/comment")
    Observable<ReadCommentBean> getReadComment(@Query("token") String token);


    /**
     * Token-only GET on the read/at path, parsed as AtListBean.
     */
    @GET("api/moments/read/at")
    Observable<AtListBean> getAt(@Query("token") String token);


    /**
     * id fills the users/{id} segment, and content goes in the form body. Unlike most POSTs here,
     * the reply is parsed as CommentsBean rather than SuccessBean.
     */
    @FormUrlEncoded
    @POST("api/moments/users/{id}/comment")
    Observable<CommentsBean> postComment(@Path("id") String id,
                                         @Query("token") String token,
                                         @Field("content") String content);

    //点赞
    @GET("api/moments/users/{id}/like")
    Observable<IsLikeBean> getLikeBean(@Path("id") String id, @Query("token") String token);

    //政务服务
    @GET("api/platform/index")
    Observable<PlatformIndexBean> getPlatformIndex(@Query("token") String token,
                                                   @Query("page") String page, @Query("row") String row);


    /**
     * Like getPlatformIndex but with a category query as well; a null category is omitted.
     */
    @GET("api/platform/product")
    Observable<PlatformProductBean> getPlatformProduct(@Query("token") String token,
                                                       @Query("category") String category,
                                                       @Query("page") String page, @Query("row") String row);

    /**
     * Two part maps, images and files, go into one multipart body after title, type and content.
     * Both maps must be non-null, though either may be empty. A key that appears in both maps
     * yields two parts with the same name.
     */
    @Multipart
    @POST("api/platform/save")
    Observable<SuccessBean> postPlatformSave(@Query("token") String token,
                                             @Part("title") RequestBody title,
                                             @Part("type") RequestBody type,     //类型
                                             @Part("content") RequestBody content,       //内容
                                             @PartMap Map<String, RequestBody> images,
                                             @PartMap Map<String, RequestBody> files);

    /**
     * platform_id is a query value here, whereas postPlatformMessage sends it as a form field.
     */
    @GET("api/platform/message/index")
    Observable<PlatformDetailBean> getPlatformMessageIndex(@Query("token") String token,
                                                           @Query("platform_id") String platform_id,
                                                           @Query("page") String page,
                                                           @Query("row") String row);

    /**
     * Form-encoded POST carrying platform_id and content in the body, with the token in the query.
     */
    @FormUrlEncoded
    @POST("api/platform/message/save")
    Observable<SuccessBean> postPlatformMessage(@Query("token") String token,
                                                @Field("platform_id") String platform_id,
                                                @Field("content") String content);

    /**
     * Token-only GET, parsed as DepartmentBean.
     */
    @GET("api/masses/department")
    Observable<DepartmentBean> getDepartment(@Query("token") String token);
    /**
     * Reads the original list path; getCollectList reads the v2 path into the same ListResponse of
     * DeclareRecordBean.
     */
    @GET("api/masses/list")
    Observable<ListResponse<DeclareRecordBean>> getDeclareRecord(@Query("token") String token,
                                                                 @Query("page") String page,
                                                                 @Query("row") String row);
    /**
     * Same parameters and result type as getDeclareRecord, but against api/masses/v2/list.
     */
    @GET("api/masses/v2/list")
    Observable<ListResponse<DeclareRecordBean>> getCollectList(@Query("token") String token,
                                                                 @Query("page") String page,
                                                                 @Query("row") String row);
    /**
     * Sends eight form fields to the original create path and parses the reply as BaseBean.
     * createV2Message uses a different field set.
     */
    @FormUrlEncoded
    @POST("api/masses/create")
    Observable<BaseBean> createMessage(@Query("token") String token,
                                       @Field("masses_department_id") String masses_department_id,
                                       @Field("accept_name") String accept_name,
                                       @Field("accept_time") String accept_time,
                                       @Field("accept_phone") String accept_phone,
                                       @Field("request_name") String request_name,
                                       @Field("request_address") String request_address,
                                       @Field("request_phone") String request_phone,
                                       @Field("body") String body);

    /**
     * The Java parameter user_id is sent as the form field masses_user_id. lat, lng and files are
     * plain String fields, so no file bytes go in this request; uploadFile is the call that sends
     * a file part.
     */
    @FormUrlEncoded
    @POST("api/masses/v2/create")
    Observable<BaseBean> createV2Message(@Query("token") String token,
                                       @Field("type") String type,
                                       @Field("type1") String type1,
                                       @Field("type2") String type2,
                                       @Field("address") String address,
                                       @Field("lat") String lat,
                                       @Field("lng") String lng,
                                       @Field("body") String body,
                                       @Field("files") String files,
                                       @Field("masses_user_id") String user_id);

    /**
     * Sends id and masses_user_id as form fields to the v2 change path and parses the reply as
     * BaseBean.
     */
    @FormUrlEncoded
    @POST("api/masses/v2/change")
    Observable<BaseBean> changeMasses(@Query("token") String token,
                                      @Field("id") String id,
                                      @Field("masses_user_id") String masses_user_id);

    /**
     * Like changeMasses but posts to the v2 closed path and adds a remark field.
     */
    @FormUrlEncoded
    @POST("api/masses/v2/closed")
    Observable<BaseBean> closedMasses(@Query("token") String token,
                                      @Field("id") String id,
                                      @Field("masses_user_id") String masses_user_id,
                                      @Field("remark") String remark);

    /**
     * Sends a single prebuilt part as the whole multipart body. If file is null the part is
     * skipped, and the body has no parts at all.
     */
    @Multipart
    @POST("api/masses/v2/upload")
    Observable<FileBean> uploadFile(@Query("token") String token, @Part MultipartBody.Part file);

    /**
     * Both category and pid go in the query, and a null one is dropped. For example, category "a"
     * with a null pid sends only token and category.
     */
    @GET("api/masses/dictionary/list")
    Observable<DictionaryListBean> getDictionaryList(@Query("token") String token,
                                                     @Query("category") String category,@Query("pid") String pid);

    /**
     * Posts only the id to the original revoke path; revokeV2Message posts to the v2 path.
     */
    @FormUrlEncoded
    @POST("api/masses/revoke")
    Observable<BaseBean> revoke(@Query("token") String token,@Field("id") String id);

    /**
     * Same shape as revoke, sending the token in the query and the id as a form field, but on the
     * v2 path.
     */
    @FormUrlEncoded
    @POST("api/masses/v2/revoke")
    Observable<BaseBean> revokeV2Message(@Query("token") String token, @Field("id") String id);
    /**
     * 栏目管理
     *
     * @param token
     * @param page
     * @param row
     * @return
     */
    @GET("api/questionnaire/index")
    Observable<QuestionnaireBean> getQuestionnaire(@Query("token") String token,
                                                   @Query("page") String page, @Query("row") String row);

    /**
     * Shares the QuestionnaireBean result type with getQuestionnaire and adds a type query value.
     */
    @GET("api/exam/index")
    Observable<QuestionnaireBean> getExamIndex(@Query("token") String token, @Query("type") String type,
                                               @Query("page") String page, @Query("row") String row);

    /**
     * Seven query values, each dropped when null. With only token, page "1" and row "10" set, the
     * URL becomes api/activity/index?token=…&page=1&row=10.
     */
    @GET("api/activity/index")
    Observable<ActivityIndexBean> getActivityIndex(@Query("token") String token,
                                                   @Query("users_id") String users_id,
                                                   @Query("type") String type,
                                                   @Query("page") String page,
                                                   @Query("row") String row,
                                                   @Query("time") String time,
                                                   @Query("keyword") String keyword);

    /**
     * id fills the path and type goes in the query; the reply is parsed as ActivityDetailBean.
     */
    @GET("api/activity/{id}")
    Observable<ActivityDetailBean> getActivityDetail(@Path("id") String id,
                                                     @Query("token") String token,
                                                     @Query("type") String type);

    /**
     * Paged comments for one activity, parsed as ArticleCommentBean, the same type
     * getArticleComment uses.
     */
    @GET("api/activity/{id}/comment")
    Observable<ArticleCommentBean> getActivityComment(@Path("id") String id,
                                                      @Query("token") String token,
                                                      @Query("page") String page,
                                                      @Query("row") String row);


    /**
     * Posts to api/user/activity/{id}/comment, a different prefix from the
     * api/activity/{id}/comment path that getActivityComment reads.
     */
    @FormUrlEncoded
    @POST("api/user/activity/{id}/comment")
    Observable<SuccessBean> postActivityTalk(@Path("id") String id,
                                             @Query("token") String token,
                                             @Field("content") String content);

    /**
     * A GET with the activity id in the path and type in the query, parsed as ActivityJoinBean.
     */
    @GET("api/activity/{id}/join")
    Observable<ActivityJoinBean> getActivityJoin(@Path("id") String id,
                                                 @Query("token") String token,
                                                 @Query("type") String type);

    /**
     * Paged list parsed into the same ActivityIndexBean type as getActivityIndex.
     */
    @GET("api/user/activity/join")
    Observable<ActivityIndexBean> getMyActivity(@Query("token") String token,
                                                @Query("page") String page,
                                                @Query("row") String row);

    /**
     * Parts are written in parameter order: title, content, peo_number and time_activity, then
     * every image entry, then type and the remaining fields. Numeric values such as peo_number and
     * money are sent as RequestBody text. The images map must be non-null.
     */
    @Multipart
    @POST("api/activity/save")
    Observable<SuccessBean> postActivitySave(@Query("token") String token,
                                             @Part("title") RequestBody title,
                                             @Part("content") RequestBody content,
                                             @Part("peo_number") RequestBody peo_number,
                                             @Part("time_activity") RequestBody time_activity,
                                             @PartMap Map<String, RequestBody> images,
                                             @Part("type") RequestBody type,
                                             @Part("time_join_end") RequestBody time_join_end,
                                             @Part("sy_number") RequestBody sy_number,
                                             @Part("category") RequestBody category,
                                             @Part("unit_id") RequestBody unit_id,
                                             @Part("money") RequestBody money,
                                             @Part("fix_number") RequestBody fix_number);

    //基层党建
    @GET("api/jcdj/day")
    Observable<JcdjPartyBean> getJcdjDay(@Query("token") String token,
                                         @Query("unit") String unit,
                                         @Query("page") String page, @Query("row") String row);

    /**
     * Same shape as getJcdjDay; only the path differs.
     */
    @GET("api/jcdj/group")
    Observable<JcdjPartyBean> getJcdjGroup(@Query("token") String token,
                                           @Query("unit") String unit,
                                           @Query("page") String page, @Query("row") String row);

    /**
     * Same shape as getJcdjDay; only the path differs.
     */
    @GET("api/jcdj/lesson")
    Observable<JcdjPartyBean> getJcdjLesson(@Query("token") String token,
                                            @Query("unit") String unit,
                                            @Query("page") String page, @Query("row") String row);

    /**
     * Same shape as getJcdjDay; only the path differs.
     */
    @GET("api/jcdj/life")
    Observable<JcdjPartyBean> getJcdjLife(@Query("token") String token,
                                          @Query("unit") String unit,
                                          @Query("page") String page, @Query("row") String row);

    /**
     * Same shape as getJcdjDay; only the path differs.
     */
    @GET("api/jcdj/party")
    Observable<JcdjPartyBean> getJcdjParty(@Query("token") String token,
                                           @Query("unit") String unit,
                                           @Query("page") String page, @Query("row") String row);

    /**
     * Same shape as getJcdjDay; only the path differs.
     */
    @GET("api/jcdj/weiyuan")
    Observable<JcdjPartyBean> getJcdjWeiyuan(@Query("token") String token,
                                             @Query("unit") String unit,
                                             @Query("page") String page, @Query("row") String row);

    /**
     * 政务表单服务
     */

    @GET("api/user/form/index")
    Observable<FormIndexBean> getFormIndex(@Query("token") String token);

    /**
     * id and type go in the query, and either one is omitted when null.
     */
    @GET("api/user/form/show")
    Observable<FormShowBean> getFormShow(@Query("token") String token,
                                         @Query("id") String id,
                                         @Query("type") String type);

    /**
     * Carries the same parts as postPeocard plus an id part, and posts under api/user/form instead
     * of api/table. Each of the four file parts is skipped when null, so fewer than four files can
     * be sent.
     */
    @Multipart
    @POST("api/user/form/peocard")
    Observable<SuccessBean> postPeocardForm(@Query("token") String token,
                                    @Part("id") RequestBody id,
                                    @Part("name") RequestBody name,
                                    @Part("sex") RequestBody sex,
                                    @Part("group") RequestBody group,
                                    @Part("address") RequestBody address,
                                    @Part MultipartBody.Part file1,
                                    @Part MultipartBody.Part file2,
                                    @Part MultipartBody.Part file3,
                                    @Part MultipartBody.Part file4);

    /**
     * Has no id part, and its four optional file parts follow the four text parts in the body.
     */
    @Multipart
    @POST("api/table/peocard")
    Observable<SuccessBean> postPeocard(@Query("token") String token,
                                        @Part("name") RequestBody name,
                                        @Part("sex") RequestBody sex,
                                        @Part("group") RequestBody group,
                                        @Part("address") RequestBody address,
                                        @Part MultipartBody.Part file1,
                                        @Part MultipartBody.Part file2,
                                        @Part MultipartBody.Part file3,
                                        @Part MultipartBody.Part file4);

    //法治调解案件申请（法律援助）
    @FormUrlEncoded
    @POST("api/user/form/legal")
    Observable<SuccessBean> postLegalForm(@Query("token") String token,
                                          @Field("id") String id,
                                          @Field("name") String name,
                                          @Field("sex") String sex,
                                          @Field("group") String group,
                                          @Field("peo_card") String peo_card,
                                          @Field("telephone") String telephone,
                                          @Field("address") String address,
                                          @Field("content") String content);

    /**
     * The same fields as postLegalForm without id, sent to api/table/legal.
     */
    @FormUrlEncoded
    @POST("api/table/legal")
    Observable<SuccessBean> postLegal(@Query("token") String token,
                                      @Field("name") String name,
                                      @Field("sex") String sex,
                                      @Field("group") String group,
                                      @Field("peo_card") String peo_card,
                                      @Field("telephone") String telephone,
                                      @Field("address") String address,
                                      @Field("content") String content);

    /**
     * Same fields as postLegalForm plus birthday.
     */
    @FormUrlEncoded
    @POST("api/user/form/rights")
    Observable<SuccessBean> postRightsForm(@Query("token") String token,
                                           @Field("id") String id,
                                           @Field("name") String name,
                                           @Field("sex") String sex,
                                           @Field("group") String group,
                                           @Field("peo_card") String peo_card,
                                           @Field("telephone") String telephone,
                                           @Field("address") String address,
                                           @Field("content") String content,
                                           @Field("birthday") String birthday);

    /**
     * The same fields as postRightsForm without id, sent to api/table/rights.
     */
    @FormUrlEncoded
    @POST("api/table/rights")
    Observable<SuccessBean> postRights(@Query("token") String token,
                                       @Field("name") String name,
                                       @Field("sex") String sex,
                                       @Field("group") String group,
                                       @Field("peo_card") String peo_card,
                                       @Field("telephone") String telephone,
                                       @Field("address") String address,
                                       @Field("content") String content,
                                       @Field("birthday") String birthday);

    //务工人员从业申请记录
    @FormUrlEncoded
    @POST("api/user/form/employment")
    Observable<SuccessBean> postEmploymentForm(@Query("token") String token,
                                               @Field("id") String id,
                                               @Field("name") String name,
                                               @Field("sex") String sex,
                                               @Field("group") String group,
                                               @Field("peo_card") String peo_card,
                                               @Field("telephone") String telephone,
                                               @Field("address") String address,
                                               @Field("content") String content,
                                               @Field("birthday") String birthday,
                                               @Field("discipline") String discipline,//beizhu
                                               @Field("school") String school,
                                               @Field("census") String census,
                                               @Field("party") String party,//党组织
                                               @Field("study") String study);

    /**
     * Same fields as postEmploymentForm without id, posted to api/table/employment.
     */
    @FormUrlEncoded
    @POST("api/table/employment")
    Observable<SuccessBean> postEmployment(@Query("token") String token,
                                           @Field("name") String name,
                                           @Field("sex") String sex,
                                           @Field("group") String group,
                                           @Field("peo_card") String peo_card,
                                           @Field("telephone") String telephone,
                                           @Field("address") String address,
                                           @Field("content") String content,
                                           @Field("birthday") String birthday,
                                           @Field("discipline") String discipline,//beizhu
                                           @Field("school") String school,
                                           @Field("census") String census,
                                           @Field("party") String party,//党组织
                                           @Field("study") String study);

    //生猪养殖场备案申请表
    @FormUrlEncoded
    @POST("api/user/form/animal")
    Observable<SuccessBean> postAnimalForm(@Query("token") String token,
                                           @Field("id") String id,
                                           @Field("name") String name,
                                           @Field("sex") String sex,
                                           @Field("company") String company,
                                           @Field("peo_card") String peo_card,
                                           @Field("telephone") String telephone,
                                           @Field("address") String address,
                                           @Field("phone") String phone,//固定电话
                                           @Field("company_code") String company_code,//依法登记编号
                                           @Field("content") String content);

    /**
     * The same fields as postAnimalForm without id, sent to api/table/animal.
     */
    @FormUrlEncoded
    @POST("api/table/animal")
    Observable<SuccessBean> postAnimal(@Query("token") String token,
                                       @Field("name") String name,
                                       @Field("sex") String sex,
                                       @Field("company") String company,
                                       @Field("peo_card") String peo_card,
                                       @Field("telephone") String telephone,
                                       @Field("address") String address,
                                       @Field("phone") String phone,//固定电话
                                       @Field("company_code") String company_code,//依法登记编号
                                       @Field("content") String content);

    //农作物秸秆焚烧公告
    @FormUrlEncoded
    @POST("api/user/form/farming")
    Observable<SuccessBean> postFarmingForm(@Query("token") String token,
                                            @Field("id") String id,
                                            @Field("name") String name,
                                            @Field("sex") String sex,
                                            @Field("company") String company,
                                            @Field("peo_card") String peo_card,
                                            @Field("telephone") String telephone,
                                            @Field("address") String address,
                                            @Field("phone") String phone,//固定电话
                                            @Field("company_code") String company_code,//依法登记编号
                                            @Field("content") String content);

    /**
     * Has the same field list as postAnimal; only the path differs.
     */
    @FormUrlEncoded
    @POST("api/table/farming")
    Observable<SuccessBean> postFarming(@Query("token") String token,
                                        @Field("name") String name,
                                        @Field("sex") String sex,
                                        @Field("company") String company,
                                        @Field("peo_card") String peo_card,
                                        @Field("telephone") String telephone,
                                        @Field("address") String address,
                                        @Field("phone") String phone,//固定电话
                                        @Field("company_code") String company_code,//依法登记编号
                                        @Field("content") String content);

    /**
     * Multipart with id and six text parts plus one optional file part; a null ruzhuFile is
     * omitted.
     */
    @Multipart
    @POST("api/user/form/dzzgxzy")
    Observable<SuccessBean> postDzzgxzyForm(@Query("token") String token,
                                            @Part("id") RequestBody id,
                                            @Part("name") RequestBody name,
                                            @Part("sex") RequestBody sex,
                                            @Part("party") RequestBody party,
                                            @Part("peo_card") RequestBody peo_card,
                                            @Part("address_from") RequestBody address_from,
                                            @Part("address_to") RequestBody address_to,
                                            @Part MultipartBody.Part ruzhuFile);

    /**
     * Same parts as postDzzgxzyForm without id, posted to api/table/dzzgxzy.
     */
    @Multipart
    @POST("api/table/dzzgxzy")
    Observable<SuccessBean> postDzzgxzy(@Query("token") String token,
                                        @Part("name") RequestBody name,
                                        @Part("sex") RequestBody sex,
                                        @Part("party") RequestBody party,
                                        @Part("peo_card") RequestBody peo_card,
                                        @Part("address_from") RequestBody address_from,
                                        @Part("address_to") RequestBody address_to,
                                        @Part MultipartBody.Part ruzhuFile);

    /**
     * Sends id plus the same ten fields as postLxyscgjForm and postYscgjForm, to the path
     * api/user/form/yscgj.
     */
    @FormUrlEncoded
    @POST("api/user/form/yscgj")
    Observable<SuccessBean> postLxyscgjUpdate(@Query("token") String token,
                                              @Field("id") String id,
                                              @Field("name") String name,
                                              @Field("phone") String phone,
                                              @Field("unit") String unit,
                                              @Field("time_passport_apply") String time_passport_apply,
                                              @Field("time_passport_get") String time_passport_get,
                                              @Field("time_country_out") String time_country_out,
                                              @Field("time_country_in") String time_country_in,
                                              @Field("country_to") String country_to,
                                              @Field("money_pay") String money_pay,
                                              @Field("result") String result);

    /**
     * Sends the ten fields without id to api/table/lxyscgj.
     */
    @FormUrlEncoded
    @POST("api/table/lxyscgj")
    Observable<SuccessBean> postLxyscgjForm(@Query("token") String token,
                                            @Field("name") String name,
                                            @Field("phone") String phone,
                                            @Field("unit") String unit,
                                            @Field("time_passport_apply") String time_passport_apply,
                                            @Field("time_passport_get") String time_passport_get,
                                            @Field("time_country_out") String time_country_out,
                                            @Field("time_country_in") String time_country_in,
                                            @Field("country_to") String country_to,
                                            @Field("money_pay") String money_pay,
                                            @Field("result") String result);

    /**
     * Same ten fields as postLxyscgjForm, but sent to api/table/yscgj.
     */
    @FormUrlEncoded
    @POST("api/table/yscgj")
    Observable<SuccessBean> postYscgjForm(@Query("token") String token,
                                          @Field("name") String name,
                                          @Field("phone") String phone,
                                          @Field("unit") String unit,
                                          @Field("time_passport_apply") String time_passport_apply,
                                          @Field("time_passport_get") String time_passport_get,
                                          @Field("time_country_out") String time_country_out,
                                          @Field("time_country_in") String time_country_in,
                                          @Field("country_to") String country_to,
                                          @Field("money_pay") String money_pay,
                                          @Field("result") String result);

    /**
     * Extends postDzzgxzyForm with two more optional file parts, beizhuFile and otherFile, each
     * omitted when null.
     */
    @Multipart
    @POST("api/user/form/xwdzzgxzy")
    Observable<SuccessBean> postXwdzzgxzyForm(@Query("token") String token,
                                              @Part("id") RequestBody id,
                                              @Part("name") RequestBody name,
                                              @Part("sex") RequestBody sex,
                                              @Part("party") RequestBody party,
                                              @Part("peo_card") RequestBody peo_card,
                                              @Part("address_from") RequestBody address_from,
                                              @Part("address_to") RequestBody address_to,
                                              @Part MultipartBody.Part ruzhuFile,
                                              @Part MultipartBody.Part beizhuFile,
                                              @Part MultipartBody.Part otherFile);

    /**
     * Same parts as postXwdzzgxzyForm without id, posted to api/table/xwdzzgxzy.
     */
    @Multipart
    @POST("api/table/xwdzzgxzy")
    Observable<SuccessBean> postXwdzzgxzy(@Query("token") String token,
                                          @Part("name") RequestBody name,
                                          @Part("sex") RequestBody sex,
                                          @Part("party") RequestBody party,
                                          @Part("peo_card") RequestBody peo_card,
                                          @Part("address_from") RequestBody address_from,
                                          @Part("address_to") RequestBody address_to,
                                          @Part MultipartBody.Part ruzhuFile,
                                          @Part MultipartBody.Part beizhuFile,
                                          @Part MultipartBody.Part otherFile);

    //举报
    @Multipart
    @POST("api/other/accusation/report")
    Observable<SuccessBean> postReport(@Query("token") String token,
                                       @Part("people") RequestBody people,
                                       @Part("content") RequestBody content,
                                       @PartMap Map<String, RequestBody> images,
                                       @PartMap Map<String, RequestBody> files);

    //重点工作
    @Multipart
    @POST("api/target/{id}/post/progress")
    Observable<SuccessBean> postProgress(@Path("id") String id,
                                         @Query("token") String token,
                                         @Part("progress") RequestBody progress,
                                         @Part("remark") RequestBody remark,
                                         @PartMap Map<String, RequestBody> images);

    /**
     * Five optional filters plus paging. Each null filter is left out, so year "2020" alone with
     * page and row sends only token, year, page and row.
     */
    @GET("api/target/index")
    Observable<TargetIndexBean> getTargetIndex(@Query("token") String token,
                                               @Query("year") String year,
                                               @Query("type_id") String type_id,
                                               @Query("unit_id") String unit_id,    //支部id
                                               @Query("warn") String warn,
                                               @Query("page") String page, @Query("row") String row);

    /**
     * id fills the path and token goes in the query; the reply is parsed as TargetDetailBean.
     */
    @GET("api/target/{id}")
    Observable<TargetDetailBean> getTargetDetail(@Path("id") String id, @Query("token") String token);

    /**
     * Token-only GET, parsed as TargetTypeBean.
     */
    @GET("api/target/type")
    Observable<TargetTypeBean> getTargetType(@Query("token") String token);

    //收藏
    @GET("api/user/article/{id}/collection")
    Observable<CollectionBean> getCollection(@Path("id") String id, @Query("token") String token);

        //文章评论
    @GET("api/article/{id}/comment")
    Observable<ArticleCommentBean> getArticleComment(@Path("id") String id,
                                                     @Query("token") String token,
                                                     @Query("page") String page,
                                                     @Query("row") String row);
    //文章详情评论
    @FormUrlEncoded
    @POST("api/user/article/{id}/comment")
    Observable<SuccessBean> postTalk(@Path("id") String id, @Query("token") String token,
                                     @Field("content") String content);

    /**
     * Sends no token, only money as a String query value; for example, money "3000" requests
     * api/other/party/dues?money=3000.
     */
    @GET("api/other/party/dues")
    Observable<PartyFeeBean> getPartyFee(@Query("money") String money);

    //文章阅读点赞;
    @POST("api/user/article/{id}/share")
    Observable<SuccessBean> postShare(@Path("id") String id, @Query("token") String token);

    /**
     * 问答提问
     * @param token
     * @param title
     * @param content
     * @param type
     * @return
     */
    @FormUrlEncoded
    @POST("api/question/save")
    Observable<SuccessBean> postQuestion(@Query("token") String token, @Field("title") String title,
                                         @Field("content") String content, @Field("type") String type);

    /**
     * 问答首页
     * @param token
     * @param user_id
     * @param status
     * @param page
     * @param row
     * @param type
     * @return
     */
    @GET("api/question/index")
    Observable<QuestionIndexBean>getQuestionIndex(@Query("token") String token,
                                                  @Query("users_id") String user_id,
                                                  @Query("status") String status,
                                                  @Query("page") String page, @Query("row") String row,
                                                  @Query("type") String type);

    /**
     *  我参与的提问
     */
    @GET("api/answer/users")
    Observable<QuestionIndexBean> getMyAnswer(@Query("token") String token, @Query("page") String page,
                                              @Query("row") String row);

    /**
     * 回答问题
     * @param token
     * @param questionId
     * @param content
     * @return
     */
    @FormUrlEncoded
    @POST("api/answer/save")
    Observable<SuccessBean> postAnswer(@Query("token") String token, @Field("question_id") String questionId,
                                       @Field("content") String content);

    /**
     * 提问详情
     */

    @GET("api/answer/index")
    Observable<AnswerListBean> getAnswer(@Query("token") String token, @Query("question_id") String id,
                                         @Query("page") String page, @Query("row") String row);

    /**
     * Paged list parsed into the NewsListBean type that getNews also returns.
     */
    @GET("api/user/article/collection")
    Observable<NewsListBean> getArticleCollection(@Query("token") String token, @Query("page") String page,
                                                  @Query("row") String row);

    /**
     * A GET that takes the answer id in its path and returns SuccessBean, like the POST calls that
     * write data.
     */
    @GET("api/answer/{id}/pick")
    Observable<SuccessBean> getAnswerPick(@Path("id") String id, @Query("token") String token);

    //版本号
    @GET("api/version/android")
    Observable<VersionBean> getVersion();
}
}
