/*
 * Validates namespace:path resource ids against a fixed character set. isValid splits the string
 * at its single colon and checks each side with isValidPart, which allows a slash only in the
 * path. require wraps isValid and throws with the caller's field name.
 */
package com.brinoren.astral_dice.data;

/**
 * 严格的 {@code namespace:path} 资源 id 校验。
 *
 * <p>把整串 id 拆成 namespace / path 两段，任一非法字符、空段、首尾斜杠或多余冒号都判为非法；
 * 只有 path 段允许 {@code /}。
 */
public final class ResourceId {
    private ResourceId() {
    }

    /** 校验并返回原串；非法时抛 {@link IllegalArgumentException}。 */
    public static String require(String value, String where) {
        if (!isValid(value)) {
            throw new IllegalArgumentException(where + " 不是合法资源 id: " + value);
        }
        return value;
    }

    public static boolean isValid(String value) {
        if (value == null) {
            return false;
        }
        int colon = value.indexOf(':');
        // colon <= 0 covers both a missing colon (-1) and an empty namespace. The other tests
        // reject an empty path and a second colon, so mc:, :x and a:b:c all fail.
        if (colon <= 0 || colon == value.length() - 1 || value.indexOf(':', colon + 1) >= 0) {
            return false;
        }
        return isValidPart(value.substring(0, colon), false)
                && isValidPart(value.substring(colon + 1), true);
    }

    private static boolean isValidPart(String part, boolean allowSlash) {
        // Edge slashes are checked before the loop, so minecraft:/chests and minecraft:chests/
        // fail even though / is allowed inside the path.
        if (part.isEmpty() || part.charAt(0) == '/' || part.charAt(part.length() - 1) == '/') {
            return false;
        }
        for (int i = 0; i < part.length(); i++) {
            char c = part.charAt(i);
            boolean ok = (c >= 'a' && c <= 'z')
                    || (c >= '0' && c <= '9')
                    || c == '_' || c == '-' || c == '.'
                    || (allowSlash && c == '/');
            if (!ok) {
                return false;
            }
        }
        return true;
    }
}
