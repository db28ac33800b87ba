// Stand-in for the platform SDK's string helper: the login ticket's Base64 decoding.
package com.supersdk.framework.util;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public class StringUtil {
    public static String deBase64fromString(String text) {
        return new String(Base64.getMimeDecoder().decode(text), StandardCharsets.UTF_8);
    }
}
