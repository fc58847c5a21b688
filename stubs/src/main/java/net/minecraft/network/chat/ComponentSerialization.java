// Stand-in for Minecraft's ComponentSerialization (not served here): text/translate/with/colour/extra, as JSON-like maps.
package net.minecraft.network.chat;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import io.netty.buffer.ByteBuf;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

public final class ComponentSerialization {
    /**
     * Only literal and translatable contents, with colour and five formats, are covered;
     * Minecraft's codec also handles other contents, events, font and insertion.
     */
    public static final Codec<Component> CODEC = new Codec<>() {
        @Override
        public <T> DataResult<T> encode(Component input, DynamicOps<T> ops, T prefix) {
            return DataResult.success(write(ops, input));
        }

        @Override
        public <T> DataResult<Component> parse(DynamicOps<T> ops, T input) {
            return read(ops, input);
        }
    };
    /**
     * Sends JSON text on the wire, where Minecraft's STREAM_CODEC sends NBT with registry access.
     */
    public static final StreamCodec<ByteBuf, Component> STREAM_CODEC = ByteBufCodecs.fromCodec(CODEC);

    private ComponentSerialization() {}

    private static <T> T write(DynamicOps<T> ops, Component c) {
        Map<String, T> map = new LinkedHashMap<>();
        if (c.getContents() instanceof TranslatableContents t) {
            map.put("translate", ops.createString(t.getKey()));
            if (t.getFallback() != null) map.put("fallback", ops.createString(t.getFallback()));
            if (t.getArgs().length > 0) {
                List<T> args = new ArrayList<>();
                for (Object a : t.getArgs()) {
                    args.add(a instanceof Component ac ? write(ops, ac) : a instanceof Number n ? ops.createNumeric(n)
                            : a instanceof Boolean b ? ops.createBoolean(b) : ops.createString(String.valueOf(a)));
                }
                map.put("with", ops.createList(args.stream()));
            }
        } else {
            map.put("text", ops.createString(c.getContents().resolve()));
        }
        Style s = c.getStyle();
        // Written as an int, where Minecraft writes the colour as a string.
        if (s.getColor() != null) map.put("color", ops.createInt(s.getColor().getValue()));
        // Only true is written; Minecraft also keeps an explicit false.
        if (s.isBold()) map.put("bold", ops.createBoolean(true));
        if (s.isItalic()) map.put("italic", ops.createBoolean(true));
        if (s.isUnderlined()) map.put("underlined", ops.createBoolean(true));
        if (s.isStrikethrough()) map.put("strikethrough", ops.createBoolean(true));
        if (s.isObfuscated()) map.put("obfuscated", ops.createBoolean(true));
        if (!c.getSiblings().isEmpty()) map.put("extra", ops.createList(c.getSiblings().stream().map(x -> write(ops, x))));
        return ops.createMap(map);
    }

    private static <T> DataResult<Component> read(DynamicOps<T> ops, T input) {
        DataResult<String> plain = ops.getStringValue(input);
        // A string becomes a literal, but a list, which Minecraft's codec also accepts, fails
        // here.
        if (plain.isSuccess()) return DataResult.success(Component.literal(plain.getOrThrow()));
        return ops.getMap(input).flatMap(map -> {
            MutableComponent c;
            if (map.containsKey("translate")) {
                String key = ops.getStringValue(map.get("translate")).result().orElse("");
                String fallback = map.containsKey("fallback") ? ops.getStringValue(map.get("fallback")).result().orElse(null) : null;
                List<Object> args = new ArrayList<>();
                if (map.containsKey("with")) {
                    ops.getStream(map.get("with")).result().ifPresent(st -> st.forEach(a -> {
                        DataResult<Map<String, T>> m = ops.getMap(a);
                        if (m.isSuccess()) {
                            args.add(read(ops, a).result().orElse(Component.empty()));
                        } else if (ops.getNumberValue(a).isSuccess() && ops.getStringValue(a).isError()) {
                            args.add(ops.getNumberValue(a).getOrThrow());
                        } else {
                            args.add(ops.getStringValue(a).result().orElse(String.valueOf(a)));
                        }
                    }));
                }
                c = MutableComponent.create(new TranslatableContents(key, fallback, args.toArray()));
            } else {
                c = Component.literal(map.containsKey("text") ? ops.getStringValue(map.get("text")).result().orElse("") : "");
            }
            Style s = Style.EMPTY;
            if (map.containsKey("color")) s = s.withColor(ops.getNumberValue(map.get("color")).result().map(Number::intValue).orElse(0xFFFFFF));
            if (flag(ops, map, "bold")) s = s.withBold(true);
            if (flag(ops, map, "italic")) s = s.withItalic(true);
            if (flag(ops, map, "underlined")) s = s.withUnderlined(true);
            if (flag(ops, map, "strikethrough")) s = s.withStrikethrough(true);
            if (flag(ops, map, "obfuscated")) s = s.withObfuscated(true);
            c.setStyle(s);
            if (map.containsKey("extra")) {
                ops.getStream(map.get("extra")).result().ifPresent(st -> st.forEach(e -> read(ops, e).result().ifPresent(c::append)));
            }
            return DataResult.success((Component) c);
        });
    }

    private static <T> boolean flag(DynamicOps<T> ops, Map<String, T> map, String key) {
        return map.containsKey(key) && ops.getBooleanValue(map.get(key)).result().orElse(false);
    }
}
