/*
 * Names a cache file by the URI's String.hashCode in decimal, which may start with a minus sign.
 */
package com.brinevik.universalimageloader.cache.disc.naming;

public class HashCodeFileNameGenerator implements FileNameGenerator {

    public HashCodeFileNameGenerator() {
    }

    public String generate(String imageUri) {
        return String.valueOf(imageUri.hashCode());
    }
}
