package app.remote.api;

import OooO0oo.OooO0O0.OooO00o.OooO0O0.OooOo;

import OooOOO.oo0o0Oo.OooOo00;
import OooOOO.oo0o0Oo.o000oOoO;
import OooOOO.oo0o0Oo.o0OO00O;

import com.hg.fitkeep.walk.fit.repository.beans.BodyServerConfig;
import com.hg.fitkeep.walk.fit.repository.beans.ResponseAdRules;
import com.hg.fitkeep.walk.fit.repository.beans.ResponseAppInfo;
import com.hg.fitkeep.walk.fit.repository.beans.ResponseServerBean;
import com.hg.fitkeep.walk.fit.statistics.repository.beans.SenseStatus;
import com.hg.fitkeep.walk.fit.thirdlib.repository.beans.ResponseResult;
import com.hg.fitkeep.walk.fit.thirdlib.repository.beans.ResponseServerResult;

import java.util.Map;

/**
 * Every call takes a url string and a BodyServerConfig body and sends the JSON content type in
 * UTF-8.
 */
public interface AppApi {

  @OooOo00("Content-Type:application/json;charset=UTF-8")
  @o000oOoO
  OooOo<ResponseResult<Map<String, SenseStatus>>> fetchSenseStatus(@o0OO00O String url,
      @OooOOO.oo0o0Oo.OooO00o BodyServerConfig body);

  /**
   * This call and fetchAdRules also send cache-control:no-cache; the other two send only the
   * content type.
   */
  @OooOo00({"Content-Type:application/json;charset=UTF-8", "cache-control:no-cache"})
  @o000oOoO
  OooOo<ResponseResult<ResponseAppInfo>> fetchAppInfo(@o0OO00O String url,
      @OooOOO.oo0o0Oo.OooO00o BodyServerConfig body);

  /**
   * fetchServerInfo and fetchAdRules wrap their result in ResponseServerResult, not
   * ResponseResult.
   */
  @OooOo00("Content-Type:application/json;charset=UTF-8")
  @o000oOoO
  OooOo<ResponseServerResult<ResponseServerBean>> fetchServerInfo(@o0OO00O String url,
      @OooOOO.oo0o0Oo.OooO00o BodyServerConfig body);

  @OooOo00({"Content-Type:application/json;charset=UTF-8","cache-control:no-cache"})
  @o000oOoO
  OooOo<ResponseServerResult<ResponseAdRules>> fetchAdRules(@o0OO00O String url,
      @OooOOO.oo0o0Oo.OooO00o BodyServerConfig body);
}
