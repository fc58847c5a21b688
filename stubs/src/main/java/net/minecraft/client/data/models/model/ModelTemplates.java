// Stand-in for Minecraft's ModelTemplates (not served here).
package net.minecraft.client.data.models.model;

import net.minecraft.resources.Identifier;

public final class ModelTemplates {
    /**
     * Parent only; vanilla's template also requires layer0.
     */
    public static final ModelTemplate FLAT_ITEM = new ModelTemplate(Identifier.withDefaultNamespace("item/generated"));
    public static final ModelTemplate FLAT_HANDHELD_ITEM = new ModelTemplate(Identifier.withDefaultNamespace("item/handheld"));

    private ModelTemplates() {
    }
}
