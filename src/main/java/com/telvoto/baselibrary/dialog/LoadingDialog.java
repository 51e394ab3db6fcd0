/*
 * Builds the loading dialog from a Builder whose fields start at defaults (no message, the default
 * GIF, cancelable by back and by outside taps) and are changed through chained setters. build()
 * passes the builder to the private constructor, which inflates the layout and applies each field
 * once, so changing the builder after build() does not touch a dialog already made.
 */
package com.telvoto.baselibrary.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telvoto.baselibrary.R;

/**
 * The loading indicator: an (animated) image and an optional message, built with Builder.
 */
public class LoadingDialog extends Dialog {

    private LoadingDialog(Builder builder) {
        super(builder.context);
        setContentView(R.layout.dialog_loading);
        if (getWindow() != null) {
            // A transparent window background leaves only the layout's own shape visible; the
            // check covers a dialog that has no window.
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        ImageView image = findViewById(R.id.iv_loading);
        // Glide decodes the resource itself, so an animated GIF plays in the image view.
        Glide.with(builder.context).load(builder.gifRes).into(image);
        TextView msg = findViewById(R.id.tv_loading_msg);
        msg.setText(builder.msg);
        // An empty or null message hides the text view, so the default "" shows the image alone.
        msg.setVisibility(TextUtils.isEmpty(builder.msg) ? View.GONE : View.VISIBLE);
        setCancelable(builder.cancelable);
        setCanceledOnTouchOutside(builder.canceledOnTouchOutside);
    }

    public static class Builder {
        private final Context context;
        private String msg = "";
        private int gifRes = R.mipmap.loading_gif2;
        private boolean cancelable = true;
        private boolean canceledOnTouchOutside = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder msg(String msg) {
            this.msg = msg;
            return this;
        }

        public Builder gifImage(int gifRes) {
            this.gifRes = gifRes;
            return this;
        }

        public Builder cancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder canceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public LoadingDialog build() {
            return new LoadingDialog(this);
        }
    }
}
