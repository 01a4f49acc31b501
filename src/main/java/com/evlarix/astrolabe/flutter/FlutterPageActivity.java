/*
 * Acts as a trampoline. It reads its launch URI, turns the host into a FlutterBoost route and the
 * query into a parameter map, then starts a dialog or full-page Flutter container on the shared
 * cached engine. Without a request code it finishes at once; with one, it waits and passes the
 * container's result back to its own caller.
 */
package com.evlarix.astrolabe.flutter;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.idlefish.flutterboost.FlutterBoostUtils;

import io.flutter.embedding.android.FlutterActivityLaunchConfigs;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public class FlutterPageActivity extends AppCompatActivity{

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    openTargetPage();
  }




  private void openTargetPage() {
    Uri url = getIntent().getData();
    if (url != null) {
      Log.i("FlutterPageActivity","uri----->"+url.toString());
      try {
        HashMap params = new HashMap<>();
        String targetUrl = url.getHost();

        String json = url.getQueryParameter("intent");
        String r = url.getQueryParameter("r");
        if (!TextUtils.isEmpty(json)) {
          // Replaces the empty map with the JSON object's top-level keys, so the r value added
          // next overrides any "r" key from the JSON.
          params = parseJsonParams(new JSONObject(json));
        }
        if (! TextUtils.isEmpty(r)){
          params.put("r",r);
        }
        // A missing extra reads as 0, which takes the start-and-finish branch.
        int requestCode = getIntent().getIntExtra("requestCode", 0);
        Log.i("FlutterPageActivity","requestCode----->"+requestCode);
        Log.i("FlutterPageActivity","url----->"+targetUrl);
        Log.i("FlutterPageActivity","params----->"+params.get("json"));


        FlutterActivityLaunchConfigs.BackgroundMode transparent = FlutterActivityLaunchConfigs.BackgroundMode.transparent;
        Intent intent_;
        // Matches the substring anywhere in the host, so "user_dialog" opens the dialog container.
        if (targetUrl.contains("dialog")){
          intent_ = new Intent(this, FlutterDialogActivity.class);
          intent_.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        }else {
            intent_ = new Intent(
                    this,
                    FlutterNativeActivity.class);
        }
      // Reuses the engine cached under this id and keeps it alive when the container closes.
      Intent intent = intent_.putExtra("cached_engine_id", "flutter_boost_default_engine")
              .putExtra("destroy_engine_with_activity", false)
              .putExtra("background_mode", transparent.name())
              .putExtra("url",targetUrl)
              .putExtra("url_param", params)
              .putExtra("unique_id", FlutterBoostUtils.createUniqueId(targetUrl));

          if (requestCode > 0) {
          Log.i("FlutterPageActivity","startActivityForResult requestCode------>"+requestCode);
          startActivityForResult(intent, requestCode);
        } else {
          startActivity(intent);
          finish();
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Copies only top-level keys, so nested objects and arrays stay as JSONObject or JSONArray
   * values.
   */
  private HashMap<String, Object> parseJsonParams(JSONObject jsonObject) {
    HashMap<String, Object> map = new HashMap<>();
    Iterator<String> it = jsonObject.keys();
    while (it.hasNext()) {
      String key = it.next();
      map.put(key, jsonObject.opt(key));
    }
    return map;
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Any result, including a cancel, is relayed, and this activity then closes.
    super.onActivityResult(requestCode, resultCode, data);
    Log.i("FlutterPageActivity","onActivityResult requestCode------>"+requestCode);
    // Hand the Flutter page's result back to the caller
    setResult(resultCode,data);
    finish();
  }
}
