// Stand-in for NeoForge's ModConfigSpec (not served here): plain working replacement, members the mod calls.
package net.neoforged.neoforge.common;

import java.util.function.Supplier;
import net.neoforged.fml.config.IConfigSpec;

/** A config spec: values keep their defaults unless set (there is no config file here). */
public final class ModConfigSpec implements IConfigSpec {
    private ModConfigSpec() {}

    public static final class Builder {
        public Builder comment(String... lines) {
            return this;
        }

        public BooleanValue define(String path, boolean defaultValue) {
            return new BooleanValue(defaultValue);
        }

        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            return new IntValue(defaultValue);
        }

        public DoubleValue defineInRange(String path, double defaultValue, double min, double max) {
            return new DoubleValue(defaultValue);
        }

        public ModConfigSpec build() {
            return new ModConfigSpec();
        }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        private volatile T value;

        ConfigValue(T defaultValue) {
            this.value = defaultValue;
        }

        @Override
        public T get() {
            return value;
        }

        /** Host/test helper: sets the value as an edited config file would. */
        public void set(T newValue) {
            value = newValue;
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(boolean defaultValue) {
            super(defaultValue);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(int defaultValue) {
            super(defaultValue);
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(double defaultValue) {
            super(defaultValue);
        }
    }
}
