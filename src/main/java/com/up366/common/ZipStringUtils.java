/*
 * Compresses and decompresses strings and byte arrays with GZIP or with a single-entry ZIP.
 * Compressed string output becomes hex text through Hex and is read back the same way. Each method
 * closes its streams through IOUtils in a finally block. I/O failures end in a null return or a
 * printed stack trace rather than an exception. Strings become bytes with the platform default
 * charset in both directions, so both ends must share it.
 */
package com.up366.common;

import com.up366.common.digest.Hex;
import com.up366.common.log.Logger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class ZipStringUtils {

    //GZIP
    public static String gzip(String str){
        // Null and empty strings come back unchanged rather than hex-encoded.
        if(str == null || str.length() == 0) return str;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream gzip = null;
        try {
            gzip = new GZIPOutputStream(out);
            gzip.write(str.getBytes());
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing the GZIP stream writes its trailer, so out is read only after the finally
            // block has run.
            IOUtils.close(gzip);
        }
        return Hex.bytesToHexString(out.toByteArray());
    }

    public static byte[] gzip(byte[] bytes){
        if(bytes == null) return null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream gzip = null;
        try {
            gzip = new GZIPOutputStream(out);
            gzip.write(bytes);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            IOUtils.close(gzip);
        }
        return out.toByteArray();
    }

    /**
     * Reads the whole stream through a 1024-byte buffer. An IOException, such as for input that
     * isn't GZIP data, is logged and gives null.
     */
    public static byte[] gunzip(byte[] bytes) throws Exception{
        if(bytes == null) return null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ByteArrayInputStream in = null;
        GZIPInputStream gunzip = null;
        try {
            in = new ByteArrayInputStream(bytes);
            gunzip = new GZIPInputStream(in);
            byte[] buffer = new byte[1024];
            int offset = -1;
            while ((offset = gunzip.read(buffer)) != -1) {
                out.write(buffer, 0, offset);
            }
            return out.toByteArray();
        } catch (IOException e) {
            Logger.error(e);
        } finally {
            IOUtils.close(gunzip);
            IOUtils.close(in);
            IOUtils.close(out);
        }
        return null;
    }

    public static String zip(String str){
        if(str == null) return null;
        ByteArrayOutputStream out = null;
        ZipOutputStream zip = null;
        try {
            out = new ByteArrayOutputStream();
            zip = new ZipOutputStream(out);
            // One entry named 0 holds the whole string. unzip reads only the first entry, so the
            // two methods must stay paired.
            zip.putNextEntry(new ZipEntry("0"));
            zip.write(str.getBytes());
            zip.closeEntry();
            return Hex.bytesToHexString(out.toByteArray());
        } catch (IOException e) {
            // failures yield null
        } finally {
            IOUtils.close(zip);
            IOUtils.close(out);
        }
        return null;
    }

    public static String unzip(String zip) throws Exception {
        if(zip == null) return null;
        ByteArrayInputStream in = null;
        ByteArrayOutputStream out = null;
        ZipInputStream unzip = null;
        try {
            byte[] bytes = Hex.hexStringToBytes(zip);
            in = new ByteArrayInputStream(bytes);
            unzip = new ZipInputStream(in);
            out = new ByteArrayOutputStream();
            // Moving to the first entry positions the stream so that read returns that entry's
            // data.
            unzip.getNextEntry();
            byte[] buffer = new byte[1024];
            int offset = -1;
            while ((offset = unzip.read(buffer)) != -1) {
                out.write(buffer, 0, offset);
            }
            // The bytes become a string in the platform default charset, matching getBytes in zip.
            return out.toString();
        } catch (IOException e) {
            // failures yield null
        } finally {
            IOUtils.close(unzip);
            IOUtils.close(in);
            IOUtils.close(out);
        }
        return null;
    }
}
