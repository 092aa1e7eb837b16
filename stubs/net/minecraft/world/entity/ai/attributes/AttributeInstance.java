// Stand-in for Minecraft's AttributeInstance: one entity's value of an attribute; not the game.
package net.minecraft.world.entity.ai.attributes;

public class AttributeInstance {
    private double base;

    public AttributeInstance(double base) { this.base = base; }

    public void setBaseValue(double value) { base = value; }

    /** No modifiers in the stand-in, so the value is the base. */
    public double getValue() { return base; }
}
