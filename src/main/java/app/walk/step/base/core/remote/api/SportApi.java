/*
 * Declares four remote reads, each returned as an RxJava Observable: a map of sense status keyed
 * by string, the server list, app info and ad rules.
 */
package app.walk.step.base.core.remote.api;

import rx.Observable;

import com.hg.fitkeep.walk.fit.repository.beans.ResponseAdRules;
import com.hg.fitkeep.walk.fit.repository.beans.ResponseAppInfo;
import com.hg.fitkeep.walk.fit.repository.beans.ResponseServerBean;
import com.hg.fitkeep.walk.fit.statistics.repository.beans.SenseStatus;

import java.util.List;
import java.util.Map;

public interface SportApi {

    Observable<Map<String, SenseStatus>> getSenseStatus();

    Observable<List<ResponseServerBean>> getServers();

    Observable<ResponseAppInfo> getAppInfo();

    Observable<List<ResponseAdRules>> getAdRules();

}
