// Stand-in for Minecraft's Rarity (not served here). Written as a class with enum-like members, not an enum, so that
// create(..) can stand in for NeoForge's enum extension (extra rarities a mod adds).
package net.minecraft.world.item;

import com.mojang.serialization.Codec;
import io.netty.buffer.ByteBuf;
import java.util.ArrayList;
import java.util.List;
import java.util.function.UnaryOperator;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Style;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

public final class Rarity {
    private static final List<Rarity> VALUES = new ArrayList<>();

    public static final Rarity COMMON = create("COMMON", "common", ChatFormatting.WHITE);
    public static final Rarity UNCOMMON = create("UNCOMMON", "uncommon", ChatFormatting.YELLOW);
    public static final Rarity RARE = create("RARE", "rare", ChatFormatting.AQUA);
    public static final Rarity EPIC = create("EPIC", "epic", ChatFormatting.LIGHT_PURPLE);

    /**
     * An unknown serialized name decodes to COMMON here, while Minecraft's string codec for Rarity
     * reports a decode error instead.
     */
    public static final Codec<Rarity> CODEC = Codec.STRING.xmap(Rarity::bySerializedName, Rarity::getSerializedName);
    /**
     * An id outside the registered range throws IndexOutOfBoundsException in this stub, whereas
     * Minecraft's id map for Rarity falls back to COMMON.
     */
    public static final StreamCodec<ByteBuf, Rarity> STREAM_CODEC = ByteBufCodecs.VAR_INT.map(i -> VALUES.get(i), Rarity::ordinal);

    private final String name;
    private final String serializedName;
    private final int ordinal;
    private final UnaryOperator<Style> styleModifier;
    private final ChatFormatting color;

    private Rarity(String name, String serializedName, int ordinal, UnaryOperator<Style> styleModifier, ChatFormatting color) {
        this.name = name;
        this.serializedName = serializedName;
        this.ordinal = ordinal;
        this.styleModifier = styleModifier;
        this.color = color;
    }

    private static Rarity create(String name, String serializedName, ChatFormatting color) {
        return create(name, serializedName, style -> style.withColor(color), color);
    }

    /** Stands in for NeoForge's enum extension of Rarity (enumextensions.json). */
    public static synchronized Rarity create(String name, String serializedName, UnaryOperator<Style> styleModifier, ChatFormatting color) {
        for (Rarity r : VALUES) if (r.name.equals(name)) throw new IllegalArgumentException("Duplicate rarity " + name);
        Rarity r = new Rarity(name, serializedName, VALUES.size(), styleModifier, color);
        VALUES.add(r);
        return r;
    }

    /** Called by the EnumProxy stand-in: params are (int id, String serializedName, UnaryOperator<Style> style). */
    @SuppressWarnings("unchecked")
    public static Rarity extend(String name, Object... params) {
        // The int id in params[0] is ignored: the ordinal is the number of rarities created so
        // far, so a fifth rarity gets ordinal 4 whatever id it was given.
        return create(name, (String) params[1], (UnaryOperator<Style>) params[2], null);
    }

    public static synchronized Rarity[] values() { return VALUES.toArray(new Rarity[0]); }

    public static synchronized Rarity valueOf(String name) {
        for (Rarity r : VALUES) if (r.name.equals(name)) return r;
        throw new IllegalArgumentException("No rarity " + name);
    }

    private static synchronized Rarity bySerializedName(String s) {
        for (Rarity r : VALUES) if (r.serializedName.equals(s)) return r;
        return COMMON;
    }

    public String name() { return name; }

    public int ordinal() { return ordinal; }

    public String getSerializedName() { return serializedName; }

    /** The colour the style gives (for extended rarities, looked up from their style modifier). */
    public ChatFormatting color() {
        if (color != null) return color;
        var c = styleModifier.apply(Style.EMPTY).getColor();
        for (ChatFormatting f : ChatFormatting.values()) {
            if (c != null && f.isColor() && f.getColor() == c.getValue()) return f;
        }
        return ChatFormatting.WHITE;
    }

    public UnaryOperator<Style> getStyleModifier() { return styleModifier; }

    @Override
    public String toString() { return name; }
}
