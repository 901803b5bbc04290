package com.mivorio.dev230101.app319398;

import com.bumptech.glide.d.a;
import com.bumptech.glide.f_2;

public class GlideConfiguration
        implements a {

    public final void a(f_2 builder) {
        builder.g = com.bumptech.glide.load.a_2.PREFER_ARGB_8888;
    }
}
