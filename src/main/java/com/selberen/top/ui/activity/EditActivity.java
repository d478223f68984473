package com.selberen.top.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.EditText;

import com.condisn.arf.R;

/**
 * The scene's edit screen, opened by OpenEditHandler. It shows the default_content extra; nothing
 * reads an edited result back, so it returns none.
 */
public class EditActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit);
        EditText content = findViewById(R.id.edit_content);
        content.setText(getIntent().getStringExtra("default_content"));
    }
}
