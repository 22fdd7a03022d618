package com.cybenia.common.util.encoder;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StrUtil {

    /**
     * The chars at even positions (0, 2, 4, ...): "abcdef" gives "ace".
     */
    public static String getEvenStr(String text) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < text.length(); i += 2) {
            sb.append(text.charAt(i));
        }
        return sb.toString();
    }

    /**
     * The text after the first match of regex, trimmed; the whole text when nothing matches.
     * matchStr(".*?qq：", "help qq：12345") gives "12345".
     */
    public static String matchStr(String regex, String text) {
        Matcher matcher = Pattern.compile(regex).matcher(text);
        if (matcher.find()) {
            return text.substring(matcher.end()).trim();
        }
        return text;
    }
}
