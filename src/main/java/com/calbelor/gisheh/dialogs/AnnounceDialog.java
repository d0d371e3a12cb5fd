/*
 * Shows a one-off announcement, either a text message with a confirm button or a single drawable
 * image. The constructor only stores the message, listener, mode flag and drawable id, and
 * onCreate builds the view from them. When no click listener is supplied, the confirm button just
 * dismisses the dialog.
 */
package com.calbelor.gisheh.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbelor.gisheh.R;
import com.calbelor.gisheh.utilities.TiwallUIManager;

public class AnnounceDialog extends Dialog {
    private Activity activity;
    private Dialog dialog;
    private ImageView btn_confirm, contentImg;
    private TextView contentText;
    private String description;
    private View.OnClickListener ocl;
    private boolean isImage;
    private int drawableId;

    public AnnounceDialog(Activity activity, String description, View.OnClickListener ocl, boolean isImage, int id) {
        super(activity);
        this.activity = activity;
        this.description = description;
        this.ocl = ocl;
        this.isImage = isImage;
        this.drawableId = id;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The transparent window background lets the layout's own shape show as the dialog's
        // outline, and CENTER gravity keeps it in the middle of the screen.
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        getWindow().setGravity(Gravity.CENTER);
        // Window features must be requested before setContentView, otherwise Android throws, so
        // this call cannot move below the next line.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_announce);

        contentImg = (ImageView) findViewById(R.id.content_img);
        contentText = (TextView) findViewById(R.id.content_txt);
        btn_confirm = (ImageView) findViewById(R.id.confirm_btn);

        // A caller-supplied listener replaces the default dismiss, so that listener must close the
        // dialog itself if it should close.
        btn_confirm.setOnClickListener(ocl != null ? ocl : new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
            }
        });
        // In image mode the text and the confirm button are hidden, so only the back key closes
        // the dialog, and the description is ignored.
        if (isImage) {

            contentImg.setImageResource(drawableId);
            contentText.setVisibility(View.GONE);
            btn_confirm.setVisibility(View.GONE);
        } else {
            contentText.setText(description);
            // The custom font is applied only in text mode, because the text view is hidden in
            // image mode.
            contentText.setTypeface(TiwallUIManager.customFont);
        }
    }

    @Override
    public void onBackPressed() {
        dismiss();
        super.onBackPressed();
    }
}
