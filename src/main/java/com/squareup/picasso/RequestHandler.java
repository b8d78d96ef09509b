package com.squareup.picasso;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.NetworkInfo;

import c.ai;

import java.io.IOException;

/** Loads images for the requests it can handle. */
public abstract class RequestHandler {
  /** A result from a request handler. */
  public static final class Result {
    private final Picasso.LoadedFrom loadedFrom;
    private final ai source;
    private final Bitmap bitmap;
    private final int exifRotation;

    public Result(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
      // Public constructors always record an EXIF rotation of 0.
      this(Utils.checkNotNull(bitmap, "bitmap == null"), null, loadedFrom, 0);
    }

    public Result(ai source, Picasso.LoadedFrom loadedFrom) {
      this(null, Utils.checkNotNull(source, "source == null"), loadedFrom, 0);
    }

    Result(Bitmap bitmap, ai source, Picasso.LoadedFrom loadedFrom, int exifRotation) {
      // Throws when both or neither are given. The public constructors already reject a null
      // argument, so this guards only the package-private path.
      if ((bitmap != null) == (source != null)) {
        throw new AssertionError();
      }
      this.bitmap = bitmap;
      this.source = source;
      this.loadedFrom = Utils.checkNotNull(loadedFrom, "loadedFrom == null");
      this.exifRotation = exifRotation;
    }

    /** The loaded {@link Bitmap}. Mutually exclusive with {@link #getSource()}. */
    public Bitmap getBitmap() {
      return bitmap;
    }

    /** The image source. Mutually exclusive with {@link #getBitmap()}. */
    public ai getSource() {
      return source;
    }

    public Picasso.LoadedFrom getLoadedFrom() {
      return loadedFrom;
    }

    int getExifRotation() {
      return exifRotation;
    }
  }

  /**
   * Whether or not this {@link RequestHandler} can handle a request with the given {@link Request}.
   */
  public abstract boolean canHandle(Request data);

  /**
   * Loads an image for the given {@link Request}.
   *
   * @param request the data from which the image should be resolved.
   * @param networkPolicy the network policy for this request.
   */
  public abstract Result load(Request request, int networkPolicy)
      throws IOException;

  /**
   * Defaults: no retries, never retry and no replay. Subclasses override these as needed.
   */
  int getRetryCount() {
    return 0;
  }

  boolean shouldRetry(boolean airplaneMode, NetworkInfo info) {
    return false;
  }

  boolean supportsReplay() {
    return false;
  }

  /**
   * Returns null when the request has no size, no config and is not purgeable, so callers must
   * accept null options.
   */
  static BitmapFactory.Options createBitmapOptions(Request data) {
    final boolean justBounds = data.hasSize();
    final boolean hasConfig = data.config != null;
    BitmapFactory.Options options = null;
    if (justBounds || hasConfig || data.purgeable) {
      options = new BitmapFactory.Options();
      // With a target size, the first decode reads only the dimensions. calculateSampleSize clears
      // this flag before the real decode.
      options.inJustDecodeBounds = justBounds;
      //noinspection deprecation
      options.inInputShareable = data.purgeable;
      //noinspection deprecation
      options.inPurgeable = data.purgeable;
      if (hasConfig) {
        options.inPreferredConfig = data.config;
      }
    }
    return options;
  }

  static boolean isJustDecodeBounds(BitmapFactory.Options options) {
    return options != null && options.inJustDecodeBounds;
  }

  /**
   * Reads outWidth and outHeight, so the options must already have gone through a bounds-only
   * decode.
   */
  static void calculateSampleSizeFromBounds(
      int targetWidth, int targetHeight, BitmapFactory.Options options, Request data) {
    calculateSampleSize(
        targetWidth, targetHeight, options.outWidth, options.outHeight, options, data);
  }

  /**
   * Example: a 400x300 image with a 100x100 target gives ratios height 3 and width 4. centerInside
   * picks 4 so both sides fit, and otherwise 3. A zero target lets the other side decide alone.
   */
  static void calculateSampleSize(
      int targetWidth,
      int targetHeight,
      int width,
      int height,
      BitmapFactory.Options options,
      Request request) {
    int sampleSize = 1;
    if (height > targetHeight || width > targetWidth) {
      if (targetHeight == 0) {
        sampleSize = (int) Math.floor((float) width / (float) targetWidth);
      } else if (targetWidth == 0) {
        sampleSize = (int) Math.floor((float) height / (float) targetHeight);
      } else {
        final int heightRatio = (int) Math.floor((float) height / (float) targetHeight);
        final int widthRatio = (int) Math.floor((float) width / (float) targetWidth);
        // A ratio can floor to 0 (a 150x50 image into 100x100 gives min(0, 1) = 0). BitmapFactory
        // treats values below 1 as 1.
        sampleSize = request.centerInside ? Math.max(heightRatio, widthRatio)
            : Math.min(heightRatio, widthRatio);
      }
    }
    options.inSampleSize = sampleSize;
    // Cleared so the same options object yields pixels on the next decode.
    options.inJustDecodeBounds = false;
  }
}
