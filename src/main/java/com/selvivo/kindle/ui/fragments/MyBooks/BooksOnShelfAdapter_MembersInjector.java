package com.selvivo.kindle.ui.fragments.MyBooks;

import com.selvivo.kindle.imagehandler.ImageDownloader;

/**
 * Static setter that writes the injected field straight into a BooksOnShelfAdapter.
 */
public abstract class BooksOnShelfAdapter_MembersInjector {
  public static void injectImageDownloader(BooksOnShelfAdapter instance, ImageDownloader imageDownloader) {
    instance.imageDownloader = imageDownloader;
  }
}
