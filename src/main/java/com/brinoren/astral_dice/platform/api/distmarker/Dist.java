package com.brinoren.astral_dice.platform.api.distmarker;

/**
 * Represents which side of a distribution the code is present on.
 */
public enum Dist
{
    /**
     * Client side only.
     */
    CLIENT,

    /**
     * Dedicated server side only.
     */
    DEDICATED_SERVER,
}
