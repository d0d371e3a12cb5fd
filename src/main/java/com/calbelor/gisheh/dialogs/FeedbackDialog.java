/*
 * Collects a feedback message, an optional mobile number and an optional image path, and emails
 * them with device details. Pressing send checks that the body is not empty, swaps the buttons for
 * a waiting label and runs SendFeedbackTask on a background thread. The task builds the subject
 * and body and calls LogSender.sendEmail with server settings read from resources. onPostExecute
 * then shows an AnnounceDialog with the outcome. The image path arrives through setImageFilePath,
 * called by the hosting activity after the picker returns. The context must be an Activity,
 * because it is cast to one for the picker and the result dialogs.
 */
package com.calbelor.gisheh.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbelor.gisheh.R;
import com.calbelor.gisheh.activities.SubjectListActivity;
import com.calbelor.gisheh.utilities.LogSender;
import com.calbelor.gisheh.utilities.TiwallUIManager;

import java.io.ByteArrayOutputStream;

public class FeedbackDialog extends Dialog {
    private TextView titleLabel, imagePathText, waitingLabel;
    private EditText bodyText;
    private EditText mobilText;
    private ImageView cancelButton, sendButton;
    private Button addRemoveImageButton;
    private String subject = "";
    /**
     * The body is put back into the text box in onCreate and cleared only after a successful send.
     */
    private String body = "";
    private Context context;
    /**
     * An empty path means no attachment. The add/remove button decides which action to take from
     * this length.
     */
    private String imageFilePath = "";
    private String host;
    private String port;
    private String username;
    private String password;
    private String from;
    private String[] recipients;

    public FeedbackDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_feedback);
        // Touches outside the dialog do not close it, so only the cancel button, the back key or a
        // finished send closes it.
        setCanceledOnTouchOutside(false);


        titleLabel = (TextView) findViewById(R.id.feedback_title_label);
        titleLabel.setTypeface(TiwallUIManager.customFont);

        waitingLabel = (TextView) findViewById(R.id.waiting_label);
        waitingLabel.setTypeface(TiwallUIManager.customFont);

        bodyText = (EditText) findViewById(R.id.feedback_body_text);
        bodyText.setText(body);

        mobilText = (EditText) findViewById(R.id.mobile_field);
        imagePathText = (TextView) findViewById(R.id.image_path_text);
        addRemoveImageButton = (Button) findViewById(R.id.add_remove_image_button);

        // The mail settings come from string resources and are re-read each time the dialog is
        // created.
        host = this.context.getString(R.string.feedback_server_host_name);
        port = this.context.getString(R.string.feedback_server_port);
        username = this.context.getString(R.string.feedback_username);
        password = this.context.getString(R.string.feedback_password);
        from = this.context.getString(R.string.feedback_from_address);
        recipients = this.context.getResources().getStringArray(R.array.feedback_recipients_addresses);

        sendButton = (ImageView) findViewById(R.id.send_feedback);
        cancelButton = (ImageView) findViewById(R.id.cancel_dismiss);

        sendButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String bodyTextString = bodyText.getText().toString();
                boolean cancel = false;
                View focusView = null;
                // Only the body is required. The mobile number may be empty and is sent as it is.
                if (TextUtils.isEmpty(bodyTextString)) {
                    bodyText.setError(context.getString(R.string.empty_field_error_fa));
                    focusView = bodyText;
                    cancel = true;
                }
                // focusView is set only together with cancel, so it is never null here.
                if (cancel) focusView.requestFocus();
                else {
                    // Send and cancel are hidden while the task runs, so a second send cannot
                    // start. refreshButtons shows them again after a failure.
                    waitingLabel.setVisibility(View.VISIBLE);
                    sendButton.setVisibility(View.GONE);
                    cancelButton.setVisibility(View.GONE);

                    SendFeedbackTask feedbackTask = new SendFeedbackTask();
                    // Running on the thread pool keeps this send from queuing behind other
                    // AsyncTasks on the default serial executor.
                    feedbackTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                FeedbackDialog.this.dismiss();
            }
        });

        addRemoveImageButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // With no image chosen, this opens a picker. The result goes to the hosting
                // activity under SubjectListActivity.PICK_IMAGE, not to this dialog.
                if (imageFilePath.length() == 0) {
                    Intent intent = new Intent();
                    intent.setType("image/*");
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    // PICK_IMAGE: picking an image to attach
                    ((Activity) context).startActivityForResult(Intent.createChooser(intent, "Select Picture"), SubjectListActivity.PICK_IMAGE);
                } else {
                    // Removing the image clears both the stored path and its label, and restores
                    // the add text.
                    imageFilePath = "";
                    imagePathText.setText(imageFilePath);
                    addRemoveImageButton.setText(context.getString(R.string.add_image_txt));
                }
            }
        });
    }

    public byte[] getBytesFromBitmap(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // Compresses to JPEG at quality 70 and returns the encoded bytes.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 70, stream);
        return stream.toByteArray();
    }


    private void refreshButtons() {
        sendButton.setVisibility(View.VISIBLE);
        cancelButton.setVisibility(View.VISIBLE);
		waitingLabel.setVisibility(View.GONE);
    }

    /**
     * Must be called after onCreate, because it writes to views found there.
     */
    public void setImageFilePath(String filePath) {
        imageFilePath = filePath;
        // The label shows only the file name. For "/sdcard/a/pic.jpg", lastIndexOf gives 9, pos
        // becomes 10 and the label reads "pic.jpg". With no slash, pos is -1 + 1 = 0, so the whole
        // path is shown.
        int pos = imageFilePath.lastIndexOf("/") + 1;
        if (pos < 0) pos = 0;
        imagePathText.setText(filePath.substring(pos));
        addRemoveImageButton.setText(context.getString(R.string.remove_image_txt));
    }

    private class SendFeedbackTask extends AsyncTask<Void, Void, Boolean> {
        @Override
        protected Boolean doInBackground(Void... params) {
            // Any exception while gathering the details or sending counts as a failure and yields
            // false.
            try {
                String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                String userMobileNumber = mobilText.getText().toString();
                Log.w("FeedbackDialog", "Sending email started ...");
                PackageManager pm = context.getPackageManager();
                PackageInfo pInfo = pm.getPackageInfo(context.getPackageName(), 0);
                String debugInfos = "Debug-infos:";
                debugInfos += "\n OS Version: " + System.getProperty("os.version") + "(" + Build.VERSION.INCREMENTAL + ")";
                int currentapiVersion = Build.VERSION.SDK_INT;
                debugInfos += "\n OS API Level: " + currentapiVersion;
                debugInfos += "\n Device: " + android.os.Build.DEVICE;
                debugInfos += "\n Model (and Product): " + android.os.Build.MODEL + " (" + android.os.Build.PRODUCT + ")";
                debugInfos += "\nVersionCode = " + pInfo.versionCode + "\nVersionName = " + pInfo.versionName;
                debugInfos += "\nMobile Number:" + userMobileNumber;

                String feedBackBody = "\nFeedback:\n" + bodyText.getText().toString();
                // Putting the Android ID in the subject separates messages from different devices.
                subject = "tiwall android feedback " + androidId;
                body = debugInfos + feedBackBody;

                // The current imageFilePath is passed on unchanged, so an empty string is sent
                // when no image was chosen.
                LogSender.sendEmail(host, port, username, password, from, body, subject, imageFilePath, new String[0], recipients);

                Log.w("FeedbackDialog", "Sending email has been done successfully.");
                return true;
            } catch (Exception ex) {
                Log.w("FeedbackDialog", "Sending email Failed.");
                ex.printStackTrace();
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            // On success the dialog closes and a text AnnounceDialog with a null listener is
            // shown, so its confirm button simply dismisses it. The subject and body are then
            // reset so the next feedback starts empty.
            if (aBoolean) {
                FeedbackDialog.this.dismiss();
                AnnounceDialog adf = new AnnounceDialog((Activity) context, context.getString(R.string.feedback_sent_successfully_message), null, false, 0);
                adf.show();
                subject = "";
                body = "";
                FeedbackDialog.this.dismiss();
            } else {
                // On failure the dialog stays open with its text intact, and refreshButtons lets
                // the user retry or cancel.
                AnnounceDialog adf = new AnnounceDialog((Activity) context, context.getString(R.string.feedback_sending_failed_message), null, false, 0);
                adf.show();

                refreshButtons();
            }
        }
    }
}
