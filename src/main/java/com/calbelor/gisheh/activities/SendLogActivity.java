/*
 * Shows no layout: onCreate writes ExceptionLogger.lastThrownException to a log file, hands that
 * file name to LogSender and reopens SubjectListActivity as a new task, clearing activities above
 * it. It then finishes itself.
 */
package com.calbelor.gisheh.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.calbelor.gisheh.utilities.ExceptionLogger;
import com.calbelor.gisheh.utilities.LogSender;

public class SendLogActivity extends Activity {


    private LogSender logSender;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String fullName = ExceptionLogger.extractLogToFile(SendLogActivity.this, ExceptionLogger.lastThrownException);
        logSender = new LogSender(SendLogActivity.this);
        logSender.sendLogFiles(fullName);

        Intent intent = new Intent(SendLogActivity.this, SubjectListActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();

    }


}
