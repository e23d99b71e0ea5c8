// Stand-in for afollestad material-dialogs' MaterialDialog.Builder (the served 0.9 build needs the old
// support library): the called members only, on the platform's progress dialog.
package com.afollestad.materialdialogs;

import android.app.ProgressDialog;
import android.content.Context;

public class MaterialDialog extends ProgressDialog {

  MaterialDialog(Context context) {
    super(context);
  }

  public static class Builder {
    private final MaterialDialog dialog;

    public Builder(Context context) {
      dialog = new MaterialDialog(context);
    }

    public Builder title(int titleRes) {
      dialog.setTitle(titleRes);
      return this;
    }

    public Builder content(CharSequence content) {
      dialog.setMessage(content);
      return this;
    }

    /** An indeterminate spinner, or a bar up to max. */
    public Builder progress(boolean indeterminate, int max) {
      dialog.setIndeterminate(indeterminate);
      if (!indeterminate) {
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setMax(max);
      }
      return this;
    }

    public Builder cancelable(boolean cancelable) {
      dialog.setCancelable(cancelable);
      return this;
    }

    public MaterialDialog show() {
      dialog.show();
      return dialog;
    }
  }
}
