/*
 * Declares the diary server's endpoints for Retrofit: each method maps to a path under ApiClient's
 * base URL, sends its argument as a Gson body or a query parameter, and returns a cold Observable
 * whose answer extends BaseRsp, so callers must still check isOk.
 */
package com.talroren.charingdiary.net;

import com.talroren.charingdiary.data.DiaryInfoBean;
import com.talroren.charingdiary.data.UserInfoBean;
import com.talroren.charingdiary.net.bean.business.DeleteDiaryReq;
import com.talroren.charingdiary.net.bean.business.DeleteDiaryRsp;
import com.talroren.charingdiary.net.bean.business.DiaryCountRsp;
import com.talroren.charingdiary.net.bean.business.DiaryListReq;
import com.talroren.charingdiary.net.bean.business.DiaryListRsp;
import com.talroren.charingdiary.net.bean.business.LoginRsp;
import com.talroren.charingdiary.net.bean.business.SendDiaryRsp;
import com.talroren.charingdiary.net.bean.business.UploadRsp;
import com.talroren.charingdiary.net.bean.business.WeatherRsp;

import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import rx.Observable;

public interface ApiService {
    @POST("login")
    Observable<LoginRsp> login(@Body UserInfoBean user);

    @POST("image")
    Observable<UploadRsp> uploadImage(@Body RequestBody image);

    @POST("diary/send")
    Observable<SendDiaryRsp> sendDiary(@Body DiaryInfoBean diary);

    @POST("diary/list")
    Observable<DiaryListRsp> getDiaries(@Body DiaryListReq req);

    @GET("diary/count")
    Observable<DiaryCountRsp> getDiaryCount(@Query("userId") long userId);

    @POST("diary/delete")
    Observable<DeleteDiaryRsp> deleteDiary(@Body DeleteDiaryReq req);

    @GET("weather")
    Observable<WeatherRsp> getWeather(@Query("city") String city);
}
