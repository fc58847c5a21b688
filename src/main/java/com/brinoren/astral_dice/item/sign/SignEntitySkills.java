package com.brinoren.astral_dice.item.sign;

import net.minecraft.world.entity.LivingEntity;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Logging helpers for the result of a sign's entity-form active skill.
 */
public final class SignEntitySkills {

    private static final Logger LOGGER = LoggerFactory.getLogger(SignEntitySkills.class);

    private SignEntitySkills() {}

    /** Log a successful activation and return {@code true}. */
    public static boolean ok(String signId, LivingEntity owner, int durationTicks) {
        // Always true, so an activation can end with return ok(...); the owner's display name is
        // logged, not its UUID.
        LOGGER.info("AP_SIGN_ACTIVE_ENTITY: sign={}:owner={}:duration={}",
                signId, owner.getName().getString(), durationTicks);
        return true;
    }

    /** Log the denial reason so silent failures are observable. */
    public static boolean deny(String signId, LivingEntity owner, String reason) {
        // Always false, mirroring ok; here the reason comes before the owner.
        LOGGER.info("AP_SIGN_ACTIVE_ENTITY_DENIED: sign={}:reason={}:owner={}",
                signId, reason, owner.getName().getString());
        return false;
    }
}
