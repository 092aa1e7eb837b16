// Stand-in for Minecraft's AttributeMap: an entity's attribute values; not the game.
package net.minecraft.world.entity.ai.attributes;

import java.util.HashMap;
import java.util.Map;

public class AttributeMap {
    private final Map<Attribute, AttributeInstance> instances = new HashMap<>();

    public AttributeMap(AttributeSupplier supplier) {
        supplier.values().forEach((a, v) -> instances.put(a, new AttributeInstance(v)));
    }

    /** Null when the entity type has no such attribute. */
    public AttributeInstance getInstance(Attribute a) { return instances.get(a); }

    public double getValue(Attribute a) {
        AttributeInstance i = instances.get(a);
        if (i == null) throw new IllegalArgumentException("No attribute " + a.name());
        return i.getValue();
    }
}
