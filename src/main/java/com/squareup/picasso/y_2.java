/*
 * Turns Android resource requests into bitmaps. canHandleRequest accepts a request with a nonzero
 * resourceId or an android.resource URI. load then resolves the Resources and id through Utils,
 * decodes with options from createBitmapOptions, and reports the result as loaded from DISK.
 */
package com.squareup.picasso;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileNotFoundException;

class y_2 extends RequestHandler {
  private final Context a;

  y_2(Context context) {
    this.a = context;
  }

  @Override public boolean canHandleRequest(Request data) {
    // A nonzero resourceId returns true before uri is read, so such requests never reach the
    // scheme check.
    if (data.resourceId != 0) {
      return true;
    }
    return "android.resource".equals(data.uri.getScheme());
  }

  @Override public Result load(Request request, int networkPolicy)
      throws FileNotFoundException {
    final Resources res = Utils.getResources(a, request);
    final int id = Utils.getResourceId(res, request);
    return new Result(j(res, id, request), Picasso.LoadedFrom.DISK);
  }

  private static Bitmap j(Resources resources, int id, Request data) {
    final BitmapFactory.Options options = createBitmapOptions(data);
    // When requiresInSampleSize accepts the options, a first decode runs before
    // calculateInSampleSize gets them with the target size; only the second decode is returned.
    if (requiresInSampleSize(options)) {
      BitmapFactory.decodeResource(resources, id, options);
      calculateInSampleSize(data.targetWidth, data.targetHeight, options, data);
    }
    return BitmapFactory.decodeResource(resources, id, options);
  }
}
