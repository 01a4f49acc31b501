package com.evlarix.astrolabe.interceptor

import com.evlarix.astrolabe.entity.FilterContent
import com.evlarix.astrolabe.entity.FilterList
import com.evlarix.astrolabe.entity.FilterMessage
import com.evlarix.astrolabe.entity.FollowingEntity
import com.evlarix.astrolabe.entity.LiveListEntity1
import io.reactivex.rxjava3.core.Observable
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.QueryMap

/**
 * Paths without a leading slash resolve against the base URL, so that URL must end with "/". Each
 * Observable sends a new request per subscription.
 */
interface ChatApiService {
    @GET("ask/chat/filters")
    fun getFilters(): Observable<FilterList>

    @GET("qiyi/chat/recommend_live_list")
    fun getRecommendLiveList(
        @Query("limit") limit: Int,
        @Query("page") page: Int,
    ): Observable<LiveListEntity1>

    @GET("forum/ask_following")
    fun getFollowing(@QueryMap params: HashMap<String, Any>): Observable<FollowingEntity>

    /**
     * The leading "/" makes Retrofit resolve this against the host root, dropping any path in the
     * base URL.
     */
    @POST("/ask/live/filter_message")
    fun postFilterMessage(@Body message: FilterMessage): Observable<FilterContent>
}
