/*
 * Provides a one-entry attribute array naming the platform gallery item background.
 */
package com.brarovex.btremoteclient;

public final class GalleryStyleable {

  public static final int galleryItemBackgroundAttrs[] = { android.R.attr.galleryItemBackground };

}
