/*
 * Shows a layout with two buttons wired to one click handler. Whenever it finishes, it returns
 * RESULT_OK with a message string, a true flag and the number 666 to whoever started it.
 */
package com.evlarix.astrolabe.flutter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.evlarix.astrolabe.R;

import java.util.HashMap;
import java.util.Map;

public class NativePageActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView firstButton;
    private TextView secondButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_native_page);

        // Both views use this activity as their listener, so onClick runs for either one.
        firstButton = (TextView) findViewById(R.id.native_page_1_btn);
        secondButton = (TextView) findViewById(R.id.native_page_2_btn);
        firstButton.setOnClickListener(this);
        secondButton.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("string", "a string");
        params.put("bool", true);
        params.put("int", 666);
    }

    /**
     * Because finish itself is overridden, the result is set on every path that calls finish,
     * including the default back handling.
     */
    @Override
    public void finish() {
        Intent intent = new Intent();
        intent.putExtra("msg", "This message is from NativePageActivity!!!");
        intent.putExtra("bool", true);
        intent.putExtra("int", 666);
        setResult(Activity.RESULT_OK, intent);
        super.finish();
    }
}
