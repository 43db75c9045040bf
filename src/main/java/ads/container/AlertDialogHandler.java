/*
 * Handles "Alert.show" messages from the host by building a native alert dialog from the message's
 * title, message and button labels, then replying with whether the positive button was chosen. A
 * message flagged "on_resume" waits in pendingCall until resumePending() shows it; any other
 * message is shown at once. The dialog and showing fields are set on the main thread and cleared
 * by the button or cancel listener that ends the dialog.
 */
package ads.container;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;

import org.json.JSONObject;

public class AlertDialogHandler {

	/**
	 * Holds at most one deferred message; a second deferred message replaces the first before it
	 * is shown.
	 */
	public Responder pendingCall;
	public AlertDialog dialog;
	public boolean showing;

	public AlertDialogHandler() {
		AppHost.addListener("Alert.show", new CallHandler() {
			@Override
			public void onMessage(final Responder message) {
				// A dialog needs an Activity context; without one, an error is logged and the
				// caller gets no reply.
				if (AppHost.isActivityAvailable() && AppHost.getContext() instanceof Activity) {
					if (JsonUtils.getBoolean(message.getData(), "on_resume")) {
						// Deferred until resumePending() is called
						pendingCall = message;
					} else {
						showDialog(message);
					}
				} else {
					Log2.LogBuilder logBuilder = new Log2.LogBuilder();
					logBuilder.append("Missing Activity reference, can't build AlertDialog.");
					logBuilder.log(Log2.ERROR);
				}
			}
		});
	}

	public void resumePending() {
		if (pendingCall != null) {
			showDialog(pendingCall);
			// showDialog only queues the show on the main thread, so the pending message is
			// cleared before the dialog actually appears.
			pendingCall = null;
		}
	}

	public AlertDialog getDialog() {
		return dialog;
	}

	public void setDialog(AlertDialog dialog) {
		this.dialog = dialog;
	}

	@SuppressLint("InlinedApi")
	public final void showDialog(final Responder message) {
		final Context ctx = AppHost.getContext();
		// With no context the method returns without replying to the message.
		if (ctx == null) {
			return;
		}

		AlertDialog.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			builder = new AlertDialog.Builder(ctx, android.R.style.Theme_Material_Dialog_Alert);
		} else {
			builder = new AlertDialog.Builder(ctx, android.R.style.Theme_DeviceDefault_Dialog);
		}

		final JSONObject data = message.getData();

		final String dialogMessage = JsonUtils.getString(data, "message");
		final String dialogTitle = JsonUtils.getString(data, "title");
		final String positiveButton = JsonUtils.getString(data, "positive");
		final String negativeButton = JsonUtils.getString(data, "negative");

		builder.setMessage(dialogMessage);
		builder.setTitle(dialogTitle);
		builder.setPositiveButton(positiveButton, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				AlertDialogHandler.this.dialog = null;
				dialog.dismiss();
				JSONObject responseData = JsonUtils.newObject();
				JsonUtils.putBoolean(responseData, "positive", true);
				showing = false;
				message.createReply2(responseData).send();
			}
		});
		// When "negative" is empty, no negative button is added and cancelling is the only way to
		// answer false.
		if (!negativeButton.equals("")) {
			builder.setNegativeButton(negativeButton, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					AlertDialogHandler.this.dialog = null;
					dialog.dismiss();
					JSONObject responseData = JsonUtils.newObject();
					JsonUtils.putBoolean(responseData, "positive", false);
					showing = false;
					message.createReply2(responseData).send();
				}
			});
		}
		// Back press or outside touch still replies, with positive set to false, just like the
		// negative button.
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				AlertDialogHandler.this.dialog = null;
				showing = false;
				JSONObject responseData = JsonUtils.newObject();
				JsonUtils.putBoolean(responseData, "positive", false);
				message.createReply2(responseData).send();
			}
		});
		final AlertDialog.Builder dialogBuilder = builder;
		// show() must run on the UI thread; showing stays false until this runs, so isShowing()
		// can briefly lag behind a call.
		AppUtils.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				showing = true;
				dialog = dialogBuilder.show();
			}
		});
	}

	public boolean isShowing() {
		return showing;
	}
}
