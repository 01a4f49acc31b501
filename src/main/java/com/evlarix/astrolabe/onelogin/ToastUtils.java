/*
 * Shows the given text as a short toast; the login flow uses it for messages.
 */
package com.evlarix.astrolabe.onelogin;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {
    
    public static void showToast(Context context, String text){
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
