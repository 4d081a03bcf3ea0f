/*
 * Resolves a class's code-source location to an absolute directory path. The URL path is
 * percent-decoded first, so a jar under a folder whose name has spaces (%20) still gives a usable
 * file path.
 */
package com.quatetix.devicev4.util;

import java.io.File;
import java.net.URLDecoder;

/**
 * 查找类所在 jar 包（或类目录）所在的目录。
 */
public class JarUtil {

    private final Class<?> clazz;

    public JarUtil(Class<?> clazz) {
        this.clazz = clazz;
    }

    /** jar 所在目录（类目录时为其本身），末尾不带分隔符；失败时返回 "." */
    public String getJarPath() {
        try {
            String path = URLDecoder.decode(clazz.getProtectionDomain().getCodeSource().getLocation().getPath(), "UTF-8");
            File file = new File(path);
            return (file.isFile() ? file.getParentFile() : file).getAbsolutePath();
        } catch (Exception e) {
            return ".";
        }
    }
}
