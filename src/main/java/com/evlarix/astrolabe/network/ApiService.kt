/*
 * Declares the Retrofit endpoints the app calls for forum posts and comments, chat and live
 * sessions, divination orders, wallet and payments, login, tarot and astrology data. Each method
 * only describes a request. Retrofit builds the implementation at runtime: it fills the relative
 * path from @Path arguments, appends @Query and @QueryMap arguments to the URL, and hands any
 * @Body argument to its converter. Every method returns an RxJava 3 Observable, so no request is
 * sent until something subscribes. Replies are read as Gson JsonObject or JsonArray trees or as
 * entity classes. No state is kept here, and several methods share one endpoint, differing only in
 * argument or result types.
 */
package com.evlarix.astrolabe.network

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.evlarix.astrolabe.entity.AbuseBody
import com.evlarix.astrolabe.entity.ChatSetBody
import com.evlarix.astrolabe.entity.VerifyPhoneBody
import com.evlarix.astrolabe.entity.VoiceCodeBody
import com.evlarix.astrolabe.entity.ReservationBody
import com.evlarix.astrolabe.entity.PayBody
import com.evlarix.astrolabe.entity.OrderBody
import com.evlarix.astrolabe.entity.ScoreBody
import com.evlarix.astrolabe.entity.BackgroundEntity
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
import com.evlarix.astrolabe.entity.RecommendResp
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

import io.reactivex.rxjava3.core.Observable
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

/**
 * Paths without a leading slash resolve against the path of the base URL, so changing the base URL
 * moves all of them together. The two paths that start with a slash resolve against the host root
 * instead.
 */
interface ApiService {
    /**
     * Both Ints go out as decimal text in the query string. For example, getLatestVersion(12, 1)
     * requests version/latest?v=12&manual=1.
     */
    @GET("version/latest")
    fun getLatestVersion(@Query("v") v: Int, @Query("manual") manual: Int): Observable<JsonObject>

    @PUT("qiyi/forum/recruit")
    fun recruitForum(@QueryMap params: HashMap<String, Any>): Observable<JsonObject>

    @POST("start")
    fun startSession(@Body body: JSONObject): Observable<JsonObject>

    /**
     * Hits the same endpoint as getAskFollowingList below. This form always sends the four keys
     * uid, page, limit and r and returns a JsonObject. The map form lets the caller pick the keys
     * and parses the reply into FollowingEntity.
     */
    @GET("forum/ask_following")
    fun getAskFollowingPage(@Query("uid") uid: String, @Query("page") page: Int, @Query("limit") limit: Int, @Query("r") r: String): Observable<JsonObject>

    @GET("forum/ask_following")
    fun getAskFollowingList(@QueryMap params: HashMap<String, Any>): Observable<FollowingEntity>

    @GET("brapi/dynamic/notify")
    fun getDynamicNotify(@Query("source") source: String, @Query("language") language: String): Observable<JsonObject>

    @GET("qiyi/astro/swetest/new")
    fun getSweTestData(@QueryMap params: HashMap<String, Any>): Observable<JsonObject>

    /**
     * The value goes out under the key num. The Kotlin parameter name limit plays no part in the
     * request. The reply is parsed as a top-level JSON array, not an object.
     */
    @GET("msgbox")
    fun getMessageBox(@Query("num") limit: Int): Observable<JsonArray>

    @GET("ask/live/master_ranking_list_v2")
    fun getMasterRankingList(@Query("r") r: String): Observable<JsonObject>

    /**
     * orderId is percent-encoded into a single path segment. A slash in the value becomes %2F
     * rather than opening a new segment.
     */
    @POST("divination/order/{orderId}/mark")
    fun markDivinationOrder(@Path("orderId") orderId: String, @Body body: MarkBody): Observable<JsonObject>

    @GET("ask/book_sign")
    fun getBookSign(): Observable<JsonObject>

    /**
     * reportUserAbuse below posts to a sibling path keyed by user id and takes a different body
     * class, AbuseBody instead of ReasonBody.
     */
    @POST("forum/abuse/posts/{postId}")
    fun reportPostAbuse(@Path("postId") postId: String, @Body body: ReasonBody): Observable<JsonObject>

    @GET("ask/live/user/profile")
    fun getLiveUserProfile(@Query("uid") uid: Int, @Query("channel") channel: String): Observable<JsonObject>

    @POST("forum/abuse/user/{uid}")
    fun reportUserAbuse(@Path("uid") uid: String, @Body body: AbuseBody): Observable<JsonObject>

    /**
     * A DELETE here carries no body, so both values travel in the query string, for example
     * ask/live/user/limit?uid=42&type=1. setLiveUserLimit POSTs a LimitBody to the same path.
     */
    @DELETE("ask/live/user/limit")
    fun deleteLiveUserLimit(@Query("uid") uid: Int, @Query("type") type: Int): Observable<JsonObject>

    /**
     * Writing a comment and reading comments share one path and differ only by method: POST with
     * CommentsBody here, GET with query keys in getPostComments.
     */
    @POST("forum/posts/{postId}/comments")
    fun postComment(@Path("postId") postId: String, @Body body: CommentsBody): Observable<JsonObject>

    /**
     * maxId is a non-null String, so the max_id key is present on every call. owner and limit go
     * out as decimal text.
     */
    @GET("forum/posts/{postId}/comments")
    fun getPostComments(@Path("postId") postId: String, @Query("owner") owner: Int, @Query("max_id") maxId: String, @Query("limit") limit: Int): Observable<JsonObject>

    @POST("forum/posts/{postId}/like")
    fun likePost(@Path("postId") postId: String): Observable<JsonObject>

    /**
     * Both ids fill their own placeholders. unlikeComment undoes this with a DELETE on the
     * identical path.
     */
    @POST("forum/posts/{postId}/comments/{commentId}/like")
    fun likeComment(@Path("postId") postId: String, @Path("commentId") commentId: String): Observable<JsonObject>

    @DELETE("forum/posts/{postId}/like")
    fun unlikePost(@Path("postId") postId: String): Observable<JsonObject>

    @DELETE("forum/posts/{postId}/comments/{commentId}/like")
    fun unlikeComment(@Path("postId") postId: String, @Path("commentId") commentId: String): Observable<JsonObject>

    /**
     * Same path as getForumProfile, but this form sends no uid query parameter.
     */
    @GET("forum/profile")
    fun getMyProfile(): Observable<JsonObject>

    /**
     * The page is picked by min_id, a text value that is sent on every call. showAstro goes out as
     * an Int under show_astro.
     */
    @GET("ask/latestList")
    fun getLatestAsks(@Query("limit") limit: Int, @Query("min_id") minId: String, @Query("show_astro") showAstro: Int): Observable<JsonObject>

    /**
     * Deletes by DELETE on a path keyed by post id. deletePost instead POSTs a PostBody to
     * ask/posts/delete.
     */
    @DELETE("ask/posts/{postId}")
    fun deleteAskPost(@Path("postId") postId: String): Observable<JsonObject>

    /**
     * Builds the same request as getPostList. None of the five keys is nullable, so all five
     * appear in every URL. getPostsByQuery and getCirclePosts reach the same path with
     * caller-chosen keys.
     */
    @GET("forum/posts")
    fun getPostsByCircle(@Query("circle_id") circleId: Int, @Query("max_id") maxId: String, @Query("limit") limit: Int, @Query("type") type: Int, @Query("constellation_id") constellationId: Int): Observable<JsonObject>

    @GET("forum/posts")
    fun getPostsByQuery(@QueryMap params: HashMap<String, Any>): Observable<JsonObject>

    @GET("forum/posts/{postId}")
    fun getPostDetail(@Path("postId") postId: String): Observable<JsonObject>

    /**
     * Only limit is sent as a query. Which replies come back depends on the two path ids.
     */
    @GET("forum/posts/{postId}/comments/{commentId}")
    fun getCommentReplies(@Path("postId") postId: String, @Path("commentId") commentId: String, @Query("limit") limit: Int): Observable<JsonObject>

    @POST("forum/posts/{postId}/comments/{commentId}/reply")
    fun replyToComment(@Path("postId") postId: String, @Path("commentId") commentId: String, @Body body: ReplyBody): Observable<JsonObject>

    @POST("account/sns_verify_and_login")
    fun snsVerifyAndLogin(@Body body: VerifyBody): Observable<JsonObject>

    @POST("account/one_login")
    fun oneLogin(@Body body: OneLoginBody): Observable<JsonObject>

    /**
     * Sits under the wsa prefix, unlike the account/ login paths above it.
     */
    @POST("wsa/account/ease_login")
    fun easeLogin(@Body body: EaseLoginBody): Observable<JsonObject>

    /**
     * The leading slash makes Retrofit resolve this path against the host root and drop any path
     * in the base URL. The reply is parsed into SimpleResult, not a JsonObject.
     */
    @POST("/account/help")
    fun requestAccountHelp(): Observable<SimpleResult>

    @POST("brapi/migrate")
    fun migrateAccount(): Observable<JsonObject>

    @GET("user/uid")
    fun getUserInfo(@Query("uid") uid: String): Observable<JsonObject>

    /**
     * followUser and followUserRequest POST to the same path. This one sends an empty body and the
     * other sends a FollowRequestBody. unfollowUser is the DELETE on it.
     */
    @POST("forum/following/{uid}")
    fun followUser(@Path("uid") uid: String): Observable<JsonObject>

    @POST("forum/following/{uid}")
    fun followUserRequest(@Path("uid") uid: String, @Body body: FollowRequestBody): Observable<JsonObject>

    @DELETE("forum/following/{uid}")
    fun unfollowUser(@Path("uid") uid: String): Observable<JsonObject>

    /**
     * getLikedPosts, getMyCommentedPosts and getCollectedPosts take the same three keys
     * (circle_id, max_id, limit) and differ only in path.
     */
    @GET("forum/like/posts")
    fun getLikedPosts(@Query("circle_id") circleId: Int, @Query("max_id") maxId: String, @Query("limit") limit: Int): Observable<JsonObject>

    @GET("forum/comments/my/posts")
    fun getMyCommentedPosts(@Query("circle_id") circleId: Int, @Query("max_id") maxId: String, @Query("limit") limit: Int): Observable<JsonObject>

    @GET("forum/collection/posts")
    fun getCollectedPosts(@Query("circle_id") circleId: Int, @Query("max_id") maxId: String, @Query("limit") limit: Int): Observable<JsonObject>

    /**
     * Adding and removing a collected post use one path: POST here, DELETE in removeCollectedPost.
     */
    @POST("forum/collection/posts/{postId}")
    fun addCollectedPost(@Path("postId") postId: String): Observable<JsonObject>

    @DELETE("forum/collection/posts/{postId}")
    fun removeCollectedPost(@Path("postId") postId: String): Observable<JsonObject>

    /**
     * The body is a raw okhttp3 RequestBody. Retrofit sends it unchanged without the converter, so
     * the caller fixes its content type and bytes. token and uuid go in the query string.
     */
    @PUT("brapi/me/update")
    fun updateMeInfo(@Query("token") token: String, @Query("uuid") uuid: String, @Body body: RequestBody): Observable<JsonObject>

    @GET("brapi/me/get")
    fun getMeInfo(@Query("token") token: String, @Query("uuid") uuid: String): Observable<JsonObject>

    @PUT("brapi/me/showAge")
    fun updateShowAge(@Body body: ShowAgeBody): Observable<JsonObject>

    @GET("brapi/me/checkBirthday")
    fun checkBirthday(): Observable<JsonObject>

    /**
     * getMsgToken and updateMsgToken are both GETs and differ only by the /update suffix.
     */
    @GET("msg-center/token")
    fun getMsgToken(): Observable<JsonObject>

    @GET("msg-center/token/update")
    fun updateMsgToken(): Observable<JsonObject>

    /**
     * The Int named chat is sent under the key consult.
     */
    @GET("msg-center/service_accid")
    fun getServiceAccid(@Query("consult") chat: Int): Observable<JsonObject>

    @GET("msg-center/consult/msg")
    fun getConsultMessages(@Query("consult_id") consultId: Int): Observable<JsonObject>

    @GET("brapi/token")
    fun getBrapiToken(): Observable<JsonObject>

    /**
     * Same endpoint as submitNewChatMark and submitChatStar. The three differ only in body class,
     * so the JSON the server receives depends on which one is called.
     */
    @POST("ask/chat/{channel}/mark")
    fun submitChatMark(@Path("channel") channelId: String, @Body body: ChatMarkBody): Observable<JsonObject>

    /**
     * Same path as markChatUnconnectedWithReason, which sends an UnconnectedBody instead of this
     * UnconnectedBody2.
     */
    @POST("ask/chat/{channel}/unconnected")
    fun markChatUnconnected(@Path("channel") channelId: String, @Body body: UnconnectedBody2): Observable<JsonObject>

    /**
     * The argument named liveId fills the {channel} placeholder. The POST carries an empty body.
     */
    @POST("ask/live/{channel}/live_in")
    fun enterLive(@Path("channel") liveId: String): Observable<JsonObject>

    /**
     * exitLive and endLive both send a LiveOutBody and differ only in the final path segment,
     * live_out versus end.
     */
    @POST("ask/live/{channel}/live_out")
    fun exitLive(@Path("channel") channelId: String, @Body body: LiveOutBody): Observable<JsonObject>

    @GET("ask/marking/keywords")
    fun getMarkingKeywords(): Observable<JsonObject>

    @POST("ask/marking/{comment_id}")
    fun submitMarking(@Path("comment_id") comId: String, @Body body: MarkingBody): Observable<JsonObject>

    /**
     * Same path as getChatReward, which adds a live_channel query parameter.
     */
    @GET("ask/chat/reward")
    fun getChatRewardStatus(): Observable<JsonObject>

    @DELETE("ask/chat/{channel}")
    fun deleteChat(@Path("channel") channelId: String): Observable<JsonObject>

    /**
     * One of the few PUTs. The AudioBody is the whole request content.
     */
    @PUT("ask/chat/listen_audio")
    fun submitListenAudio(@Body body: AudioBody): Observable<JsonObject>

    @GET("ask/coupons/today_count")
    fun getCouponsTodayCount(): Observable<JsonObject>

    @POST("ask/coupons/rush")
    fun rushCoupons(): Observable<JsonObject>

    @POST("ask/chat/login")
    fun loginChat(): Observable<JsonObject>

    @POST("qiyi/queue/update")
    fun updateQueue(@Body body: UpdateBody): Observable<JsonObject>

    @POST("ask/chat/{channel}/connected")
    fun markChatConnected(@Path("channel") channel: String): Observable<JsonObject>

    /**
     * orderId is an Int here, while most order endpoints take a String. Either way it reaches the
     * path as decimal text.
     */
    @DELETE("divination/order/{orderId}/del")
    fun deleteDivinationOrder(@Path("orderId") orderId: Int): Observable<JsonObject>

    /**
     * disconnectChatUnconnected and disconnectChat share this path and send UnconnectedBody and
     * UnconnectedBody2 respectively.
     */
    @POST("ask/chat/{channel}/disconnect")
    fun disconnectChatUnconnected(@Path("channel") channelId: String, @Body body: UnconnectedBody): Observable<JsonObject>

    @POST("ask/chat/{channel}/disconnect")
    fun disconnectChat(@Path("channel") channelId: String, @Body body: UnconnectedBody2): Observable<JsonObject>

    @POST("ask/live/{channel}/end")
    fun endLive(@Path("channel") channelId: String, @Body body: LiveOutBody): Observable<JsonObject>

    @POST("ask/live/{channel}/status")
    fun updateLiveStatus(@Path("channel") channel: String, @Body body: StatusBody): Observable<JsonObject>

    @POST("ask/posts/delete")
    fun deletePost(@Body body: PostBody): Observable<JsonObject>

    /**
     * Adding and deleting a chat user limit both send a LimitDeleteBody. Only the /delete suffix
     * tells them apart.
     */
    @POST("qiyi/chat/user/limit")
    fun addChatUserLimit(@Body body: LimitDeleteBody): Observable<JsonObject>

    @POST("qiyi/chat/user/limit/delete")
    fun deleteChatUserLimit(@Body body: LimitDeleteBody): Observable<JsonObject>

    /**
     * Nickname endpoints split by method: PUT to set a name, POST to validate one, GET for a
     * random one.
     */
    @PUT("forum/profile/nickname")
    fun updateNickname(@Body body: NickNameBody): Observable<JsonObject>

    @POST("forum/profile/nickname_validation")
    fun validateNickname(@Body body: NicknameValidationBody): Observable<JsonObject>

    @GET("forum/random/nickname")
    fun getRandomNickname(): Observable<JsonObject>

    @GET("store/wallet")
    fun getWallet(): Observable<JsonObject>

    /**
     * A POST with no body, so the request is empty apart from headers. checkPasswordLess next
     * sends a PasswordLessCheckBody.
     */
    @POST("store/wallet/password_less_open")
    fun openPasswordLessPay(): Observable<JsonObject>

    @POST("store/wallet/password_less_check")
    fun checkPasswordLess(@Body body: PasswordLessCheckBody): Observable<JsonObject>

    @POST("account/change_phone")
    fun changePhone(@Body body: ChangePhoneBody): Observable<JsonObject>

    /**
     * Writes under payment/wallet, while rechargeWallet posts a RechargeBody under store/wallet.
     */
    @POST("payment/wallet")
    fun saveWallet(@Body body: WalletBody): Observable<JsonObject>

    @POST("store/wallet/recharge")
    fun rechargeWallet(@Body body: RechargeBody): Observable<JsonObject>

    /**
     * The page size is sent under limit even though the parameter is named done.
     */
    @GET("store/wallet/transactions")
    fun getWalletTransactions(@Query("page") page: Int, @Query("limit") done: Int): Observable<JsonObject>

    /**
     * The second argument is sent as limit. Its Kotlin name isStar has no effect on the request.
     */
    @GET("ask/chat/chatme_history_list")
    fun getChatHistoryList(@Query("page") page: Int, @Query("limit") isStar: Int): Observable<JsonObject>

    @DELETE("msgbox/sys/{id}")
    fun deleteSysMessage(@Path("id") id: String): Observable<JsonObject>

    @GET("ask/tips")
    fun getAskTips(@Query("alias") alias: String): Observable<JsonObject>

    /**
     * The argument named locationId is sent under the key alias.
     */
    @GET("entrance/productentrance")
    fun getProductEntrance(@Query("alias") locationId: String): Observable<JsonObject>

    /**
     * Singular order and answer paths. fetchAnswerList and fetchAnswers use the plural
     * divination/my/answers with a nullable filter.
     */
    @GET("divination/my/order")
    fun getMyDivinationOrders(@Query("type") type: String, @Query("page") page: Int, @Query("limit") limit: Int): Observable<JsonObject>

    @GET("divination/my/answer")
    fun getMyDivinationAnswers(@Query("type") type: String, @Query("page") page: Int, @Query("limit") limit: Int): Observable<JsonObject>

    /**
     * sinceId and maxId are non-null Ints, so both keys appear on every call. The reply is read as
     * a JSON array.
     */
    @GET("feedback/{udid}")
    fun getFeedbacks(@Path("udid") udid: String, @Query("since_id") sinceId: Int, @Query("max_id") maxId: Int): Observable<JsonArray>

    @POST("feedback/{udid}")
    fun submitFeedback(@Path("udid") udid: String, @Body body: FeedBackBody): Observable<JsonObject>

    /**
     * The map supplies every query key, and the reply is a JSON array like getMessageBox.
     */
    @GET("msgbox/sys")
    fun getSysMessages(@QueryMap map: HashMap<String, Any>): Observable<JsonArray>

    @GET("forum/profile")
    fun getForumProfile(@Query("uid") uid: String): Observable<JsonObject>

    /**
     * POSTs a LimitBody to the path whose DELETE form is deleteLiveUserLimit.
     */
    @POST("ask/live/user/limit")
    fun setLiveUserLimit(@Body body: LimitBody): Observable<JsonObject>

    @GET("qiyi/queue/list")
    fun getQueueList(@Query("channel") channel: String): Observable<JsonObject>

    @GET("ask/chat/reward")
    fun getChatReward(@Query("live_channel") channel: String): Observable<JsonObject>

    @GET("ask/chat/recommends_v2")
    fun getChatRecommendsV2(@Query("r") r: String, @Query("source") source: String): Observable<JsonObject>

    /**
     * is_follow receives the argument named offset. getRecommendAccompany hits the same path but
     * sends its second Int under offset. For example, (10, 0) yields is_follow=0 here but offset=0
     * there.
     */
    @GET("ask/chat/recommends_for_msg")
    fun getRecommendsForMsg(@Query("limit") limit: Int, @Query("is_follow") offset: Int): Observable<JsonObject>

    /**
     * The argument named offset is sent as page, and the reply is parsed into LiveListEntity1.
     */
    @GET("qiyi/chat/recommend_live_list")
    fun getRecommendLiveList(@Query("limit") limit: Int, @Query("page") offset: Int): Observable<LiveListEntity1>

    /**
     * limit receives the argument named offset. filter is a non-null String, so it is always sent
     * alongside typeId.
     */
    @GET("ask/live/list")
    fun getLiveList(@Query("page") page: Int, @Query("limit") offset: Int, @Query("filter") filter: String, @Query("typeId") typeId: Int): Observable<JsonObject>

    @GET("qiyi/chat/recommend_list_v5")
    fun getChatRecommendList(@QueryMap map: HashMap<String, Any>): Observable<JsonObject>

    /**
     * connectLive posts a LiveBody to a path keyed by channel. connectChat next uses a fixed path
     * and carries everything in its ConnectBody.
     */
    @POST("ask/live/{channel}/connect")
    fun connectLive(@Path("channel") channelId: String, @Body body: LiveBody): Observable<JsonObject>

    @POST("ask/chat/connect")
    fun connectChat(@Body body: ConnectBody): Observable<JsonObject>

    /**
     * Same endpoint as sendVerifyCodeByData. The two differ only in body class, VerifyCodeBody or
     * DataBody.
     */
    @POST("wsa/account/send_verify_code")
    fun sendVerifyCode(@Body body: VerifyCodeBody): Observable<JsonObject>

    @POST("wsa/account/send_verify_code")
    fun sendVerifyCodeByData(@Body body: DataBody): Observable<JsonObject>

    @POST("ask/live/gift/order")
    fun createGiftOrder(@Body body: GiftOrderBody): Observable<JsonObject>

    /**
     * limit is filled from offset and user_id from liveUserId.
     */
    @GET("ask/live/receive_gift_list")
    fun getReceivedGiftList(@Query("page") page: Int, @Query("limit") offset: Int, @Query("user_id") liveUserId: String): Observable<JsonObject>

    /**
     * Writing and reading the record list share one path: POST with RecordBody here, GET with no
     * arguments next. clearRecord reuses RecordBody on another path.
     */
    @POST("forum/xinyuRecordList")
    fun submitXinyuRecord(@Body body: RecordBody): Observable<JsonObject>

    @GET("forum/xinyuRecordList")
    fun getXinyuRecordList(): Observable<JsonObject>

    @GET("ask/userQuestionList")
    fun getUserQuestionList(@Query("page") page: Int, @Query("limit") offset: Int): Observable<JsonObject>

    @GET("forum/control/user/status")
    fun getUserControlStatus(): Observable<JsonObject>

    /**
     * scope is the only parameter and is always sent.
     */
    @GET("upload/token")
    fun getUploadToken(@Query("scope") scope: String): Observable<JsonObject>

    @GET("divination/master/{uid}")
    fun getDivinationMaster(@Path("uid") uid: String): Observable<JsonObject>

    @GET("divination/order/{orderId}")
    fun getDivinationOrder(@Path("orderId") id: String): Observable<JsonObject>

    /**
     * Parsed straight into FilterList instead of a JSON tree, like the other typed replies such as
     * AskChatKnownEntity and AskToolsEntity.
     */
    @GET("ask/chat/filters")
    fun getChatFilters(): Observable<FilterList>

    @GET("ask/chat/mark/keywords")
    fun getChatMarkKeywords(@Query("type") type: String): Observable<JsonObject>

    @GET("ask/chat/known")
    fun getChatKnown(@Query("user_id") userId: String): Observable<AskChatKnownEntity>

    @GET("ask/chat/{channel}/balance/status")
    fun getChatBalanceStatus(@Path("channel") channelId: String): Observable<JsonObject>

    @GET("brapi/shaizi/detail")
    fun getShaiziDetail(): Observable<JsonObject>

    @GET("brapi/tarot/detail")
    fun getTarotDetail(): Observable<JsonObject>

    @GET("brapi/tarot/result")
    fun getTarotResult(): Observable<JsonObject>

    @GET("brapi/tarot/sign")
    fun getTarotSign(): Observable<JsonObject>

    @GET("brapi/tarot/sign/lists")
    fun getTarotSignLists(): Observable<JsonObject>

    @GET("ask/live/gift/list")
    fun getLiveGiftList(): Observable<JsonObject>

    @GET("ask/newestList")
    fun getNewestList(@Query("limit") limit: Int, @Query("max_id") maxId: String): Observable<JsonObject>

    /**
     * Kotlin overloads work with Retrofit because each Method is parsed on its own. This one sends
     * page, limit and type, with type taken from showAll.
     */
    @GET("ask/coupons")
    fun getCoupons(@Query("page") page: Int, @Query("limit") offset: Int, @Query("type") showAll: String): Observable<JsonObject>

    /** The coupons that apply to one divination service. */
    @GET("ask/coupons")
    fun getCoupons(@Query("service_id") serviceId: Int): Observable<JsonObject>

    @GET("payment/billingConfig")
    fun getBillingConfig(@Query("src") src: String, @Query("r") r: String): Observable<JsonObject>

    /**
     * The pay type id fills the path. hasHref takes the Int named locale, and is_foreign takes the
     * String named mode.
     */
    @GET("payment/rechargeNote/{payTypeId}")
    fun getRechargeNote(@Path("payTypeId") channel: Int, @Query("hasHref") locale: Int, @Query("is_foreign") mode: String): Observable<JsonObject>

    @GET("forum/chat/number")
    fun getChatNumber(@Query("chat_uid") forumChatUid: Int): Observable<JsonObject>

    /**
     * Both keys are non-null Strings and always appear in the query.
     */
    @GET("forum/netease/user")
    fun getNeteaseUser(@Query("accid") accid: String, @Query("order_id") orderId: String): Observable<JsonObject>

    @GET("forum/user/consume_level")
    fun getConsumeLevel(): Observable<JsonObject>

    @POST("ask/pull_black")
    fun pullBlack(@Body body: PullBlackBody): Observable<JsonObject>

    @GET("ask/tools/list")
    fun getAskTools(@Query("level") level: Int): Observable<AskToolsEntity>

    @POST("ask/chat/{channel}/mark")
    fun submitNewChatMark(@Path("channel") channelId: String, @Body body: NewChatMarkBody): Observable<JsonObject>

    /**
     * A POST that carries only a query parameter, so Retrofit sends an empty body.
     * fetchAstroHomePageLive below sends neither.
     */
    @POST("qiyi/astro/homePage")
    fun fetchAstroHomePage(@Query("r") r: String): Observable<JsonObject>

    @POST("qiyi/astro/homePage/live")
    fun fetchAstroHomePageLive(): Observable<JsonObject>

    /**
     * Posts a PerfectBody under qiyi/astro. savePerfectInfo sends the same body class to
     * forum/profile/perfect.
     */
    @POST("qiyi/astro/information/perfect")
    fun submitAstroPerfectInfo(@Body body: PerfectBody): Observable<JsonObject>

    /**
     * The argument named master is sent under the key r.
     */
    @GET("qiyi/astro/recommend/chat")
    fun getAstroRecommendChat(@Query("r") master: String): Observable<JsonObject>

    @GET("qiyi/astro/ephemeris")
    fun getEphemeris(@Query("r") r: String): Observable<JsonObject>

    @POST("ask/live/filter_message")
    fun filterLiveMessage(@Body body: FilterMsgBody): Observable<JsonObject>

    /**
     * The same path as filterLiveMessage, but the leading slash resolves it against the host root.
     * It also takes a FilterMessage body and parses the reply into FilterContent.
     */
    @POST("/ask/live/filter_message")
    fun filterMessageContent(@Body obj: FilterMessage): Observable<FilterContent>

    @GET("forum/auditing/status")
    fun getAuditingStatus(): Observable<JsonObject>

    @GET("splash")
    fun getSplashScreen(): Observable<JsonObject>

    @GET("forum/activity")
    fun getActivities(@Query("type") type: String): Observable<ActivityResp>

    @GET("services/share/config")
    fun getShareConfig(@Query("position") position: String): Observable<JsonObject>

    /**
     * The argument named commentId fills a placeholder in the forum/posts path, not in a comments
     * path. getCommentAudio reads from ask/marking instead.
     */
    @GET("forum/posts/{commentId}/audio")
    fun getPostAudio(@Path("commentId") commentId: String): Observable<JsonObject>

    @POST("ask/chat/{channel}/mark")
    fun submitChatStar(@Path("channel") channel: String, @Body body: StarBody): Observable<JsonObject>

    @POST("ask/chat/{channel}/unconnected")
    fun markChatUnconnectedWithReason(@Path("channel") channelId: String, @Body body: UnconnectedBody): Observable<JsonObject>

    /**
     * The whole ArrayList is one request body, so every entry goes out together in list order. The
     * reply type is String.
     */
    @POST("service/report")
    fun reportService(@Body array: ArrayList<JsonObject>): Observable<String>

    @GET("forum/shareCircleId")
    fun getShareCircleId(@Query("type") type: String): Observable<JsonObject>

    /**
     * postId fixes the path, and the map adds any further query keys next to it.
     */
    @GET("forum/posts/{postId}/comments/hottest")
    fun getHottestComments(@Path("postId") postId: String, @QueryMap params: HashMap<String, Any>): Observable<JsonObject>

    /**
     * Like postBlock, a POST without a body whose action is given by its path alone.
     */
    @POST("forum/ban/posts/{postId}")
    fun qiyi_ban(@Path("postId") postId: String): Observable<JsonObject>

    /**
     * Same splash path as getSplashScreen, plus a position query parameter.
     */
    @GET("splash")
    fun getSplash(@Query("position") position: String): Observable<JsonObject>

    // ---- chat, accompany and voice ----

    @GET("ask/chat/info")
    fun getChatInfo(): Observable<JsonObject>

    @GET("ask/chat/accompany_history")
    fun getAccompanyHistory(@Query("page") page: Int, @Query("limit") limit: Int): Observable<JsonObject>

    /**
     * Removes one channel from the accompany history with a DELETE and no body.
     */
    @DELETE("ask/chat/accompany_history/{channel}")
    fun removeAccompanyHistory(@Path("channel") channel: String): Observable<JsonObject>

    /**
     * Pages by limit and offset, while getAccompanyHistory above pages by page and limit.
     */
    @GET("ask/chat/accompany_list")
    fun getAccompanyList(@Query("limit") limit: Int, @Query("offset") offset: Int): Observable<JsonObject>

    /**
     * getFollowChatList and getRecommendChatList take the same page, limit and type keys and
     * differ only in path.
     */
    @GET("ask/chat/follow_list")
    fun getFollowChatList(@Query("page") page: Int, @Query("limit") limit: Int, @Query("type") type: Int): Observable<JsonObject>

    @GET("ask/chat/recommend_list")
    fun getRecommendChatList(@Query("page") page: Int, @Query("limit") limit: Int, @Query("type") type: Int): Observable<JsonObject>

    @GET("ask/chat/recommends_for_msg")
    fun getRecommendAccompany(@Query("limit") limit: Int, @Query("offset") offset: Int): Observable<JsonObject>

    @GET("ask/chat/recommend")
    fun getRecommendList(@Query("limit") limit: Int, @Query("offset") offset: Int): Observable<JsonObject>

    /**
     * Users to chat with after a recharge of the given diamonds; chat_time is how long those
     * diamonds last with each of them.
     */
    @GET("ask/chat/recharge_recommends")
    fun getRechargeRecommends(@Query("type") type: Int, @Query("limit") limit: Int, @Query("diamond") diamond: String): Observable<RecommendResp>

    /**
     * Reading and writing chat settings share one path: GET with uid here, PUT with a ChatSetBody
     * in setChatSetting.
     */
    @GET("ask/chat/setting")
    fun getChatSetting(@Query("uid") uid: String): Observable<JsonObject>

    @PUT("ask/chat/setting")
    fun setChatSetting(@Body body: ChatSetBody): Observable<JsonObject>

    @GET("ask/chat/free_voice_time")
    fun getFreeVoiceTime(): Observable<JsonObject>

    @GET("ask/chat/message_tips")
    fun getMessageTips(): Observable<JsonObject>

    @GET("ask/chat/input_status")
    fun getInputStatus(@Query("type") type: Int): Observable<JsonObject>

    /**
     * uid is an Int placed in the path, unlike the String uids in the forum paths.
     */
    @GET("ask/chat/limit/{uid}")
    fun getChatLimit(@Path("uid") uid: Int): Observable<JsonObject>

    @GET("ask/chat/status/{uid}")
    fun getChatStatus(@Path("uid") uid: Int): Observable<JsonObject>

    @GET("ask/chat/config")
    fun getChatConfig(@Query("type") type: Int): Observable<JsonObject>

    /**
     * getBanners and getChatBanners build identical requests.
     */
    @GET("ask/chat/banners")
    fun getBanners(@Query("position") position: String, @Query("language") language: String): Observable<JsonObject>

    @GET("ask/chat/banners")
    fun getChatBanners(@Query("position") position: String, @Query("language") language: String): Observable<JsonObject>

    @GET("ask/chat/surplus_time")
    fun getSurplusTime(): Observable<JsonObject>

    /**
     * Voice status, info and end all key on the channel path segment. Only the end call is a POST
     * with a body.
     */
    @GET("ask/chat/{channel}/voice_status")
    fun getVoiceConnectStatus(@Path("channel") channel: String): Observable<JsonObject>

    @GET("ask/chat/{channel}/voice_info")
    fun getVoiceConnectInfo(@Path("channel") channel: String): Observable<JsonObject>

    @POST("ask/chat/{channel}/voice_end")
    fun endVoiceConnect(@Path("channel") channel: String, @Body body: UnconnectedBody2): Observable<JsonObject>

    @GET("ask/chat/post_types")
    fun getPostTypes(): Observable<JsonObject>

    @GET("ask/chat/backgrounds")
    fun getBackgrounds(): Observable<BackgroundEntity>

    @POST("ask/chat/score")
    fun submitScore(@Body body: ScoreBody): Observable<JsonObject>

    /**
     * Reads with GET, and the option id fills the path. sendOption below POSTs to the parent path
     * with only a type query.
     */
    @GET("ask/chat/option/{id}")
    fun selectOption(@Path("id") id: Int): Observable<JsonObject>

    @POST("ask/chat/option")
    fun sendOption(@Query("type") type: Int): Observable<JsonObject>

    @GET("ask/chat/record_count")
    fun getRecordCount(): Observable<JsonObject>

    @POST("ask/chat/record/clear")
    fun clearRecord(@Body body: RecordBody): Observable<JsonObject>

    @GET("forum/user/profile")
    fun getUserProfile(@Query("uid") uid: String, @Query("r") r: String): Observable<JsonObject>

    @GET("forum/following/list")
    fun getFollowList(@Query("uid") uid: String, @Query("page") page: Int, @Query("limit") limit: Int, @Query("r") r: String): Observable<JsonObject>

    @GET("msgbox/status")
    fun fetchMessageStatus(): Observable<JsonObject>

    // ---- live ----

    @GET("ask/live/{channel}/info")
    fun getChannelInfo(@Path("channel") channel: String): Observable<JsonObject>

    /**
     * uid travels as an Int and channel as text, both in the query.
     */
    @GET("ask/live/follow_status")
    fun getFollowStatus(@Query("uid") uid: Int, @Query("channel") channel: String): Observable<JsonObject>

    @GET("qiyi/queue/lianmai")
    fun getLianmaiQueue(@Query("channel") channel: String): Observable<JsonObject>

    // ---- masters, divination orders ----

    @GET("divination/masters")
    fun getMasterList(@QueryMap params: Map<String, String>): Observable<JsonObject>

    /**
     * The master uid goes in the path, and page and limit in the query.
     */
    @GET("divination/master/{uid}/marks")
    fun getMasterMarks(@Path("uid") uid: String, @Query("page") page: Int, @Query("limit") limit: Int): Observable<JsonObject>

    @GET("divination/master/{uid}/star")
    fun getMasterStar(@Path("uid") uid: String): Observable<JsonObject>

    @POST("divination/reservation")
    fun createReservation(@Body body: ReservationBody): Observable<JsonObject>

    @POST("divination/order")
    fun createOrder(@Body body: OrderBody): Observable<JsonObject>

    /**
     * cancelOrder and finishOrder POST with empty bodies, so the order id in the path alone picks
     * the order.
     */
    @POST("divination/order/{orderId}/cancel")
    fun cancelOrder(@Path("orderId") orderId: String): Observable<JsonObject>

    @POST("divination/order/{orderId}/finish")
    fun finishOrder(@Path("orderId") orderId: String): Observable<JsonObject>

    @POST("divination/order/pay")
    fun payOrder(@Body body: PayBody): Observable<JsonObject>

    /**
     * type is an Int query next to the order id in the path.
     */
    @GET("divination/order/{orderId}/pay_result")
    fun getPayResult(@Path("orderId") orderId: String, @Query("type") type: Int): Observable<JsonObject>

    /**
     * getPayTypes and getPayWays send identical requests to payment/pay_types.
     */
    @GET("payment/pay_types")
    fun getPayTypes(@Query("scene") scene: String, @Query("r") r: String): Observable<JsonObject>

    @GET("payment/pay_types")
    fun getPayWays(@Query("scene") scene: String, @Query("r") r: String): Observable<JsonObject>

    @GET("divination/categories")
    fun categories(): Observable<JsonObject>

    @GET("divination/categories/{typeId}")
    fun divineList(@Path("typeId") typeId: Int): Observable<JsonObject>

    @GET("divination/detail/{id}")
    fun getDivineDetail(@Path("id") id: Int): Observable<JsonObject>

    @GET("divination/detail/{id}/masters")
    fun getDivineMasters(@Path("id") id: Int): Observable<JsonObject>

    @get:GET("divination/diviner_types")
    val types: Observable<JsonObject>

    @GET("divination/diviners")
    fun getDiviners(@Query("page") page: Int, @Query("limit") limit: Int, @Query("type") type: Int): Observable<JsonObject>

    /**
     * filter is nullable, and Retrofit leaves the key out when it is null. For example,
     * fetchAnswerList(null, 1, 20) requests divination/my/answers?page=1&limit=20. fetchAnswers is
     * identical.
     */
    @GET("divination/my/answers")
    fun fetchAnswerList(@Query("filter") filter: String?, @Query("page") page: Int, @Query("limit") limit: Int): Observable<JsonObject>

    @GET("divination/my/answers")
    fun fetchAnswers(@Query("filter") filter: String?, @Query("page") page: Int, @Query("limit") limit: Int): Observable<JsonObject>

    @GET("store/wallet/records")
    fun getWalletRecords(@Query("page") page: Int, @Query("limit") limit: Int): Observable<JsonObject>

    @GET("store/wallet/balance")
    fun getBalance(): Observable<JsonObject>

    // ---- account and profile ----

    @GET("account/current")
    fun getCurrentAccount(@Query("type") type: Int): Observable<JsonObject>

    @GET("msg-center/rtm_token")
    fun getRtmToken(): Observable<JsonObject>

    /**
     * requestVoiceCode and verifyPhone sit under wsa/account, next to sendVerifyCode.
     */
    @POST("wsa/account/send_voice_code")
    fun requestVoiceCode(@Body body: VoiceCodeBody): Observable<JsonObject>

    @POST("wsa/account/verify_phone")
    fun verifyPhone(@Body body: VerifyPhoneBody): Observable<JsonObject>

    @POST("forum/profile/perfect")
    fun savePerfectInfo(@Body body: PerfectBody): Observable<JsonObject>

    /**
     * Exposed as a property, so every read builds a new call, as with types.
     */
    @get:GET("forum/profile/rookie_status")
    val rookieStatus: Observable<JsonObject>

    /**
     * Same request as getRandomNickname, offered as a property.
     */
    @get:GET("forum/random/nickname")
    val nickname: Observable<JsonObject>

    @POST("forum/recruit/apply")
    fun submitTalentApplication(@QueryMap params: HashMap<String, Any?>): Observable<JsonObject>

    // ---- config, notices, sign-in ----

    @GET("services/config")
    fun getConfig(@Query("key") key: String): Observable<JsonObject>

    /**
     * getConfig, getNotice, getConsultingInvitation and getInformSetting all send GET
     * services/config?key=…. Only the key a caller passes decides what comes back.
     */
    @GET("services/config")
    fun getNotice(@Query("key") key: String): Observable<JsonObject>

    @GET("services/config")
    fun getConsultingInvitation(@Query("key") key: String): Observable<JsonObject>

    @GET("services/config")
    fun getInformSetting(@Query("key") key: String): Observable<JsonObject>

    @GET("services/share/info")
    fun getShareInfo(@Query("id") id: String): Observable<JsonObject>

    /**
     * Signing in is a POST with an empty body. Its status is read from the /status child path.
     */
    @POST("ask/daily_sign")
    fun dailySign(): Observable<JsonObject>

    @GET("ask/daily_sign/status")
    fun getDailySignStatus(): Observable<JsonObject>

    // ---- forum, posts, comments ----

    @GET("forum/posts")
    fun getPostList(@Query("circle_id") circleId: Int, @Query("max_id") maxId: String, @Query("limit") limit: Int, @Query("type") type: Int, @Query("constellation_id") constellationId: Int): Observable<JsonObject>

    /**
     * Same endpoint as getPostsByQuery. The map sets every query key.
     */
    @GET("forum/posts")
    fun getCirclePosts(@QueryMap params: HashMap<String, Any>): Observable<JsonObject>

    /**
     * getCircle and getCircleInfo send identical GETs. createCircle POSTs to the same path.
     */
    @GET("forum/circle/{alias}")
    fun getCircle(@Path("alias") alias: String): Observable<JsonObject>

    @GET("forum/circle/{alias}")
    fun getCircleInfo(@Path("alias") alias: String): Observable<JsonObject>

    @GET("forum/feed/recommend/current")
    fun feedRecommendCurrent(@QueryMap params: HashMap<String, Any>): Observable<JsonObject>

    /**
     * A body-less POST keyed only by post id.
     */
    @POST("forum/block/posts/{postId}")
    fun postBlock(@Path("postId") postId: String): Observable<JsonObject>

    @GET("forum/comments/{commentId}/resource")
    fun getCommentResource(@Path("commentId") commentId: String): Observable<JsonObject>

    @GET("ask/marking/{commentId}/audio")
    fun getCommentAudio(@Path("commentId") commentId: String): Observable<JsonObject>

    /**
     * Two overloads on one path. This one pages by max_id with a type, and the other by page and
     * limit.
     */
    @GET("ask/interlocution")
    fun getInterlocutionList(@Query("limit") limit: Int, @Query("max_id") maxId: String, @Query("type") type: Int): Observable<JsonObject>

    @GET("ask/interlocution")
    fun getInterlocutionList(@Query("page") page: Int, @Query("limit") limit: Int): Observable<JsonObject>

    @GET("ask/company")
    fun getCompanyList(@QueryMap params: HashMap<String, Any>): Observable<JsonObject>

    // ---- tarot and charts ----

    @GET("brapi/tarot/card")
    fun getTarotCard(): Observable<JsonObject>

    /**
     * count is the only query key.
     */
    @GET("brapi/tarot/cards")
    fun getTarotCards(@Query("count") count: Int): Observable<JsonObject>

    @GET("brapi/tarot/deck")
    fun getTarotDeck(): Observable<JsonObject>

    /**
     * day is percent-encoded into one path segment under qiyi/astro/ephemeris.
     */
    @GET("qiyi/astro/ephemeris/{day}")
    fun fetchDayDetail(@Path("day") day: String): Observable<JsonObject>

    /**
     * Both r and type are non-null Strings and always appear in the query.
     */
    @GET("qiyi/astro/ephemeris/recommend")
    fun fetchRecommend(@Query("r") r: String, @Query("type") type: String): Observable<JsonObject>

    @GET("divination/order/{orderId}/master")
    fun getOrderMaster(@Path("orderId") orderId: String): Observable<JsonObject>

    /**
     * A POST with no body, so the alias in the path is all the request carries.
     */
    @POST("forum/circle/{alias}")
    fun createCircle(@Path("alias") alias: String): Observable<JsonObject>

    @GET("brapi/tarot/daily")
    fun getDailyTarot(): Observable<JsonObject>

    /**
     * A plain GET with no parameters, like getDailyTarot above.
     */
    @GET("brapi/tarot/share_count")
    fun getShareCount(): Observable<JsonObject>
}
