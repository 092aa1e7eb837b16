// Stand-in for Minecraft's Commands: only "summon <id> <x> <y> <z>", with ~ relative coordinates; not the game.
package net.minecraft.commands;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.phys.Vec3;

public class Commands {
    public void performPrefixedCommand(CommandSourceStack source, String command) {
        String[] a = (command.startsWith("/") ? command.substring(1) : command).trim().split("\\s+");
        if (!a[0].equals("summon") || a.length != 2 && a.length != 5) {
            source.getLevel().print("Unknown or incomplete command: " + command);
            return;
        }
        EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.getValue(Identifier.parse(a[1]));
        if (type == null) {
            source.getLevel().print("Unknown entity: " + a[1]);
            return;
        }
        Vec3 at = source.getPosition();
        Entity e = type.create(source.getLevel(), EntitySpawnReason.COMMAND);
        if (a.length == 5) at = new Vec3(coord(a[2], at.x), coord(a[3], at.y), coord(a[4], at.z));
        e.snapTo(at.x, at.y, at.z, 0, 0);
        source.getLevel().addFreshEntity(e);
    }

    /**
     * Only ~ and plain numbers are read; the game also accepts ^ local coordinates, which here
     * throw NumberFormatException.
     */
    private static double coord(String s, double base) {
        return s.startsWith("~") ? base + (s.length() > 1 ? Double.parseDouble(s.substring(1)) : 0) : Double.parseDouble(s);
    }
}
