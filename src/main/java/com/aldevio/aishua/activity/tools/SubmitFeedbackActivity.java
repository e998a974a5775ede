/*
 * Feedback form: on submit it reads the contact phone and the feedback text from the phoneEdit and
 * feedbackEdit views and passes both, trimmed, to SubmitFeedbackTask, which runs asynchronously.
 */
package com.aldevio.aishua.activity.tools;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.aldevio.aishua.task.SubmitFeedbackTask;
import com.aldevio.aishua.util.ResourceUtil;

/**
 * 意见反馈
 */
public class SubmitFeedbackActivity extends Activity implements View.OnClickListener {

    public EditText phoneEdit;

    public EditText feedbackEdit;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(ResourceUtil.getResourceId(this, "layout", "submit_feedback"));
        phoneEdit = (EditText) findViewById(ResourceUtil.getResourceId(this, "id", "phoneEdit"));
        feedbackEdit = (EditText) findViewById(ResourceUtil.getResourceId(this, "id", "feedbackEdit"));
        findViewById(ResourceUtil.getResourceId(this, "id", "submitBtn")).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Every click submits and nothing is checked here, so an empty field reaches the task as
        // an empty string.
        String feedback = feedbackEdit.getText().toString().trim();
        new SubmitFeedbackTask(this, phoneEdit.getText().toString().trim(), feedback).execute();
    }
}
