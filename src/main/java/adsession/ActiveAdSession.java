/*
 * Tracks one ad session from creation to finish and forwards each lifecycle step to a publisher
 * chosen by the context type. The constructor adds the session to the shared SessionRegistry.
 * start activates the session there and sends the current volume, and finish releases the view and
 * obstructions and deactivates it. The started and finished flags let start and finish each run at
 * most once.
 */
package adsession;

import android.view.View;

import app.omid.html.HtmlAdSessionPublisher;
import app.omid.html.WebViewSessionPublisher;
import registry.MeasurementManager;
import registry.SessionRegistry;
import utils.Validator;
import selnovo.ViewRef;
import com.iab.omid.library.ironsrc.adsession.AdSessionContextType;
import com.iab.omid.library.ironsrc.publisher.AdSessionStatePublisher;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.UUID;

public class ActiveAdSession extends AdSession2 {

 public final AdSessionConfiguration configuration;
 public final AdSessionContext context;
 public final List<ViewRef> obstructions = new ArrayList<>();

 public String id;
 public AdSessionStatePublisher publisher;
 public ViewRef adView;
 public boolean impressionRecorded;

 public boolean started = false;
 public boolean finished = false;

 public ActiveAdSession(AdSessionConfiguration configuration, AdSessionContext context) {
 this.configuration = configuration;
 this.context = context;
 this.id = UUID.randomUUID().toString();
 // Starts with an empty view reference so that adView is never null and getAdView can call get
 // without a check.
 this.setAdView(null);

 if (context.getContextType() == AdSessionContextType.HTML) {
 this.publisher = new WebViewSessionPublisher(context.getWebView());
 } else {
 this.publisher = new HtmlAdSessionPublisher(context.getVerificationScriptsById(), context.getContentUrl());
 }

 this.publisher.OooO00o();
 SessionRegistry.getInstance().addSession(this);
 this.publisher.OooO0o0(configuration);
 }

 @Override
 public void registerAdView(View adView) {
 if (finished) {
 return;
 }

 Validator.checkNotNull(adView, "AdView is null");
 // Registering the same view again returns early, so the publisher is not notified twice.
 if (getAdView() == adView) {
 return;
 }
 setAdView(adView);
 getPublisher().OooOOo0();
 // This runs after setAdView, so only other sessions holding this view lose it and this one keeps
 // it.
 clearOtherSessionsFor(adView);
 }

 @Override
 public void start()
 {
 if (started) {
 return;
 }

 // The flag is set before the registry and publisher calls, so a throw in a later step still
 // leaves the session marked started.
 started = true;
 SessionRegistry.getInstance().activate(this);

 final MeasurementManager measurementManager = MeasurementManager.getInstance();
 final float systemVolume = measurementManager.getVolume();
 publisher.OooO0O0(systemVolume);
 this.publisher.OooO0o(this, this.context);
 }

 public void recordImpression() {
 assertImpressionNotSent();
 getPublisher().OooOOOO();
 impressionRecorded = true;
 }

 @Override
 public void finish() {
 if (finished) {
 return;
 }

 adView.clear();
 // This must run while finished is still false, because clearObstructions returns early once the
 // flag is set.
 clearObstructions();
 finished = true;
 getPublisher().OooOOO();
 SessionRegistry.getInstance().deactivate(this);
 getPublisher().OooOO0();
 // From here on getPublisher returns null.
 this.publisher = null;
 }

 public void clearObstructions() {
 if (finished) {
 return;
 }
 obstructions.clear();
 }

 public final void clearOtherSessionsFor(View adView) {
 Collection<ActiveAdSession> sessions = SessionRegistry.getInstance().getSessions();
 if (sessions != null && sessions.size() > 0) {
 for (ActiveAdSession session : sessions) {
 // Views are compared by reference, so only sessions holding this exact view instance are cleared.
 if (session != this && session.getAdView() == adView) {
 session.adView.clear();
 }
 }
 }
 }

 public List<ViewRef> getObstructions() {
 return obstructions;
 }

 /**
  * A session that was finished without ever being started is also reported as not active.
  */
 public boolean isActive() {
 return started && !finished;
 }

 public boolean isFinished() {
 return finished;
 }

 public boolean isOwnerNative() {
 return configuration.isNativeOwner();
 }

 public View getAdView() {
 return this.adView.get();
 }

 public final void setAdView(View adView) {
 this.adView = new ViewRef(adView);
 }

 public AdSessionStatePublisher getPublisher() {
 return this.publisher;
 }

 public String getId() {
 return id;
 }

 public final void assertImpressionNotSent() {
 if (impressionRecorded) {
 throw new IllegalStateException("Impression event can only be sent once");
 }
 }

}
