/*
 * Gives typed service instances from ApiFactory.createService, and one shared AppApi that is
 * created when ApiHolder is first loaded, normally on the first getApi call.
 */
package app.walk.step.base.core.remote;

import app.network.ApiFactory;
import app.remote.api.AppApi;

public class ServiceLocator extends ApiFactory {
    @SuppressWarnings("unchecked")
    public static <S> S lookup(Class<S> serviceClass) {
        return (S) ApiFactory.createService(serviceClass);
    }

    @SuppressWarnings("ConstantConditions")
    public static AppApi getApi() {
        return ApiHolder.api;
    }

    public static class ApiHolder {
        public static AppApi api = ServiceLocator.lookup(AppApi.class);
    }
}
