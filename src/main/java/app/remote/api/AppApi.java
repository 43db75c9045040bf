/*
 * Declares four Retrofit JSON POST calls, each given its full endpoint per call through @Url and a
 * BodyServerConfig request body. Each returns an RxJava Observable that emits the parsed response
 * wrapper. The sense-status and app-info calls use ResponseResult, while the server-info and
 * ad-rules calls use ResponseServerResult.
 */
package app.remote.api;

import rx.Observable;

import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Url;

import com.hg.fitkeep.walk.fit.repository.beans.BodyServerConfig;
import com.hg.fitkeep.walk.fit.repository.beans.ResponseAdRules;
import com.hg.fitkeep.walk.fit.repository.beans.ResponseAppInfo;
import com.hg.fitkeep.walk.fit.repository.beans.ResponseServerBean;
import com.hg.fitkeep.walk.fit.statistics.repository.beans.SenseStatus;
import com.hg.fitkeep.walk.fit.thirdlib.repository.beans.ResponseResult;
import com.hg.fitkeep.walk.fit.thirdlib.repository.beans.ResponseServerResult;

import java.util.Map;

public interface AppApi {

  @Headers("Content-Type:application/json;charset=UTF-8")
  @POST
  Observable<ResponseResult<Map<String, SenseStatus>>> fetchSenseStatus(@Url String url,
      @retrofit2.http.Body BodyServerConfig body);

  /**
   * Unlike the sense-status and server-info calls, this one and fetchAdRules also send
   * cache-control:no-cache, asking caches not to serve a stored response.
   */
  @Headers({"Content-Type:application/json;charset=UTF-8", "cache-control:no-cache"})
  @POST
  Observable<ResponseResult<ResponseAppInfo>> fetchAppInfo(@Url String url,
      @retrofit2.http.Body BodyServerConfig body);

  @Headers("Content-Type:application/json;charset=UTF-8")
  @POST
  Observable<ResponseServerResult<ResponseServerBean>> fetchServerInfo(@Url String url,
      @retrofit2.http.Body BodyServerConfig body);

  @Headers({"Content-Type:application/json;charset=UTF-8","cache-control:no-cache"})
  @POST
  Observable<ResponseServerResult<ResponseAdRules>> fetchAdRules(@Url String url,
      @retrofit2.http.Body BodyServerConfig body);
}
