package com.evlarix.astrolabe.utils;

import android.content.Context;

import com.bumptech.glide.c_2;
import com.bumptech.glide.d_2;
import com.bumptech.glide.i_2;
import com.bumptech.glide.load.b_2;
import com.bumptech.glide.p.a;

public class GlideConfig extends a {
    @Override
    public void a(Context context, c_2 builder, i_2 registry) {
        super.a(context, builder, registry);
    }

    @Override
    public void b(Context context, d_2 builder) {
        super.b(context, builder);
        // PREFER_RGB_565 asks for two bytes per pixel instead of four, without alpha, where the
        // image permits it.
        com.bumptech.glide.r.i_2 requestOptions = new com.bumptech.glide.r.i_2();
        //替换解码模式
        requestOptions = requestOptions.l(b_2.PREFER_RGB_565);
        builder.c(requestOptions);
    }
}
