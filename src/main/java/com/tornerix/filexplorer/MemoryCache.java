package com.tornerix.filexplorer;

import android.graphics.Bitmap;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Thumbnails by file path. The loader's threads put while the list reads, so every call is
 * synchronized.
 */
public class MemoryCache {

	private final Map<String, Bitmap> cache = Collections.synchronizedMap(new HashMap<String, Bitmap>());

	public Bitmap get(String path) {
		return cache.get(path);
	}

	public void put(String path, Bitmap bitmap) {
		cache.put(path, bitmap);
	}

	public void remove(String path) {
		cache.remove(path);
	}

	public void clear() {
		cache.clear();
	}
}
