package app.ads.listener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.ads.listener.inline.InlineAdRequestListener;
import app.ads.listener.inline.InlineAdResultListener;
import app.ads.listener.nativead.NativeAdRequestListener;
import app.ads.listener.nativead.NativeAdResultListener;

import com.verizon.ads.AdSession;
import com.verizon.ads.ErrorInfo;
import com.verizon.ads.inlineplacement.InlineAdFactory;
import com.verizon.ads.nativeplacement.NativeAd;
import com.verizon.ads.nativeplacement.NativeAdFactory;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VerizonListenersTest {

    private final AdSession session = new AdSession();
    private final ErrorInfo noFill = new ErrorInfo("test", "No fill", -1);

    @Test
    public void receivedAdOrErrorReachesTheFactoryForItsRequest() {
        InlineAdFactory inline = new InlineAdFactory();
        InlineAdFactory.InlineAdRequest request = new InlineAdFactory.InlineAdRequest();
        new InlineAdRequestListener(inline, request).onAdReceived(session, null, true);
        assertSame(session, request.adSession);
        assertTrue(request.complete);
        new InlineAdResultListener(inline, request).onAdReceived(null, noFill, false);
        assertSame(noFill, request.errorInfo);
        assertNull(request.adSession);

        List<Object> results = new ArrayList<>();
        NativeAdFactory nativeFactory = new NativeAdFactory(RuntimeEnvironment.getApplication(), "p1",
                new String[]{"simpleImage"}, new NativeAdFactory.NativeAdFactoryListener() {
            @Override
            public void onLoaded(NativeAdFactory nativeAdFactory, NativeAd nativeAd) {
                results.add(nativeAd);
            }

            @Override
            public void onError(NativeAdFactory nativeAdFactory, ErrorInfo errorInfo) {
                results.add(errorInfo);
            }
        });
        NativeAdFactory.NativeAdRequest nativeRequest = new NativeAdFactory.NativeAdRequest();
        new NativeAdRequestListener(nativeFactory, nativeRequest).onAdReceived(session, null, true);
        new NativeAdResultListener(nativeFactory, nativeRequest).onAdReceived(null, noFill, true);
        assertEquals(2, results.size());
        assertTrue(results.get(0) instanceof NativeAd);
        assertSame(noFill, results.get(1));
    }
}
