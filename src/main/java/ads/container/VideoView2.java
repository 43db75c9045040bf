/*
 * Shows one ad video on a TextureView placed inside an AdContainer and drives it through messages.
 * setup reads the start message, adds the view to the container, opens a MediaPlayer from a local
 * file or an http URL, prepares it asynchronously and registers six message handlers, each
 * filtered by isTargetMessage. Once onPrepared sends VideoView.on_ready, play starts the player
 * and a polling loop on the single-thread executor; the loop sends VideoView.on_progress about
 * every 50 ms and, when the timer is enabled, feeds the countdown drawn by ProgressView. The flags
 * prepared, paused, completed, stop_requested and destroyed are shared by the main thread, player
 * callbacks and that loop, and they decide when playback stops and the player is released. Touches
 * on the view are forwarded as AdContainer touch messages.
 */
package ads.container;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.adcolony.sdk.AdColonyAdView;
import com.adcolony.sdk.AdColonyInterstitial;

import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

import org.json.JSONObject;

/**
 * TextureView needs API level 14. The view is its own listener for the player and for its surface
 * texture: the constructor registers the surface listener, and setup registers the player
 * listeners.
 */
@TargetApi(14)
public class VideoView2 extends TextureView implements MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener,
        TextureView.SurfaceTextureListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnSeekCompleteListener {

    public ProgressView progress_view;
    /**
     * Set once to 360 divided by duration, so the arc angle is proportional to the time left; a 30
     * s video gives 12 degrees per second.
     */
    public float degrees_per_unit;
    public float sweep_angle;
    public float text_height;
    /**
     * Whole seconds left, truncated: a duration of 30 and elapsed time of 12.7 give 17.
     */
    public int remaining_seconds;
    public Paint arc_paint;
    public Paint text_paint;
    public RectF arc_bounds;
    /**
     * True from onPrepared until stopPlayback. play, pause, handleSeek and handleVolume do nothing
     * and return false while it is false.
     */
    public boolean prepared;
    public boolean paused;
    /**
     * Set by onCompletion, sendError and stopPlayback, cleared by handleSeek. The update loop ends
     * once it is true, and play will not restart a paused player.
     */
    public boolean completed;
    /**
     * Set by the update loop the first time the player reports it is playing. pause refuses to act
     * and no progress messages are sent until then.
     */
    public boolean playback_started;
    /**
     * Set by destroy only if a surface texture has been seen. The loop then returns, and
     * onSurfaceTextureDestroyed releases the surface.
     */
    public boolean destroyed;
    /**
     * The first updateProgress call sets up the paints and adds the ProgressView, then clears this
     * flag so that happens once.
     */
    public boolean needs_init = true;
    /**
     * Polled by the update loop, which clears it and calls stopPlayback.
     */
    public boolean stop_requested;
    /**
     * Becomes true once the player reports a non-zero position more than a second after playback
     * was first seen, which ends that check for the current loop.
     */
    public boolean position_ok;
    /**
     * True when file_path starts with "http". In that case the video size comes from the player,
     * and measureVideo re-centres the view.
     */
    public boolean streaming;
    public SurfaceTexture surface_texture;
    public MediaPlayer mediaPlayer;
    public AdContainer container;
    public ProgressBar pb;
    /**
     * One object reused for every progress message from the update loop; each send overwrites its
     * keys.
     */
    public JSONObject json_data;
    /**
     * A single thread runs the update loops and the seek replies strictly one after another.
     */
    public ExecutorService executor;
    /**
     * Set in seconds by the update loop, from the player's millisecond values.
     */
    public double duration;
    public double elapsed;
    public String ad_session_id;
    public String file_path;
    public int id;
    /**
     * x and y are the view's top-left margins in the container. They also offset touch coordinates
     * into container coordinates.
     */
    public int x;
    public int y;
    public int width;
    public int height;
    public float density;
    /**
     * Taken from the start message, and replaced by the player's values when streaming.
     * measureVideo scales from these.
     */
    public int video_width;
    public int video_height;
    public boolean show_timer;
    public boolean show_progress;
    public Responder start_message;
    /**
     * The seek message still waiting for its reply; onSeekComplete answers it and clears it.
     */
    public Responder pending_reply;
    /**
     * Wall-clock milliseconds when the loop first saw the player playing in the foreground; 0
     * until then, and reset at the start of each loop.
     */
    public long last_progress_time;

    /**
     * Only sets up the paints, the JSON object and the executor, and registers the surface
     * listener. The player is created in setup, so setup must run before the playback methods.
     */
    public VideoView2(Context context, Responder start_message, int id, AdContainer container) {
        super(context);
        arc_paint = new Paint();
        text_paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        arc_bounds = new RectF();
        json_data = JsonUtils.newObject();
        executor = Executors.newSingleThreadExecutor();
        this.container = container;
        this.start_message = start_message;
        this.id = id;
        setSurfaceTextureListener(this); // TextureView
    }

    /**
     * Sends AdSession.on_error carrying the ad session id, then marks the video completed, so a
     * running update loop exits at its next check.
     */
    public final void sendError() {
        JSONObject file_reply = JsonUtils.newObject();
        JsonUtils.putString(file_reply, "id", ad_session_id);
        new Responder("AdSession.on_error", container.getModuleId(), file_reply).send();
        completed = true;
    }

    /**
     * The countdown overlay, an arc plus the remaining seconds. It draws straight from the outer
     * fields that updateProgress updates.
     */
    public class ProgressView extends View {
        public ProgressView(Context context) {
            super(context);
            // A plain View skips onDraw by default; this turns drawing on.
            setWillNotDraw(false);
            try {
                // setLayerType is called by reflection; failures are ignored
                Method setLayerTypeMethod = getClass().getMethod("setLayerType", int.class, Paint.class);
                // Requests a software layer for this view; if the method cannot be found or
                // invoked, the exception is swallowed and the default layer stays.
                setLayerTypeMethod.invoke(this, View.LAYER_TYPE_SOFTWARE, null);
            } catch (Exception e) {
            }
        }

        @Override
        public void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // A start angle of 270 degrees is the top of the oval, and the arc sweeps clockwise by
            // sweep_angle without joining the centre.
            canvas.drawArc(arc_bounds, 270, sweep_angle, false, arc_paint);
            // The number is centred on the arc (the paint aligns to centre), with its baseline
            // moved down by 1.35 times the font's bottom metric.
            canvas.drawText("" + remaining_seconds, arc_bounds.centerX(), (float) (arc_bounds.centerY()
                    + text_paint.getFontMetrics().bottom * 1.35), text_paint);
            // Invalidating from inside onDraw schedules the next draw, so the view keeps redrawing
            // and picks up each new value.
            invalidate();
        }
    }

    // MARK: setup

    public void setup() {
        // Every layout and source setting comes from the start message's data.
        JSONObject param = start_message.getData();

        ad_session_id = JsonUtils.getString(param, "ad_session_id");
        x = JsonUtils.getInt(param, "x");
        y = JsonUtils.getInt(param, "y");
        width = JsonUtils.getInt(param, "width");
        height = JsonUtils.getInt(param, "height");
        show_timer = JsonUtils.getBoolean(param, "enable_timer");
        show_progress = JsonUtils.getBoolean(param, "enable_progress");
        file_path = JsonUtils.getString(param, "filepath");
        video_width = JsonUtils.getInt(param, "video_width");
        video_height = JsonUtils.getInt(param, "video_height");

        // Screen density scales the spinner size, the timer text size, the stroke width and the
        // shadows.
        density = AppHost.getController().getInfoStore().getDensity();

        Log2.LogBuilder logBuilder = new Log2.LogBuilder();
        logBuilder.append("Original video dimensions = ");
        logBuilder.append(video_width);
        logBuilder.append("x");
        logBuilder.append(video_height);
        logBuilder.log(Log2.INFO);

        // Starts hidden; a VideoView.set_visible message with visible true shows it.
        setVisibility(View.INVISIBLE);

        // The view is width by height pixels, offset x and y from the container's top-left corner.
        FrameLayout.LayoutParams fl_params = new FrameLayout.LayoutParams(width, height);
        fl_params.setMargins(x, y, 0, 0);
        fl_params.gravity = Gravity.NO_GRAVITY;
        container.addView(this, fl_params);

        // A spinner 100 density units square, centred in the container, shows while the player
        // prepares. onPrepared or stopPlayback removes it.
        if (show_progress) {
            Context context = AppHost.getContext();
            if (context != null) {
                pb = new ProgressBar(context);
                FrameLayout.LayoutParams layout_params = new FrameLayout.LayoutParams((int) (100 * density), (int) (100 * density), Gravity.CENTER);
                container.addView(pb, layout_params);
            }
        }

        // prepared stays false until onPrepared fires.
        mediaPlayer = new MediaPlayer();
        prepared = false;

        FileInputStream fin = null;
        try {
            // Paths that do not start with "http" are opened as local files and passed by file
            // descriptor. Anything else, for example an https URL, is passed as a URL and marks
            // the view as streaming.
            if (!file_path.startsWith("http")) {
                fin = new FileInputStream(file_path);
                mediaPlayer.setDataSource(fin.getFD());
            } else {
                streaming = true;
                mediaPlayer.setDataSource(file_path);
            }
            // The listeners are set before prepareAsync so that its result, onPrepared or onError,
            // reaches this view.
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
            // Returns at once; preparation finishes later on the player's own schedule.
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            Log2.LogBuilder logBuilder1 = new Log2.LogBuilder();
            logBuilder1.append("Failed to create/prepare MediaPlayer: ");
            logBuilder1.append(e.toString());
            logBuilder1.log(Log2.ERROR);
            sendError();
        } finally {
            // The stream is closed after setDataSource has taken the descriptor, whether or not
            // setup succeeded.
            if (fin != null) {
                try {
                    fin.close();
                } catch (IOException e) {
                }
            }
        }

        // Each handler is registered with AppHost under its message type and also kept in the
        // container's listener list. isTargetMessage drops messages meant for other views.
        ArrayList<CallHandler> listeners = container.getListeners();
        CallHandler message_listener = new CallHandler() {
            @Override
            public void onMessage(Responder message) {
                if (isTargetMessage(message)) play();
            }
        };
        AppHost.addListener("VideoView.play", message_listener);
        listeners.add(message_listener);

        ArrayList<CallHandler> listeners2 = container.getListeners();
        CallHandler message_listener2 = new CallHandler() {
            @Override
            public void onMessage(Responder message) {
                if (isTargetMessage(message)) updateBounds(message);
            }
        };
        AppHost.addListener("VideoView.set_bounds", message_listener2);
        listeners2.add(message_listener2);

        ArrayList<CallHandler> listeners4 = container.getListeners();
        CallHandler message_listener4 = new CallHandler() {
            @Override
            public void onMessage(Responder message) {
                if (isTargetMessage(message)) handleVisibility(message);
            }
        };
        AppHost.addListener("VideoView.set_visible", message_listener4);
        listeners4.add(message_listener4);

        ArrayList<CallHandler> listeners5 = container.getListeners();
        CallHandler message_listener5 = new CallHandler() {
            @Override
            public void onMessage(Responder message) {
                if (isTargetMessage(message)) pause();
            }
        };
        AppHost.addListener("VideoView.pause", message_listener5);
        listeners5.add(message_listener5);

        ArrayList<CallHandler> listeners6 = container.getListeners();
        CallHandler message_listener6 = new CallHandler() {
            @Override
            public void onMessage(Responder message) {
                if (isTargetMessage(message)) handleSeek(message);
            }
        };
        AppHost.addListener("VideoView.seek_to_time", message_listener6);
        listeners6.add(message_listener6);

        ArrayList<CallHandler> listeners7 = container.getListeners();
        CallHandler message_listener7 = new CallHandler() {
            @Override
            public void onMessage(Responder message) {
                if (isTargetMessage(message)) handleVolume(message);
            }
        };
        AppHost.addListener("VideoView.set_volume", message_listener7);
        listeners7.add(message_listener7);

        // The container records the six message types this view listens for.
        container.getMessageTypes().add("VideoView.play");
        container.getMessageTypes().add("VideoView.set_bounds");
        container.getMessageTypes().add("VideoView.set_visible");
        container.getMessageTypes().add("VideoView.pause");
        container.getMessageTypes().add("VideoView.seek_to_time");
        container.getMessageTypes().add("VideoView.set_volume");
    }

    // Accessors
    public MediaPlayer getMediaPlayer() {
        // Null until setup has run.
        return mediaPlayer;
    }

    public boolean hasMediaPlayer() {
        return mediaPlayer != null;
    }

    public boolean isCompleted() {
        return completed;
    }

    /**
     * The update loop checks this on every pass and then stops and releases the player; if the
     * loop has already left its while loop, it does the same as it exits.
     */
    public void requestStop() {
        stop_requested = true;
    }

    // Playback control
    public boolean play() {
        // Three cases. If the player is unprepared, it returns false. If it is paused or the app
        // is in the background, it resumes only when not completed and in the foreground, yet
        // still returns true. Otherwise it starts playback for the first time together with a new
        // update loop.
        if (!prepared) return false;
        if (paused || !AppHost.isForeground) {
            if (!completed && AppHost.isForeground) {
                mediaPlayer.start();
                paused = false;
                // A pause ends the old loop, so resuming queues a new one, unless destroy has shut
                // the executor down.
                if (!executor.isShutdown()) startUpdateThread();
                if (progress_view != null) progress_view.invalidate();
            }
        } else {
            mediaPlayer.start();
            startUpdateThread();
        }
        setWillNotDraw(false);
        return true;
    }

    /**
     * Returns false before preparation or before the loop has seen playback start. Setting paused
     * makes the running update loop exit.
     */
    public boolean pause() {
        if (!prepared) {
            Log2.LogBuilder logBuilder = new Log2.LogBuilder();
            logBuilder.append("ADCVideoView pause() called while MediaPlayer is not prepared.");
            logBuilder.log(Log2.WARN);
            return false;
        }
        if (!playback_started) return false;
        mediaPlayer.getCurrentPosition();
        duration = mediaPlayer.getDuration();
        mediaPlayer.pause();
        paused = true;
        return true;
    }

    /**
     * Runs on the executor thread from the update loop, and only when the timer is enabled. The
     * first call builds the paints and the overlay; every call then recomputes the number, the arc
     * box and the sweep.
     */
    public void updateProgress() {
        if (needs_init) {
            // Uses the duration known at the first call; 30 s gives 12 degrees per second.
            degrees_per_unit = (float) (360.0 / duration);
            text_paint.setColor(Color.LTGRAY);
            text_paint.setShadowLayer((int) (density * 2), 0, 0, Color.BLACK);
            text_paint.setTextAlign(Paint.Align.CENTER);
            text_paint.setLinearText(true);
            text_paint.setTextSize(density * 12);

            arc_paint.setStyle(Paint.Style.STROKE);
            // The stroke is clamped to 4 to 6 pixels: density 1.5 gives 3, raised to 4; density 3
            // gives 6; density 4 gives 8, cut to 6.
            float stroke_width = 2 * density;
            if (stroke_width > 6) stroke_width = 6;
            if (stroke_width < 4) stroke_width = 4;
            arc_paint.setStrokeWidth(stroke_width);
            arc_paint.setShadowLayer((int) (density * 3), 0, 0, Color.BLACK);
            arc_paint.setColor(Color.LTGRAY);

            Rect text_bounds = new Rect();
            // Measures the digit characters to get a text height. The overlay size and the arc box
            // are multiples of this height.
            text_paint.getTextBounds("0123456789", 0, 9, text_bounds);
            text_height = text_bounds.height();

            final Context context = AppHost.getContext();
            if (context != null) {
                // Views must be added on the main thread, so adding the overlay is posted there.
                // It is a square four text heights wide, anchored at the container's bottom-left
                // corner.
                AppUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        progress_view = new ProgressView(context);
                        FrameLayout.LayoutParams fl_params = new FrameLayout.LayoutParams((int) (text_height * 4), (int) (text_height * 4));
                        fl_params.setMargins(0, container.getContainerHeight() - (int) (text_height * 4), 0, 0);
                        fl_params.gravity = Gravity.NO_GRAVITY;
                        container.addView(progress_view, fl_params);
                    }
                });
            }

            // Cleared before the posted runnable has run, so progress_view can stay null for a
            // while. updateBounds and handleVisibility check for null.
            needs_init = false;
        }

        remaining_seconds = (int) (duration - elapsed);
        // With text height h = 20, the box is left 10, top 20, right 60, bottom 70: a 50 by 50
        // square inside the overlay.
        arc_bounds.set((int) text_height - text_height / 2, (int) (text_height * 3) - (text_height * 2), (int) text_height + (text_height * 2), (int) (text_height * 3) + text_height / 2);
        // With a duration of 30 and elapsed time of 12.7, the sweep is 12 times 17.3, about 207.6
        // degrees. The arc shrinks from 360 to 0 as playback ends.
        sweep_angle = (float) (degrees_per_unit * (duration - elapsed));
    }

    /**
     * Often called from the update loop's thread. The player is released even when stop is skipped
     * or throws, but the field is not set to null; because prepared becomes false, later play,
     * pause, seek and volume calls return false.
     */
    public void stopPlayback() {
        Log2.LogBuilder logBuilder = new Log2.LogBuilder();
        logBuilder.append("MediaPlayer stopped and released.");
        logBuilder.log(Log2.DEBUG);
        try {
            if (!completed && prepared && mediaPlayer.isPlaying()) mediaPlayer.stop();
        } catch (IllegalStateException ex) {
            Log2.LogBuilder logBuilder1 = new Log2.LogBuilder();
            logBuilder1.append("Caught IllegalStateException when calling stop on MediaPlayer");
            logBuilder1.log(Log2.WARN);
        }
        if (pb != null) container.removeView(pb);
        completed = true;
        prepared = false;
        mediaPlayer.release();
    }

    // MARK: MediaPlayer callbacks

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Setting elapsed to duration makes the final progress message report the end, for example
        // 30 of 30. completed ends the update loop.
        completed = true;
        elapsed = duration;

        // The final progress message uses its own object, separate from the update loop's json_data.
        sendProgress(JsonUtils.newObject());
    }

    /**
     * Fills the given object with the view and container ids, the session id and the times in
     * seconds, and sends it to the container's module as VideoView.on_progress.
     */
    private void sendProgress(JSONObject data) {
        JsonUtils.putInt(data, "id", id);
        JsonUtils.putInt(data, "container_id", container.getContainerId());
        JsonUtils.putString(data, "ad_session_id", ad_session_id);
        JsonUtils.putDouble(data, "elapsed", elapsed);
        JsonUtils.putDouble(data, "duration", duration);
        new Responder("VideoView.on_progress", container.getModuleId(), data).send();
    }

    /**
     * Returning true tells MediaPlayer the error was handled, so it does not go on to call
     * onCompletion.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        sendError();
        Log2.LogBuilder logBuilder = new Log2.LogBuilder();
        logBuilder.append("MediaPlayer error: " + what + "," + extra);
        logBuilder.log(Log2.ERROR);
        return true;
    }

    /**
     * The measure specs are ignored; the size always comes from measureVideo.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureVideo();
    }

    /**
     * Local files keep the video size from the start message. Streams read the size from the
     * player and re-measure, which centres the view. Either way the container is told the view is
     * ready.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        if (show_progress) container.removeView(pb);
        if (streaming) {
            video_width = mp.getVideoWidth();
            video_height = mp.getVideoHeight();
            measureVideo();
            Log2.LogBuilder logBuilder = new Log2.LogBuilder();
            logBuilder.append("MediaPlayer getVideoWidth = ");
            logBuilder.append(mp.getVideoWidth());
            logBuilder.log(Log2.DEBUG);
            Log2.LogBuilder logBuilder1 = new Log2.LogBuilder();
            logBuilder1.append("MediaPlayer getVideoHeight = ");
            logBuilder1.append(mp.getVideoHeight());
            logBuilder1.log(Log2.DEBUG);
        }
        JSONObject file_reply = JsonUtils.newObject();
        JsonUtils.putInt(file_reply, "id", id);
        JsonUtils.putInt(file_reply, "container_id", container.getContainerId());
        JsonUtils.putString(file_reply, "ad_session_id", ad_session_id);
        new Responder("VideoView.on_ready", container.getModuleId(), file_reply).send();
    }

    /**
     * The reply is queued on the single executor thread after a 150 ms sleep. If an update loop is
     * still running on that thread, the reply waits until that loop returns.
     */
    @Override
    public void onSeekComplete(android.media.MediaPlayer mp) {
        if (executor != null && !executor.isShutdown()) {
            try {
                executor.submit(new Runnable() {
                    @Override
                    public void run() {
                        // Short delay before replying to the pending seek request
                        try {
                            Thread.sleep(150);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        // A seek without a pending message sends nothing. Clearing the message
                        // afterwards keeps a later seek completion from replying twice.
                        if (pending_reply != null) {
                            JSONObject reply = JsonUtils.newObject();
                            JsonUtils.putInt(reply, "id", id);
                            JsonUtils.putString(reply, "ad_session_id", ad_session_id);
                            JsonUtils.putBoolean(reply, "success", true);
                            pending_reply.createReply2(reply).send();
                            pending_reply = null;
                        }
                    }
                });
            } catch (RejectedExecutionException ex) {
                sendError();
            }
        }
    }


    // MARK: Message Listeners

    public final boolean isTargetMessage(Responder message) {
        // All three must match: the view id, the container id, and the message's session id
        // against the container's own ad session id.
        JSONObject msg_data = message.getData();
        return JsonUtils.getInt(msg_data, "id") == id &&
                JsonUtils.getInt(msg_data, "container_id") == container.getContainerId() &&
                JsonUtils.getString(msg_data, "ad_session_id").equals(container.getAdSessionId());
    }

    /**
     * Changes the existing FrameLayout params that setup installed and applies them again. The
     * timer overlay is re-anchored to the bottom-left using the current container height.
     */
    public final void updateBounds(Responder message) {
        JSONObject msg_data = message.getData();
        x = JsonUtils.getInt(msg_data, "x");
        y = JsonUtils.getInt(msg_data, "y");
        width = JsonUtils.getInt(msg_data, "width");
        height = JsonUtils.getInt(msg_data, "height");

        FrameLayout.LayoutParams fl_params = (FrameLayout.LayoutParams) getLayoutParams();
        fl_params.setMargins(x, y, 0, 0);
        fl_params.width = width;
        fl_params.height = height;
        this.setLayoutParams(fl_params);

        if (show_timer && progress_view != null) {
            FrameLayout.LayoutParams fl_params2 = new FrameLayout.LayoutParams((int) (text_height * 4), (int) (text_height * 4));
            fl_params2.setMargins(0, container.getContainerHeight() - (int) (text_height * 4), 0, 0);
            fl_params2.gravity = Gravity.NO_GRAVITY;
            progress_view.setLayoutParams(fl_params2);
        }
    }

    /**
     * The time is in whole seconds and is converted to milliseconds: 15 gives seekTo(15000).
     * Seeking to the duration truncated to seconds marks the video completed, for example time 30
     * when the duration is 30500 ms. The reply is sent later, from onSeekComplete.
     */
    public final boolean handleSeek(Responder message) {
        if (!prepared) return false;
        if (completed) completed = false;
        pending_reply = message;
        int seek_time = JsonUtils.getInt(message.getData(), "time");
        int int_duration = mediaPlayer.getDuration() / 1000;
        mediaPlayer.setOnSeekCompleteListener(this);
        mediaPlayer.seekTo(seek_time * 1000);
        if (int_duration == seek_time) completed = true;
        return true;
    }

    /**
     * The same volume is applied to both channels, and a success reply follows. If the controller
     * has an interstitial, its b method gets true when the volume is zero or below.
     */
    public final boolean handleVolume(Responder message) {
        if (!prepared) {
            return false;
        }
        float volume = (float) JsonUtils.getDouble(message.getData(), "volume");
        AdColonyInterstitial ad = AppHost.getController().getInterstitialAd();
        if (ad != null) {
            ad.b(volume <= 0);
        }
        mediaPlayer.setVolume(volume, volume);
        JSONObject reply = JsonUtils.newObject();
        JsonUtils.putBoolean(reply, "success", true);
        message.createReply2(reply).send();
        return true;
    }

    /**
     * The timer overlay follows the video's visibility only when the timer is enabled and the
     * overlay already exists.
     */
    public final void handleVisibility(Responder message) {
        boolean v = JsonUtils.getBoolean(message.getData(), "visible");
        if (v) {
            setVisibility(View.VISIBLE);
            if (show_timer && progress_view != null) progress_view.setVisibility(View.VISIBLE);
        } else {
            setVisibility(View.INVISIBLE);
            if (show_timer && progress_view != null) progress_view.setVisibility(View.INVISIBLE);
        }
    }

    // MARK: TextureView callbacks

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // A null surface, or one arriving after destroy, is ignored. Otherwise it is wrapped in a
        // Surface and handed to the player; a player in the wrong state throws
        // IllegalStateException, which is reported as an error.
        if (surface == null || destroyed) {
            Log2.LogBuilder logBuilder = new Log2.LogBuilder();
            logBuilder.append("Null texture provided by system's onSurfaceTextureAvailable or ");
            logBuilder.append("MediaPlayer has been destroyed.");
            logBuilder.log(Log2.DEBUG);
            return;
        }
        Surface local_surface = new Surface(surface);
        try {
            mediaPlayer.setSurface(local_surface);
        } catch (IllegalStateException ex) {
            Log2.LogBuilder logBuilder = new Log2.LogBuilder();
            logBuilder.append("IllegalStateException thrown when calling MediaPlayer.setSurface()");
            logBuilder.log(Log2.ERROR);
            sendError();
        }
        surface_texture = surface;
    }

    /**
     * After destroy has marked the view, the surface is released here and true is returned.
     * Otherwise false is returned and this method leaves the surface alone.
     */
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        surface_texture = surface;
        if (destroyed) {
            surface.release();
        } else return false;
        return true;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        surface_texture = surface;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        surface_texture = surface;
    }

    // MARK: helpers


    public final void measureVideo() {
        // Scale the video to fit inside the view bounds, keeping its aspect ratio
        double scale = (double) width / (double) video_width;
        // The scale is the smaller of the two axis ratios, so the video fits inside width by
        // height. A 1280x720 video in a 1080x1920 view gives 0.84375, which measures 1080 by 607.
        double height_scale = (double) height / (double) video_height;
        if (scale > height_scale) scale = height_scale;
        int measuredwidth = (int) (video_width * scale);
        int measuredheight = (int) (video_height * scale);

        Log2.LogBuilder logBuilder = new Log2.LogBuilder();
        logBuilder.append("setMeasuredDimension to ");
        logBuilder.append(measuredwidth);
        logBuilder.append(" by ");
        logBuilder.append(measuredheight);
        logBuilder.log(Log2.DEBUG);

        setMeasuredDimension(measuredwidth, measuredheight);

        // Streams drop the x and y placement from setup and are centred in the container at the
        // scaled size.
        if (streaming) {
            FrameLayout.LayoutParams fl_params = (FrameLayout.LayoutParams) getLayoutParams();
            fl_params.width = measuredwidth;
            fl_params.height = measuredheight;
            fl_params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
            fl_params.setMargins(0, 0, 0, 0);
            setLayoutParams(fl_params);
        }
    }

    /**
     * Queues a loop that polls every 50 ms while the video is neither completed nor paused. Each
     * pass reads position and duration in seconds, sends progress and updates the timer. It
     * returns without stopping when the app context is gone or not an Activity, or after destroy.
     * It stops and releases the player when stop is requested or the Activity is finishing.
     */
    public final void startUpdateThread() {
        Runnable update_task = new Runnable() {
            public void run() {
                last_progress_time = 0;

                while (!completed && !paused) {
                    // When the app is no longer active, the loop breaks out and only a pending
                    // stop request releases the player.
                    if (!AppHost.isActive()) break;

                    Context context = AppHost.getContext();
                    if (completed ||
                            destroyed ||
                            context == null ||
                            !(context instanceof Activity)) return;

                    if (mediaPlayer.isPlaying()) {
                        // The one-second position check is timed from the first moment playback is
                        // seen in the foreground.
                        if (last_progress_time == 0 && AppHost.isForeground)
                            last_progress_time = System.currentTimeMillis();

                        playback_started = true;
                        elapsed = (double) mediaPlayer.getCurrentPosition() / 1000;
                        duration = (double) mediaPlayer.getDuration() / 1000;

                        // More than a second after that moment, a position still at 0 is reported
                        // as an error, which also ends the loop. Any non-zero position marks the
                        // clock as working.
                        if (((System.currentTimeMillis() - last_progress_time) > 1000 && !position_ok) && AppHost.isForeground) {
                            if (elapsed == 0) {
                                Log2.LogBuilder logBuilder = new Log2.LogBuilder();
                                logBuilder.append("getCurrentPosition() not working, firing ");
                                logBuilder.append("AdSession.on_error");
                                logBuilder.log(Log2.DEBUG);
                                sendError();
                            } else position_ok = true;
                        }

                        if (show_timer) updateProgress();
                    }

                    // Progress is sent on every pass once playback has started, using the shared
                    // json_data.
                    if (playback_started && !completed && !paused) {
                        sendProgress(json_data);
                    }

                    // The loop sleeps and repeats unless a stop was requested or the Activity is
                    // finishing. In that case it clears the request, stops the player and returns.
                    if (!stop_requested &&
                            !((Activity) context).isFinishing()) {
                        try {
                            Thread.sleep(50);
                        } catch (InterruptedException e) {
                            // sendError marks the video completed, so the loop ends at its next
                            // condition check.
                            sendError();
                            Log2.LogBuilder logBuilder = new Log2.LogBuilder();
                            logBuilder.append("InterruptedException in ADCVideoView's update thread.");
                            logBuilder.log(Log2.ERROR);
                        }
                    } else {
                        stop_requested = false;
                        stopPlayback();
                        return;
                    }
                }

                // Covers loops that ended through completed, paused or an inactive app while a
                // stop request was still pending.
                if (stop_requested) stopPlayback();
            }
        };

        try {
            // After destroy the executor rejects new loops, which is reported as an error.
            executor.submit(update_task);
        } catch (RejectedExecutionException ex) {
            sendError();
        }
    }

    /**
     * shutdown lets queued tasks finish but refuses new ones. A running loop is not interrupted;
     * it returns once it sees destroyed, which is set only if a surface texture exists.
     */
    public void destroy() {
        if (surface_texture != null) {
            destroyed = true;
        }
        executor.shutdown();
    }


    // MARK: Touch Event Handling
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Handles the six touch actions and returns true for them; any other action returns false,
        // so the event is not consumed. Each message carries view coordinates and container
        // coordinates, which are the view coordinates offset by x and y.
        AdColonyController controller = AppHost.getController();
        AdContainerBridge state = controller.getAdManager();
        // Get the action index and the action performed in the current event.
        int index = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        // The action is packed with a pointer index. 0x0105 is ACTION_POINTER_DOWN (5) with
        // pointer index 1, the second finger.
        int action_code = event.getAction() & MotionEvent.ACTION_MASK;

        switch (action_code) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_CANCEL:
                int px = (int) event.getX();
                int py = (int) event.getY();

                JSONObject touch_data = JsonUtils.newObject();
                JsonUtils.putInt(touch_data, "view_id", id);
                JsonUtils.putString(touch_data, "ad_session_id", ad_session_id);
                JsonUtils.putInt(touch_data, "container_x", x + px);
                JsonUtils.putInt(touch_data, "container_y", y + py);
                JsonUtils.putInt(touch_data, "view_x", px);
                JsonUtils.putInt(touch_data, "view_y", py);
                // "id" carries the container id, while "view_id" carries this view's id.
                JsonUtils.putInt(touch_data, "id", container.getContainerId());

                switch (action_code) {
                    case MotionEvent.ACTION_DOWN:
                        new Responder("AdContainer.on_touch_began", container.getModuleId(), touch_data).send();
                        break;

                    case MotionEvent.ACTION_POINTER_DOWN:
                        // For a second or later finger, the coordinates are those of the pointer
                        // that went down, not the first pointer.
                        index = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                        JsonUtils.putInt(touch_data, "container_x", x + (int) event.getX(index));
                        JsonUtils.putInt(touch_data, "container_y", y + (int) event.getY(index));
                        JsonUtils.putInt(touch_data, "view_x", (int) event.getX(index));
                        JsonUtils.putInt(touch_data, "view_y", (int) event.getY(index));
                        new Responder("AdContainer.on_touch_began", container.getModuleId(), touch_data).send();
                        break;

                    case MotionEvent.ACTION_MOVE:
                        new Responder("AdContainer.on_touch_moved", container.getModuleId(), touch_data).send();
                        break;

                    case MotionEvent.ACTION_UP:
                        // When a touch ends on a non-primary container, the ad view stored under
                        // this session id becomes the controller's current ad view.
                        if (!container.isPrimary())
                            controller.setAdView((AdColonyAdView) state.getAdViews().get(ad_session_id));
                        new Responder("AdContainer.on_touch_ended", container.getModuleId(), touch_data).send();
                        break;

                    case MotionEvent.ACTION_POINTER_UP:
                        index = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                        JsonUtils.putInt(touch_data, "container_x", x + (int) event.getX(index));
                        JsonUtils.putInt(touch_data, "container_y", y + (int) event.getY(index));
                        JsonUtils.putInt(touch_data, "view_x", (int) event.getX(index));
                        JsonUtils.putInt(touch_data, "view_y", (int) event.getY(index));
                        if (!container.isPrimary())
                            controller.setAdView((AdColonyAdView) state.getAdViews().get(ad_session_id));
                        new Responder("AdContainer.on_touch_ended", container.getModuleId(), touch_data).send();
                        break;

                    case MotionEvent.ACTION_CANCEL:
                        new Responder("AdContainer.on_touch_cancelled", container.getModuleId(), touch_data).send();
                        break;
                }
                break;

            default:
                return false;
        }
        return true;
    }
}
