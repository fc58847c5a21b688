// Stand-in for Mojang's CompareOp (not served here).
package com.mojang.blaze3d.platform;

public enum CompareOp {
    ALWAYS_PASS, LESS_THAN, LESS_THAN_OR_EQUAL, EQUAL, NOT_EQUAL, GREATER_THAN_OR_EQUAL, GREATER_THAN, NEVER_PASS
}
