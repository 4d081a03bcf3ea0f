/*
 * Parses INI text once, in the constructor, into one flat map, and the Read methods afterwards
 * only look it up. Each entry's key is the lower-cased section, a newline, then the lower-cased
 * key. Keys that come before any section header fall under the empty section. Values keep their
 * case and are trimmed.
 */
package com.quatetix.devicev4.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * INI 文件读取：[节]、键=值，# 与 ; 开头为注释，节名与键名不区分大小写。
 */
public class JIniFile {

    private final Map<String, String> values = new HashMap<String, String>();

    public JIniFile(InputStream in) {
        String section = "";
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            for (String line; (line = reader.readLine()) != null;) {
                line = line.trim();
                if (line.startsWith("[") && line.endsWith("]")) {
                    section = line.substring(1, line.length() - 1).trim().toLowerCase();
                } else if (line.indexOf('=') > 0 && !line.startsWith("#") && !line.startsWith(";")) {
                    int eq = line.indexOf('=');
                    // A repeated key overwrites the earlier value, and only the first '=' splits,
                    // so "a=b=c" stores "b=c".
                    values.put(section + "\n" + line.substring(0, eq).trim().toLowerCase(), line.substring(eq + 1).trim());
                }
            }
        } catch (IOException e) {
            // Entries read before the failure stay in the map.
            Logger.getLogger(JIniFile.class.getName()).log(Level.WARNING, "read ini error", e);
        }
    }

    public String ReadString(String section, String key, String def) {
        String value = values.get(section.toLowerCase() + "\n" + key.toLowerCase());
        return value == null ? def : value;
    }

    /** 缺失或不是整数时返回 def */
    public int ReadInteger(String section, String key, int def) {
        try {
            return Integer.parseInt(ReadString(section, key, "").trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }
}
