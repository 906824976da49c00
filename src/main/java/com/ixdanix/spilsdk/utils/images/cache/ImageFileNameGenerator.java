package com.ixdanix.spilsdk.utils.images.cache;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;

public class ImageFileNameGenerator implements FileNameGenerator {

    private byte[] getMD5(byte[] input) {
        byte[] bytes = null;
        try {
            MessageDigest md = MessageDigest.getInstance(HASH_ALGORITHM);
            md.update(input);
            bytes = md.digest();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return bytes;
    }

    @Override
    public String generate(String imageUri) {
        byte[] md5 = getMD5(imageUri.getBytes());
        // Any exception from getMD5 is caught there and null returned, so the BigInteger
        // constructor then fails on the null array. abs() keeps the name free of a leading minus
        // sign.
        BigInteger bi = new BigInteger(md5).abs();

        String extension = "";
        // Extension runs from the last dot of the path's last segment, so a dot in the host or
        // in a query string does not end up in the name.
        String path = imageUri.split("[?#]", 2)[0];
        String fileName = path.substring(path.lastIndexOf("/") + 1);
        if (fileName.contains(".")) {
            extension = fileName.substring(fileName.lastIndexOf("."));
        }

        return bi.toString(RADIX) + extension;
    }

    private static final String HASH_ALGORITHM = "MD5";
    /**
     * Base 36 is the largest radix BigInteger.toString supports, keeping names short and
     * alphanumeric.
     */
    private static final int RADIX = 10 + 26; // 10 digits + 26 letters

}
