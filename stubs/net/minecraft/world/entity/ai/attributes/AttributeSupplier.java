// Stand-in for Minecraft's AttributeSupplier: the attribute defaults of an entity type; not the game.
package net.minecraft.world.entity.ai.attributes;

import java.util.HashMap;
import java.util.Map;

public final class AttributeSupplier {
    private final Map<Attribute, Double> values;

    private AttributeSupplier(Map<Attribute, Double> values) { this.values = Map.copyOf(values); }

    public Map<Attribute, Double> values() { return values; }

    public static final class Builder {
        private final Map<Attribute, Double> values = new HashMap<>();

        public Builder add(Attribute a) { return add(a, a.defaultValue()); }

        public Builder add(Attribute a, double value) { values.put(a, value); return this; }

        public AttributeSupplier build() { return new AttributeSupplier(values); }
    }
}
