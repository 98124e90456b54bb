/*
 * Static file helpers for recursive deletion, MD5 hex digests of strings and file contents,
 * sorting by modification time, extension parsing, and zip packing and unpacking. toHex turns each
 * digest into lowercase hex for both hashing methods. closeQuietly releases streams without
 * passing close errors on to callers. unzip checks that every entry resolves inside the target
 * directory before writing it, and copies entry times onto the extracted files so that
 * sortByModified ordering follows the archive.
 */
package com.briralor.walocalstoragestickers;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public abstract class FileUtils {

    /**
     * Children are deleted depth first because File.delete fails on a non-empty directory. The
     * walk stops at the first failure and returns false, and anything already removed stays
     * deleted. A null listFiles result skips straight to deleting the entry itself.
     */
    public static boolean deleteRecursively(File file) {
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (File f : files) {
                    if (!deleteRecursively(f)) {
                        return false;
                    }
                }
            }
        }
        return file.delete();
    }

    private static String toHex(byte[] data) {
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            // Masking with 0xff turns a negative byte such as -1 into 255 ("ff") instead of a
            // sign-extended "ffffffff". The loop then pads one-digit values, so 10 becomes "0a"
            // and each byte yields exactly two characters.
            String h = Integer.toHexString(0xff & b);
            while (h.length() < 2) {
                h = "0" + h;
            }
            sb.append(h);
        }
        return sb.toString();
    }

    /**
     * The string's bytes use the platform default charset, so non-ASCII input can hash differently
     * under other charsets. If MD5 is unavailable this returns an empty string instead of
     * throwing.
     */
    public static String md5(String s) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(s.getBytes());
            return toHex(digest.digest());
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
    }

    /**
     * Every file's bytes go in array order into one digest, so the result is the hash of their
     * concatenation: the same files in another order give a different value. Returns null if MD5
     * is unavailable, and a read failure propagates as IOException.
     */
    public static String md5Files(File[] files) throws IOException {
        MessageDigest md;
        try {
            md = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
        for (File file : files) {
            InputStream in = new BufferedInputStream(new FileInputStream(file));
            byte[] buf = new byte[4096];
            // The loop ends only when read returns -1; a zero-byte read is skipped, not treated as
            // end of stream.
            for (int nread = 0; nread != -1;  ) {
                nread = in.read(buf);
                if (nread > 0) {
                    md.update(buf, 0, nread);
                }
            }
            closeQuietly(in);
        }
        return toHex(md.digest());
    }

    /**
     * Each lastModified is read once into a map before sorting, so the comparator sees fixed
     * values and does not query the file system on every comparison. The list is sorted in place,
     * oldest first, and equal times compare as 0.
     */
    public static void sortByModified(List<File> files) {
        final Map<File, Long> lastModifiedMap = new HashMap<File, Long>(files.size(), 1f);
        for (File f : files) {
            lastModifiedMap.put(f, f.lastModified());
        }
        Collections.sort(files, new Comparator<File>() {
            @Override
            public int compare(File f1, File f2) {
                long last1 = lastModifiedMap.get(f1);
                long last2 = lastModifiedMap.get(f2);
                if (last1 > last2) return 1;
                if (last1 == last2) return 0;
                return -1;
            }
        });
    }

    public static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (Throwable t) {
            // Close failures are only logged, so callers cannot tell whether a close succeeded.
            Logger.logThrowable(t);
        }
    }

    /**
     * Returns the text after the last dot only when that dot follows the last separator. For
     * example, "a.b/c" gives "", "dir/x.tar.gz" gives "gz", and "x." gives "".
     */
    public static String getExtension(String filepath) {
        String result = "";
        int lastDot = filepath.lastIndexOf('.');
        int lastDirSep = filepath.lastIndexOf(File.separator);
        if ((lastDot >= 0) && (lastDot > lastDirSep)) {
            result = filepath.substring(lastDot + 1);
        }
        return result;
    }

    /**
     * Each file becomes a flat entry named by its base name only, so two files with the same name
     * from different directories collide, and ZipOutputStream rejects a duplicate entry name. Each
     * input is closed after its entry, and the zip stream is closed even on failure, which also
     * finishes the archive.
     */
    public static void zip(List<File> files, File output) throws IOException {
        ZipOutputStream zos = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(output)));

        try {
            byte data[] = new byte[4096];

            for (File file : files) {
                BufferedInputStream bis = new BufferedInputStream(new FileInputStream(file));
                try {
                    ZipEntry entry = new ZipEntry(file.getName());
                    zos.putNextEntry(entry);

                    int count;
                    while((count = bis.read(data, 0, 4096)) != -1) {
                        zos.write(data, 0, count);
                    }
                } finally {
                    bis.close();
                }
            }
        } finally {
            zos.close();
        }
    }

    private static final int BUFFER_SIZE = 4*1024;

    public static void unzip(InputStream is, File outDir) throws IOException
    {
        // Creates the target first; if it still is not a directory afterwards,
        // FileNotFoundException is thrown before any entry is read. The caller's stream is closed
        // through zipIn when extraction ends.
        outDir.mkdirs();

        if (!outDir.isDirectory())
            throw new FileNotFoundException(outDir.getAbsolutePath());

        ZipEntry zipEntry;
        String name;
        File file;
        boolean isDir, isDirOnly;

        ZipInputStream zipIn = new ZipInputStream(new BufferedInputStream(is));
        try
        {
            while ((zipEntry = zipIn.getNextEntry()) != null)
            {
                if (zipEntry.isDirectory()) isDirOnly = true;
                else isDirOnly = false;

                name = zipEntry.getName();

                file = new File(outDir, name);
                // Comparing canonical paths resolves ".." and symlinks, so an entry such as "../x"
                // that lands outside outDir is rejected with SecurityException before anything is
                // written. Appending the separator stops "/out2" from passing as a child of
                // "/out".
                String outPath = outDir.getCanonicalPath();
                String filePath = file.getCanonicalPath();
                if (!filePath.equals(outPath) && !filePath.startsWith(outPath + File.separator)) {
                    throw new SecurityException("bad zip");
                }

                if (isDirOnly) file.mkdirs();
                else
                {
                    isDir = false;

                    // The body runs at most once, so this acts as an if: a slash in the name means
                    // the file sits in a subfolder, whose parents are created because an archive
                    // need not list directory entries before their files.
                    while(name.contains("/"))
                    {
                        isDir = true;
                        break;
                    }

                    if (isDir)
                    {
                        File parentFile = file.getParentFile();

                        if (parentFile != null)
                        {
                            if (!parentFile.isDirectory())
                                parentFile.mkdirs();
                        }
                    }

                    // Opening with append false overwrites any existing file of the same name.
                    BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(file, false));

                    try
                    {
                        byte buffer[] = new byte[BUFFER_SIZE];
                        int len;

                        while ((len = zipIn.read(buffer, 0, BUFFER_SIZE)) != -1)
                            out.write(buffer, 0, len);

                        zipIn.closeEntry();
                    } finally { out.flush(); out.close(); }
                    // The entry's time is kept, so two imports of one archive list their files alike.
                    if (zipEntry.getTime() != -1) file.setLastModified(zipEntry.getTime());
                }
            }
        }
        finally { zipIn.close(); }
    }

    /**
     * Copies until end of stream, leaves both streams open, and returns the number of bytes
     * written.
     */
    public static int copy(InputStream input, OutputStream output) throws IOException {
        byte[] buffer = new byte[4096];
        int count = 0;
        int n;
        while ((n = input.read(buffer)) >= 0) {
            output.write(buffer, 0, n);
            count += n;
        }
        return count;
    }

    /*
     Reads all data from within an InputStream
     */
    public static byte[] readBytes(InputStream stream) {
        // The whole stream is buffered in memory in 16 KiB reads. Any IOException is logged and
        // yields null rather than a partial array, so callers must check for null. The stream is
        // not closed here.
        ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream(16 * 1024);

        try {
            byte[] buffer = new byte[16 * 1024];

            int bytesRead;
            while ((bytesRead = stream.read(buffer)) != -1) {
                byteBuffer.write(buffer, 0, bytesRead);
            }

            byteBuffer.flush();
        } catch (IOException e) {
            Logger.logErrorWithException("Error reading data from stream", e);
            return null;
        }

        return byteBuffer.toByteArray();
    }
}
