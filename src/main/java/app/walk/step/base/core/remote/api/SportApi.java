package app.walk.step.base.core.remote.api;

import OooO0oo.OooO0O0.OooO00o.OooO0O0.OooOo;

import com.hg.fitkeep.walk.fit.repository.beans.ResponseAdRules;
import com.hg.fitkeep.walk.fit.repository.beans.ResponseAppInfo;
import com.hg.fitkeep.walk.fit.repository.beans.ResponseServerBean;
import com.hg.fitkeep.walk.fit.statistics.repository.beans.SenseStatus;

import java.util.List;
import java.util.Map;

/**
 * SportApiImpl turns any non-200 response into a null payload, so callers of every method must
 * handle null.
 */
public interface SportApi {

    OooOo<Map<String, SenseStatus>> getSenseStatus();

    OooOo<List<ResponseServerBean>> getServers();

    OooOo<ResponseAppInfo> getAppInfo();

    OooOo<List<ResponseAdRules>> getAdRules();

}
