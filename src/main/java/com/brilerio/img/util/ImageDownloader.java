package com.brilerio.img.util;

/**
 * Only Tushujiaocai's unused field refers to this type; nothing starts a download through it.
 */
public class ImageDownloader {
}
