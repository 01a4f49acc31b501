package com.evlarix.astrolabe.network

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.evlarix.astrolabe.entity.AbuseBody
import com.evlarix.astrolabe.entity.ActivityResp
import com.evlarix.astrolabe.entity.AskChatKnownEntity
import com.evlarix.astrolabe.entity.AskToolsEntity
import com.evlarix.astrolabe.entity.AudioBody
import com.evlarix.astrolabe.entity.ChangePhoneBody
import com.evlarix.astrolabe.entity.ChatMarkBody
import com.evlarix.astrolabe.entity.CommentsBody
import com.evlarix.astrolabe.entity.ConnectBody
import com.evlarix.astrolabe.entity.DataBody
import com.evlarix.astrolabe.entity.EaseLoginBody
import com.evlarix.astrolabe.entity.FeedBackBody
import com.evlarix.astrolabe.entity.FilterContent
import com.evlarix.astrolabe.entity.FilterList
import com.evlarix.astrolabe.entity.FilterMessage
import com.evlarix.astrolabe.entity.FilterMsgBody
import com.evlarix.astrolabe.entity.FollowRequestBody
import com.evlarix.astrolabe.entity.FollowingEntity
import com.evlarix.astrolabe.entity.GiftOrderBody
import com.evlarix.astrolabe.entity.LimitBody
import com.evlarix.astrolabe.entity.LimitDeleteBody
import com.evlarix.astrolabe.entity.LiveBody
import com.evlarix.astrolabe.entity.LiveListEntity1
import com.evlarix.astrolabe.entity.LiveOutBody
import com.evlarix.astrolabe.entity.MarkBody
import com.evlarix.astrolabe.entity.MarkingBody
import com.evlarix.astrolabe.entity.NewChatMarkBody
import com.evlarix.astrolabe.entity.NickNameBody
import com.evlarix.astrolabe.entity.NicknameValidationBody
import com.evlarix.astrolabe.entity.OneLoginBody
import com.evlarix.astrolabe.entity.PasswordLessCheckBody
import com.evlarix.astrolabe.entity.PerfectBody
import com.evlarix.astrolabe.entity.PostBody
import com.evlarix.astrolabe.entity.PullBlackBody
import com.evlarix.astrolabe.entity.ReasonBody
import com.evlarix.astrolabe.entity.RechargeBody
import com.evlarix.astrolabe.entity.RecordBody
import com.evlarix.astrolabe.entity.ReplyBody
import com.evlarix.astrolabe.entity.ShowAgeBody
import com.evlarix.astrolabe.entity.SimpleResult
import com.evlarix.astrolabe.entity.StarBody
import com.evlarix.astrolabe.entity.StatusBody
import com.evlarix.astrolabe.entity.UnconnectedBody
import com.evlarix.astrolabe.entity.UnconnectedBody2
import com.evlarix.astrolabe.entity.UpdateBody
import com.evlarix.astrolabe.entity.VerifyBody
import com.evlarix.astrolabe.entity.VerifyCodeBody
import com.evlarix.astrolabe.entity.WalletBody

import e.b.a.b.e_2

import okhttp3.RequestBody

import java.util.ArrayList
import java.util.HashMap

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap

import org.json.JSONObject

interface ApiService {
    @GET("version/latest")
    fun getLatestVersion(@Query("v") v: Int, @Query("manual") manual: Int): e_2<JsonObject>

    /**
     * Retrofit sends each map entry as key=value.toString(). A null key or value makes the call
     * throw instead of sending. An empty map adds no query string.
     */
    @PUT("qiyi/forum/recruit")
    fun recruitForum(@QueryMap params: HashMap<String, Any>): e_2<JsonObject>

    @POST("start")
    fun startSession(@Body body: JSONObject): e_2<JsonObject>

    /**
     * Same endpoint as getAskFollowingList. This one fixes the four keys and keeps the body
     * untyped. The other takes a free-form map and parses into FollowingEntity.
     */
    @GET("forum/ask_following")
    fun getAskFollowingPage(@Query("uid") uid: String, @Query("page") page: Int, @Query("limit") limit: Int, @Query("r") r: String): e_2<JsonObject>

    @GET("forum/ask_following")
    fun getAskFollowingList(@QueryMap params: HashMap<String, Any>): e_2<FollowingEntity>

    @GET("brapi/dynamic/notify")
    fun getDynamicNotify(@Query("source") source: String, @Query("language") language: String): e_2<JsonObject>

    @GET("qiyi/astro/swetest/new")
    fun getSweTestData(@QueryMap params: HashMap<String, Any>): e_2<JsonObject>

    @GET("msgbox")
    fun getMessageBox(@Query("num") limit: Int): e_2<JsonArray>

    @GET("ask/live/master_ranking_list_v2")
    fun getMasterRankingList(@Query("r") r: String): e_2<JsonObject>

    @POST("divination/order/{orderId}/mark")
    fun markDivinationOrder(@Path("orderId") orderId: String, @Body body: MarkBody): e_2<JsonObject>

    @GET("ask/book_sign")
    fun getBookSign(): e_2<JsonObject>

    @POST("forum/abuse/posts/{postId}")
    fun reportPostAbuse(@Path("postId") postId: String, @Body body: ReasonBody): e_2<JsonObject>

    @GET("ask/live/user/profile")
    fun getLiveUserProfile(@Query("uid") uid: Int, @Query("channel") channel: String): e_2<JsonObject>

    @POST("forum/abuse/user/{uid}")
    fun reportUserAbuse(@Path("uid") uid: String, @Body body: AbuseBody): e_2<JsonObject>

    @DELETE("ask/live/user/limit")
    fun deleteLiveUserLimit(@Query("uid") uid: Int, @Query("type") type: Int): e_2<JsonObject>

    @POST("forum/posts/{postId}/comments")
    fun postComment(@Path("postId") postId: String, @Body body: CommentsBody): e_2<JsonObject>

    /**
     * max_id is passed as a String, so the server receives it unchanged, with no number formatting
     * applied.
     */
    @GET("forum/posts/{postId}/comments")
    fun getPostComments(@Path("postId") postId: String, @Query("owner") owner: Int, @Query("max_id") maxId: String, @Query("limit") limit: Int): e_2<JsonObject>

    @POST("forum/posts/{postId}/like")
    fun likePost(@Path("postId") postId: String): e_2<JsonObject>

    @POST("forum/posts/{postId}/comments/{commentId}/like")
    fun likeComment(@Path("postId") postId: String, @Path("commentId") commentId: String): e_2<JsonObject>

    @DELETE("forum/posts/{postId}/like")
    fun unlikePost(@Path("postId") postId: String): e_2<JsonObject>

    @DELETE("forum/posts/{postId}/comments/{commentId}/like")
    fun unlikeComment(@Path("postId") postId: String, @Path("commentId") commentId: String): e_2<JsonObject>

    @GET("forum/profile")
    fun getMyProfile(): e_2<JsonObject>

    @GET("ask/latestList")
    fun getLatestAsks(@Query("limit") limit: Int, @Query("min_id") minId: String, @Query("show_astro") showAstro: Int): e_2<JsonObject>

    @DELETE("ask/posts/{postId}")
    fun deleteAskPost(@Path("postId") postId: String): e_2<JsonObject>

    @GET("forum/posts")
    fun getPostsByCircle(@Query("circle_id") circleId: Int, @Query("max_id") maxId: String, @Query("limit") limit: Int, @Query("type") type: Int, @Query("constellation_id") constellationId: Int): e_2<JsonObject>

    @GET("forum/posts")
    fun getPostsByQuery(@QueryMap params: HashMap<String, Any>): e_2<JsonObject>

    @GET("forum/posts/{postId}")
    fun getPostDetail(@Path("postId") postId: String): e_2<JsonObject>

    @GET("forum/posts/{postId}/comments/{commentId}")
    fun getCommentReplies(@Path("postId") postId: String, @Path("commentId") commentId: String, @Query("limit") limit: Int): e_2<JsonObject>

    @POST("forum/posts/{postId}/comments/{commentId}/reply")
    fun replyToComment(@Path("postId") postId: String, @Path("commentId") commentId: String, @Body body: ReplyBody): e_2<JsonObject>

    @POST("account/sns_verify_and_login")
    fun snsVerifyAndLogin(@Body body: VerifyBody): e_2<JsonObject>

    @POST("account/one_login")
    fun oneLogin(@Body body: OneLoginBody): e_2<JsonObject>

    @POST("wsa/account/ease_login")
    fun easeLogin(@Body body: EaseLoginBody): e_2<JsonObject>

    /**
     * The leading slash makes Retrofit resolve this path from the host root, so any path segments
     * in the base URL are dropped. Paths without the slash keep them.
     */
    @POST("/account/help")
    fun requestAccountHelp(): e_2<SimpleResult>

    @POST("brapi/migrate")
    fun migrateAccount(): e_2<JsonObject>

    @GET("user/uid")
    fun getUserInfo(@Query("uid") uid: String): e_2<JsonObject>

    /**
     * Same route as followUserRequest. This overload sends no body, the other sends
     * FollowRequestBody.
     */
    @POST("forum/following/{uid}")
    fun followUser(@Path("uid") uid: String): e_2<JsonObject>

    @POST("forum/following/{uid}")
    fun followUserRequest(@Path("uid") uid: String, @Body body: FollowRequestBody): e_2<JsonObject>

    @DELETE("forum/following/{uid}")
    fun unfollowUser(@Path("uid") uid: String): e_2<JsonObject>

    @GET("forum/like/posts")
    fun getLikedPosts(@Query("circle_id") circleId: Int, @Query("max_id") maxId: String, @Query("limit") limit: Int): e_2<JsonObject>

    @GET("forum/comments/my/posts")
    fun getMyCommentedPosts(@Query("circle_id") circleId: Int, @Query("max_id") maxId: String, @Query("limit") limit: Int): e_2<JsonObject>

    @GET("forum/collection/posts")
    fun getCollectedPosts(@Query("circle_id") circleId: Int, @Query("max_id") maxId: String, @Query("limit") limit: Int): e_2<JsonObject>

    @POST("forum/collection/posts/{postId}")
    fun addCollectedPost(@Path("postId") postId: String): e_2<JsonObject>

    @DELETE("forum/collection/posts/{postId}")
    fun removeCollectedPost(@Path("postId") postId: String): e_2<JsonObject>

    /**
     * The token and uuid go in the query string while the raw RequestBody is sent unchanged. The
     * media type comes from the RequestBody itself, not from a converter.
     */
    @PUT("brapi/me/update")
    fun updateMeInfo(@Query("token") token: String, @Query("uuid") uuid: String, @Body body: RequestBody): e_2<JsonObject>

    @GET("brapi/me/get")
    fun getMeInfo(@Query("token") token: String, @Query("uuid") uuid: String): e_2<JsonObject>

    @PUT("brapi/me/showAge")
    fun updateShowAge(@Body body: ShowAgeBody): e_2<JsonObject>

    @GET("brapi/me/checkBirthday")
    fun checkBirthday(): e_2<JsonObject>

    @GET("msg-center/token")
    fun getMsgToken(): e_2<JsonObject>

    @GET("msg-center/token/update")
    fun updateMsgToken(): e_2<JsonObject>

    @GET("msg-center/service_accid")
    fun getServiceAccid(@Query("consult") chat: Int): e_2<JsonObject>

    @GET("msg-center/consult/msg")
    fun getConsultMessages(@Query("consult_id") consultId: Int): e_2<JsonObject>

    @GET("brapi/token")
    fun getBrapiToken(): e_2<JsonObject>

    /**
     * Three methods post to this route: this one with ChatMarkBody, submitNewChatMark with
     * NewChatMarkBody, and submitChatStar with StarBody. Only the JSON body tells them apart.
     */
    @POST("ask/chat/{channel}/mark")
    fun submitChatMark(@Path("channel") channelId: String, @Body body: ChatMarkBody): e_2<JsonObject>

    /**
     * Posts UnconnectedBody2. markChatUnconnectedWithReason posts UnconnectedBody to the same
     * route.
     */
    @POST("ask/chat/{channel}/unconnected")
    fun markChatUnconnected(@Path("channel") channelId: String, @Body body: UnconnectedBody2): e_2<JsonObject>

    @POST("ask/live/{channel}/live_in")
    fun enterLive(@Path("channel") liveId: String): e_2<JsonObject>

    @POST("ask/live/{channel}/live_out")
    fun exitLive(@Path("channel") channelId: String, @Body body: LiveOutBody): e_2<JsonObject>

    @GET("ask/marking/keywords")
    fun getMarkingKeywords(): e_2<JsonObject>

    @POST("ask/marking/{comment_id}")
    fun submitMarking(@Path("comment_id") comId: String, @Body body: MarkingBody): e_2<JsonObject>

    /**
     * Same path as getChatReward, which adds the live_channel query. This call sends no query at
     * all.
     */
    @GET("ask/chat/reward")
    fun getChatRewardStatus(): e_2<JsonObject>

    @DELETE("ask/chat/{channel}")
    fun deleteChat(@Path("channel") channelId: String): e_2<JsonObject>

    @PUT("ask/chat/listen_audio")
    fun submitListenAudio(@Body body: AudioBody): e_2<JsonObject>

    @GET("ask/coupons/today_count")
    fun getCouponsTodayCount(): e_2<JsonObject>

    @POST("ask/coupons/rush")
    fun rushCoupons(): e_2<JsonObject>

    @POST("ask/chat/login")
    fun loginChat(): e_2<JsonObject>

    @POST("qiyi/queue/update")
    fun updateQueue(@Body body: UpdateBody): e_2<JsonObject>

    @POST("ask/chat/{channel}/connected")
    fun markChatConnected(@Path("channel") channel: String): e_2<JsonObject>

    @DELETE("divination/order/{orderId}/del")
    fun deleteDivinationOrder(@Path("orderId") orderId: Int): e_2<JsonObject>

    /**
     * Posts UnconnectedBody. disconnectChat posts UnconnectedBody2 to the same route.
     */
    @POST("ask/chat/{channel}/disconnect")
    fun disconnectChatUnconnected(@Path("channel") channelId: String, @Body body: UnconnectedBody): e_2<JsonObject>

    @POST("ask/chat/{channel}/disconnect")
    fun disconnectChat(@Path("channel") channelId: String, @Body body: UnconnectedBody2): e_2<JsonObject>

    @POST("ask/live/{channel}/end")
    fun endLive(@Path("channel") channelId: String, @Body body: LiveOutBody): e_2<JsonObject>

    @POST("ask/live/{channel}/status")
    fun updateLiveStatus(@Path("channel") channel: String, @Body body: StatusBody): e_2<JsonObject>

    @POST("ask/posts/delete")
    fun deletePost(@Body body: PostBody): e_2<JsonObject>

    @POST("qiyi/chat/user/limit")
    fun addChatUserLimit(@Body body: LimitDeleteBody): e_2<JsonObject>

    @POST("qiyi/chat/user/limit/delete")
    fun deleteChatUserLimit(@Body body: LimitDeleteBody): e_2<JsonObject>

    @PUT("forum/profile/nickname")
    fun updateNickname(@Body body: NickNameBody): e_2<JsonObject>

    @POST("forum/profile/nickname_validation")
    fun validateNickname(@Body body: NicknameValidationBody): e_2<JsonObject>

    @GET("forum/random/nickname")
    fun getRandomNickname(): e_2<JsonObject>

    @GET("store/wallet")
    fun getWallet(): e_2<JsonObject>

    @POST("store/wallet/password_less_open")
    fun openPasswordLessPay(): e_2<JsonObject>

    @POST("store/wallet/password_less_check")
    fun checkPasswordLess(@Body body: PasswordLessCheckBody): e_2<JsonObject>

    @POST("account/change_phone")
    fun changePhone(@Body body: ChangePhoneBody): e_2<JsonObject>

    @POST("payment/wallet")
    fun saveWallet(@Body body: WalletBody): e_2<JsonObject>

    @POST("store/wallet/recharge")
    fun rechargeWallet(@Body body: RechargeBody): e_2<JsonObject>

    /**
     * The value is sent under the key "limit" whatever the parameter is called. For example,
     * page=2 with 20 sends ?page=2&limit=20.
     */
    @GET("store/wallet/transactions")
    fun getWalletTransactions(@Query("page") page: Int, @Query("limit") done: Int): e_2<JsonObject>

    /**
     * Sent under the key "limit", despite the parameter name.
     */
    @GET("ask/chat/chatme_history_list")
    fun getChatHistoryList(@Query("page") page: Int, @Query("limit") isStar: Int): e_2<JsonObject>

    @DELETE("msgbox/sys/{id}")
    fun deleteSysMessage(@Path("id") id: String): e_2<JsonObject>

    @GET("ask/tips")
    fun getAskTips(@Query("alias") alias: String): e_2<JsonObject>

    @GET("entrance/productentrance")
    fun getProductEntrance(@Query("alias") locationId: String): e_2<JsonObject>

    @GET("divination/my/order")
    fun getMyDivinationOrders(@Query("type") type: String, @Query("page") page: Int, @Query("limit") limit: Int): e_2<JsonObject>

    @GET("divination/my/answer")
    fun getMyDivinationAnswers(@Query("type") type: String, @Query("page") page: Int, @Query("limit") limit: Int): e_2<JsonObject>

    /**
     * Both ids are Ints, so they are sent as plain decimals. For example, 0 is sent as "0", not
     * left out.
     */
    @GET("feedback/{udid}")
    fun getFeedbacks(@Path("udid") udid: String, @Query("since_id") sinceId: Int, @Query("max_id") maxId: Int): e_2<JsonArray>

    @POST("feedback/{udid}")
    fun submitFeedback(@Path("udid") udid: String, @Body body: FeedBackBody): e_2<JsonObject>

    @GET("msgbox/sys")
    fun getSysMessages(@QueryMap map: HashMap<String, Any>): e_2<JsonArray>

    @GET("forum/profile")
    fun getForumProfile(@Query("uid") uid: String): e_2<JsonObject>

    @POST("ask/live/user/limit")
    fun setLiveUserLimit(@Body body: LimitBody): e_2<JsonObject>

    @GET("qiyi/queue/list")
    fun getQueueList(@Query("channel") channel: String): e_2<JsonObject>

    /**
     * Same path as getChatRewardStatus. It differs only by the live_channel query.
     */
    @GET("ask/chat/reward")
    fun getChatReward(@Query("live_channel") channel: String): e_2<JsonObject>

    @GET("ask/chat/recommends_v2")
    fun getChatRecommendsV2(@Query("r") r: String, @Query("source") source: String): e_2<JsonObject>

    /**
     * The second value is sent as is_follow, not as an offset.
     */
    @GET("ask/chat/recommends_for_msg")
    fun getRecommendsForMsg(@Query("limit") limit: Int, @Query("is_follow") offset: Int): e_2<JsonObject>

    /**
     * The second value is sent as the page number. For example, (10, 3) sends ?limit=10&page=3.
     */
    @GET("qiyi/chat/recommend_live_list")
    fun getRecommendLiveList(@Query("limit") limit: Int, @Query("page") offset: Int): e_2<LiveListEntity1>

    /**
     * The second value is sent under "limit". The query key is what counts, not the parameter
     * name.
     */
    @GET("ask/live/list")
    fun getLiveList(@Query("page") page: Int, @Query("limit") offset: Int, @Query("filter") filter: String, @Query("typeId") typeId: Int): e_2<JsonObject>

    @GET("qiyi/chat/recommend_list_v5")
    fun getChatRecommendList(@QueryMap map: HashMap<String, Any>): e_2<JsonObject>

    @POST("ask/live/{channel}/connect")
    fun connectLive(@Path("channel") channelId: String, @Body body: LiveBody): e_2<JsonObject>

    @POST("ask/chat/connect")
    fun connectChat(@Body body: ConnectBody): e_2<JsonObject>

    /**
     * Same route as sendVerifyCodeByData. This one posts VerifyCodeBody, the other DataBody.
     */
    @POST("wsa/account/send_verify_code")
    fun sendVerifyCode(@Body body: VerifyCodeBody): e_2<JsonObject>

    @POST("wsa/account/send_verify_code")
    fun sendVerifyCodeByData(@Body body: DataBody): e_2<JsonObject>

    @POST("ask/live/gift/order")
    fun createGiftOrder(@Body body: GiftOrderBody): e_2<JsonObject>

    /**
     * The second value is sent under "limit", and liveUserId under "user_id".
     */
    @GET("ask/live/receive_gift_list")
    fun getReceivedGiftList(@Query("page") page: Int, @Query("limit") offset: Int, @Query("user_id") liveUserId: String): e_2<JsonObject>

    @POST("forum/xinyuRecordList")
    fun submitXinyuRecord(@Body body: RecordBody): e_2<JsonObject>

    @GET("forum/xinyuRecordList")
    fun getXinyuRecordList(): e_2<JsonObject>

    /**
     * The second value is sent under "limit".
     */
    @GET("ask/userQuestionList")
    fun getUserQuestionList(@Query("page") page: Int, @Query("limit") offset: Int): e_2<JsonObject>

    @GET("forum/control/user/status")
    fun getUserControlStatus(): e_2<JsonObject>

    @GET("upload/token")
    fun getUploadToken(@Query("scope") scope: String): e_2<JsonObject>

    @GET("divination/master/{uid}")
    fun getDivinationMaster(@Path("uid") uid: String): e_2<JsonObject>

    @GET("divination/order/{orderId}")
    fun getDivinationOrder(@Path("orderId") id: String): e_2<JsonObject>

    @GET("ask/chat/filters")
    fun getChatFilters(): e_2<FilterList>

    @GET("ask/chat/mark/keywords")
    fun getChatMarkKeywords(@Query("type") type: String): e_2<JsonObject>

    @GET("ask/chat/known")
    fun getChatKnown(@Query("user_id") userId: String): e_2<AskChatKnownEntity>

    @GET("ask/chat/{channel}/balance/status")
    fun getChatBalanceStatus(@Path("channel") channelId: String): e_2<JsonObject>

    @GET("brapi/shaizi/detail")
    fun getShaiziDetail(): e_2<JsonObject>

    @GET("brapi/tarot/detail")
    fun getTarotDetail(): e_2<JsonObject>

    @GET("brapi/tarot/result")
    fun getTarotResult(): e_2<JsonObject>

    @GET("brapi/tarot/sign")
    fun getTarotSign(): e_2<JsonObject>

    @GET("brapi/tarot/sign/lists")
    fun getTarotSignLists(): e_2<JsonObject>

    @GET("ask/live/gift/list")
    fun getLiveGiftList(): e_2<JsonObject>

    @GET("ask/newestList")
    fun getNewestList(@Query("limit") limit: Int, @Query("max_id") maxId: String): e_2<JsonObject>

    /**
     * The second value is sent under "limit" and the third under "type".
     */
    @GET("ask/coupons")
    fun getCoupons(@Query("page") page: Int, @Query("limit") offset: Int, @Query("type") showAll: String): e_2<JsonObject>

    @GET("payment/billingConfig")
    fun getBillingConfig(@Query("src") src: String, @Query("r") r: String): e_2<JsonObject>

    /**
     * The path takes payTypeId from channel. locale goes out as hasHref and mode as is_foreign.
     */
    @GET("payment/rechargeNote/{payTypeId}")
    fun getRechargeNote(@Path("payTypeId") channel: Int, @Query("hasHref") locale: Int, @Query("is_foreign") mode: String): e_2<JsonObject>

    @GET("forum/chat/number")
    fun getChatNumber(@Query("chat_uid") forumChatUid: Int): e_2<JsonObject>

    @GET("forum/netease/user")
    fun getNeteaseUser(@Query("accid") accid: String, @Query("order_id") orderId: String): e_2<JsonObject>

    @GET("forum/user/consume_level")
    fun getConsumeLevel(): e_2<JsonObject>

    @POST("ask/pull_black")
    fun pullBlack(@Body body: PullBlackBody): e_2<JsonObject>

    @GET("ask/tools/list")
    fun getAskTools(@Query("level") level: Int): e_2<AskToolsEntity>

    @POST("ask/chat/{channel}/mark")
    fun submitNewChatMark(@Path("channel") channelId: String, @Body body: NewChatMarkBody): e_2<JsonObject>

    @POST("qiyi/astro/homePage")
    fun fetchAstroHomePage(@Query("r") r: String): e_2<JsonObject>

    @POST("qiyi/astro/homePage/live")
    fun fetchAstroHomePageLive(): e_2<JsonObject>

    @POST("qiyi/astro/information/perfect")
    fun submitAstroPerfectInfo(@Body body: PerfectBody): e_2<JsonObject>

    @GET("qiyi/astro/recommend/chat")
    fun getAstroRecommendChat(@Query("r") master: String): e_2<JsonObject>

    @GET("qiyi/astro/ephemeris")
    fun getEphemeris(@Query("r") r: String): e_2<JsonObject>

    /**
     * Posts FilterMsgBody and leaves the reply untyped. filterMessageContent posts FilterMessage
     * and parses into FilterContent.
     */
    @POST("ask/live/filter_message")
    fun filterLiveMessage(@Body body: FilterMsgBody): e_2<JsonObject>

    /**
     * Same endpoint as filterLiveMessage, but the leading slash resolves it from the host root.
     * The two calls only hit the same URL when the base URL has no path segment.
     */
    @POST("/ask/live/filter_message")
    fun filterMessageContent(@Body obj: FilterMessage): e_2<FilterContent>

    @GET("forum/auditing/status")
    fun getAuditingStatus(): e_2<JsonObject>

    /**
     * Same path as getSplash, which adds the position query. This call sends none.
     */
    @GET("splash")
    fun getSplashScreen(): e_2<JsonObject>

    @GET("forum/activity")
    fun getActivities(@Query("type") type: String): e_2<ActivityResp>

    @GET("services/share/config")
    fun getShareConfig(@Query("position") position: String): e_2<JsonObject>

    @GET("forum/posts/{commentId}/audio")
    fun getPostAudio(@Path("commentId") commentId: String): e_2<JsonObject>

    @POST("ask/chat/{channel}/mark")
    fun submitChatStar(@Path("channel") channel: String, @Body body: StarBody): e_2<JsonObject>

    @POST("ask/chat/{channel}/unconnected")
    fun markChatUnconnectedWithReason(@Path("channel") channelId: String, @Body body: UnconnectedBody): e_2<JsonObject>

    /**
     * The list is sent as one JSON array body. An empty list still sends "[]".
     */
    @POST("service/report")
    fun reportService(@Body array: ArrayList<JsonObject>): e_2<String>

    @GET("forum/shareCircleId")
    fun getShareCircleId(@Query("type") type: String): e_2<JsonObject>

    @GET("forum/posts/{postId}/comments/hottest")
    fun getHottestComments(@Path("postId") postId: String, @QueryMap params: HashMap<String, Any>): e_2<JsonObject>

    /**
     * POST with no body. The post is picked out only by the encoded postId in the path.
     */
    @POST("forum/ban/posts/{postId}")
    fun qiyi_ban(@Path("postId") postId: String): e_2<JsonObject>

    @GET("splash")
    fun getSplash(@Query("position") position: String): e_2<JsonObject>
}
