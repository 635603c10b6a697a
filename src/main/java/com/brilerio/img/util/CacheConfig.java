/*
 * Constants for an image cache: cache directory names, an I/O buffer of 8 * 1024 = 8192 and a
 * disk-cache cap of 20,971,520.
 */
package com.brilerio.img.util;

public interface CacheConfig {

	public final static String DISK_CACHE_NAME = "/exampleteacher";
	public final static int IO_BUFFER_SIZE = 8 * 1024;

	public interface Image {
		public final static String DISK_CACHE_NAME = "/images";
		public final static int DISK_CACHE_MAX_SIZE = 20 * 1024 * 1024;

		public final static int MEMORY_SHRINK_FACTOR = 8;
	}
}
