// Stand-in for xUtils 2 (not served): turns a cache key (an image uri) into a cache file name.
package com.lidroid.xutils.cache;

public interface FileNameGenerator {
    String generate(String key);
}
