package com.squareup.picasso;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileNotFoundException;

class y_2 extends x_2 {
  private final Context a;

  y_2(Context context) {
    this.a = context;
  }

  /**
   * Non-zero e is enough; otherwise the URI must use the android.resource scheme.
   */
  @Override public boolean c(v_2 data) {
    if (data.e != 0) {
      return true;
    }
    return "android.resource".equals(data.d.getScheme());
  }

  @Override public a_2 f(v_2 request, int networkPolicy)
      throws FileNotFoundException {
    final Resources res = c0_2.m(a, request);
    final int id = c0_2.l(res, request);
    return new a_2(j(res, id, request), t_2.e_2.DISK);
  }

  private static Bitmap j(Resources resources, int id, v_2 data) {
    final BitmapFactory.Options options = d(data);
    // When g accepts the options, a first decode runs before b gets them with h and i; only the
    // second decode is returned.
    if (g(options)) {
      BitmapFactory.decodeResource(resources, id, options);
      b(data.h, data.i, options, data);
    }
    return BitmapFactory.decodeResource(resources, id, options);
  }
}
