/*
 * Declares the Retrofit endpoints under cfg/ for configuration and reference data, messages,
 * feedback, the app version check and file downloads. Each method only describes a request; the
 * HTTP call runs when the returned Observable is subscribed, and the declared return type tells
 * the converter what to parse the reply into. Several methods share one path and differ only in
 * which query parameters they send, as with the two school lookups and the two message list calls.
 */
package com.pelvinia.xyhuser.net.api;

import com.pelvinia.xyhuser.entity.AdvDetailVo;
import com.pelvinia.xyhuser.entity.ClauseDetailVo;
import com.pelvinia.xyhuser.entity.ClauseInfoVo;
import com.pelvinia.xyhuser.entity.ConfigVo;
import com.pelvinia.xyhuser.entity.DicVo;
import com.pelvinia.xyhuser.entity.FloorVo;
import com.pelvinia.xyhuser.entity.MessageVo;
import com.pelvinia.xyhuser.entity.RoomVo;
import com.pelvinia.xyhuser.entity.SchoolProVo;
import com.pelvinia.xyhuser.entity.SchoolVo;
import com.pelvinia.xyhuser.entity.VersionVo;
import com.pelvinia.xyhuser.module.home.multitype.Lighthouse;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface ConfigApi {

    /**
     * 查询系统配置list
     *
     * @param sysConfigCodes 查询对象参数：<br>{"sysConfigCodes":"SOSO"}
     * @param pageCurrent    当前页数<br>{"pageCurrent":"0"}
     * @param pageSize       每页条数<br>{"pageSize":"200"}
     * @return
     */
    @GET("cfg/syscoflist")
    Observable<List<ConfigVo>> syscoflist(@Query("pageCurrent") Integer pageCurrent,
                                          @Query("pageSize") Integer pageSize,
                                          @Query("sysConfigCodes") String sysConfigCodes);


    /**
     * 根据经纬度查询学校
     *
     * @param distance
     * @param lat
     * @param lng
     * @return
     */
    @GET("cfg/schoolList")
    Observable<List<SchoolVo>> schoolListUsingPOST(@Query("lng") Double lng,
                                                   @Query("lat") Double lat,
                                                   @Query("distance") Integer distance);

    /**
     * Shares the cfg/schoolList path with the coordinate lookup above but sends only name, so the
     * server receives a name filter instead of lng, lat and distance; a null name leaves the
     * request with no query parameters at all.
     */
    @GET("cfg/schoolList")
    Observable<List<SchoolVo>> searchSchool(@Query("name") String schoolName);

    /**
     * 通过学校id查询该学校楼栋
     *
     * @param id
     * @return
     */
    @GET("cfg/schoolFloorList")
    Observable<List<FloorVo>> schoolFloorListUsingPOST(@Query("id") String id);

    /**
     * 通过学校id和楼栋名字查询该学校楼栋
     *
     * @param name
     * @return
     */
    @GET("cfg/schoolFloorListBySchoolName")
    Observable<List<FloorVo>> schoolFloorListBySchoolName(@Query("name") String name);

    /**
     * 通过属地和楼栋查询房间
     *
     * @param id 属地ID
     * @return
     */
    @GET("cfg/schoolRoomList")
    Observable<List<RoomVo>> schoolRoomList(@Query("id") String id);


    /**
     * 获取字典信息
     *
     * @param code
     * @return
     */
    @GET("cfg/dictInfo")
    Observable<List<DicVo>> dictInfoUsingGET(@Query("code") String code);


    /**
     * 提交用户反馈
     *
     * @param feedbackcontent
     * @param feedbackfsource
     * @param tel
     * @return
     */
    @FormUrlEncoded
    @POST("cfg/userFeedback")
    Observable<String> userFeedback(@Field("feedbackcontent") String feedbackcontent,
                                    @Field("feedbackfsource") String feedbackfsource,
                                    @Field("tel") String tel);


    /**
     * 获取app信息
     *
     * @return
     */
    @GET("cfg/findNewInfVersionInfo?device=2")
    Observable<VersionVo> findNewInfVersionInfoEntity();


    /**
     * 获取学校专业
     *
     * @return
     */
    @GET("cfg/schoolProfeList")
    Observable<List<SchoolProVo>> schoolProfeList();


    /**
     * 获取消息列表
     *
     * @param pageCurrent
     * @param pageSize
     * @param
     * @return
     */
    @GET("cfg/messagetList")
    Observable<List<MessageVo>> findMessageList(@Query("pageCurrent") int pageCurrent,
                                                @Query("pageSize") int pageSize,
                                                @Query("messagetype") int messagetype);

    /**
     * 获取消息列表(1<用户>物流信息 2:<用户>红人中心消息)
     *
     * @param pageCurrent
     * @param pageSize
     * @param messagetypes
     * @return
     */
    @GET("cfg/messagetList")
    Observable<List<MessageVo>> findMessageListByTypes(@Query("pageCurrent") int pageCurrent,
                                                       @Query("pageSize") int pageSize,
                                                       @Query("messagetypes") int[] messagetypes);


    /**
     * 获取广告列表
     *
     * @param pageCurrent
     * @param pageSize
     * @param platform
     * @param advertisementtyoe
     * @return
     */
    @GET("cfg/findAdvertisementList")
    Observable<List<AdvDetailVo>> findAdvertisementList(@Query("pageCurrent") int pageCurrent,
                                                        @Query("pageSize") int pageSize,
                                                        @Query("platform") String platform,
                                                        @Query("advertisementtyoe") String advertisementtyoe);

    /**
     * 获取广告详情
     *
     * @param id
     * @return
     */
    @GET("cfg/findAdvertisementDetail")
    Observable<AdvDetailVo> findAdvertisementDetail(@Query("id") long id);


    /**
     * 通过用户id获取消息数量
     *
     * @return
     */
    @GET("cfg/messageCount")
    Observable<Integer> messageCount();

    /**
     * 获取不同消息数量
     *
     * @return
     */
    @GET("cfg/messageCountByType")
    Observable<Map<String, Integer>> messageCountByType();

    /**
     * 删除一条消息
     *
     * @param id
     * @return
     */
    @DELETE("cfg/messageDelete")
    Observable<String> deleteMessage(@Query("messageId") long id);


    /**
     * 获取指定消息类型对应的详情
     *
     * @param id
     * @param
     * @return
     */
    @GET("cfg/messageDetail")
    Observable<MessageVo> findMessageDetail(@Query("messageId") long id);


    /**
     * 获取灯塔问题列表
     *
     * @return
     */
    @GET("cfg/questionList")
    Observable<List<Lighthouse>> questionList(@Query("schoolId") String schoolId);


    /**
     * 获取条款信息列表
     *
     * @param clauseType
     * @return
     */
    @GET("cfg/findInfClauseInfoList")
    Observable<List<ClauseInfoVo>> findInfClauseInfoList(@Query("clausetype") String clauseType);

    /**
     * 获取条款信息详情
     *
     * @param id
     * @return
     */
    @GET("cfg/findInfClauseInfoDetail")
    Observable<ClauseDetailVo> findInfClauseInfoDetail(@Query("id") long id);


    /**
     * 文件下载
     *
     * @param url
     * @return
     */
    @GET
    @Streaming
    Observable<ResponseBody> download(@Url String url);
}
