/*
 * Keeps one LyProgressDialog for the current activity in static fields: startProgressDialog
 * creates or reuses it and shows it, and stopProgressDialog dismisses it and clears the field so
 * the next start builds a new one. Both act directly when the calling thread is named "main" and
 * otherwise post the work to the recorded activity's UI thread.
 */
package com.talletra.sdk.common.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;

import com.talletra.sdk.common.R;

public class LoadingDialogHelper extends Dialog {

  /**
   * Static: one dialog shared process-wide, tied to the activity it was built for.
   */
  private static Activity context;
  private static LyProgressDialog dialog;

  public LoadingDialogHelper(Context context) {
    super(context, R.style.dialog_loading);
  }

  public LoadingDialogHelper(Context context, int theme) {
    super(context, theme);
  }

  /**
   * Centred and not cancelled by outside touches; the back key can still cancel it, which hides it
   * without clearing the static field, so a later start shows that same dialog again.
   */
  public static LyProgressDialog createDialog(Context context) {
    LyProgressDialog loadingDialog = new LyProgressDialog(context);
    loadingDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
    loadingDialog.setCanceledOnTouchOutside(false);
    return loadingDialog;
  }

  public static void startProgressDialog(Activity context) {
    // A dialog built for another activity (which may be gone) is not reused.
    if (LoadingDialogHelper.context != context) dialog = null;
    LoadingDialogHelper.context = context;
    try {
      if ("main".equals(Thread.currentThread().getName())) {
        // The dialog is reused while it exists for this activity.
        if (dialog == null) {
          dialog = createDialog(LoadingDialogHelper.context);
        }
        dialog.show();
      } else {
        context.runOnUiThread(
            new Runnable() {
              public void run() {
                if (dialog == null) {
                  dialog = createDialog(LoadingDialogHelper.context);
                }
                dialog.show();
              }
            });
      }
    } catch (Throwable e) {
      // Exceptions from creating or showing are printed, not thrown; stop has no such guard.
      e.printStackTrace();
    }
  }

  public static void stopProgressDialog() {
    if (dialog != null) {
      if ("main".equals(Thread.currentThread().getName())) {
        if (dialog != null) {
          dialog.dismiss();
          dialog = null;
        }
      } else {
        // With no activity recorded there is no UI thread to post to, so the dialog is left
        // showing.
        if (context != null)
          context.runOnUiThread(
              () -> {
                if (dialog != null) {
                  dialog.dismiss();
                  dialog = null;
                }
              });
      }
    }
  }
}
