/*
 * Shows a non-cancelable dialog that explains a permission, with a fixed layout, and leaves both
 * button actions to subclasses. The views are looked up once during construction. The title and
 * content texts are formatted into them only in onStart, when the dialog is shown.
 */
package com.telvoto.baselibrary.dialog;

import android.content.Context;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import com.telvoto.baselibrary.R;

public abstract class PermissionDialog extends AppCompatDialog {

    private TextView permiss_title,permiss_content;
    private String title,content;

    public PermissionDialog(Context context, String title, String content) {
        // Delegating here runs init before title and content are assigned, which works because
        // they are first read in onStart.
        this(context, 0);
        this.title = title;
        this.content = content;
    }

    public PermissionDialog(Context context, int themeResId) {
        super(context, themeResId);
        init();
    }

    private void init() {
        setCancelable(false);
        setContentView(R.layout.dialog_permission_view);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        permiss_title = this.findViewById(R.id.permiss_title);
        permiss_content = this.findViewById(R.id.permiss_content);
        TextView permiss_cancel = this.findViewById(R.id.permiss_cancel);
        TextView permiss_continue =this.findViewById(R.id.permiss_continue);
        permiss_cancel.setOnClickListener(v -> {
            dismiss();
            onCancelClick();
        });
        // Unlike cancel, continue does not dismiss, so onViewClick decides whether the dialog
        // closes.
        permiss_continue.setOnClickListener(v -> onViewClick());
    }

    protected abstract void onCancelClick();

    protected abstract void onViewClick();

    @Override
    protected void onStart() {
        super.onStart();
        permiss_title.setText(String.format("示例应用将使用\"%s\"",title));
        permiss_content.setText(String.format("为了您使用%2$s等服务，请允许示例应用访问%1$s，你可以通过系统\"设置\"进行权限管理。",title,content));
    }
}
