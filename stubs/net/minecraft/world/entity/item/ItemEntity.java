// Stand-in for Minecraft's ItemEntity: a dropped stack that a player picks up once its delay is over; not the game.
package net.minecraft.world.entity.item;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemEntity extends Entity {
    private ItemStack item = ItemStack.EMPTY;
    private int pickupDelay;

    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) { super(type, level); }

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        this(EntityType.ITEM, level);
        setPos(x, y, z);
        item = stack;
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {}

    public ItemStack getItem() { return item; }

    public void setPickUpDelay(int ticks) { pickupDelay = ticks; }

    public int getPickUpDelay() { return pickupDelay; }

    /**
     * Any hit removes it at once; the game's item has 5 health and is discarded only when that
     * runs out.
     */
    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) { discard(); return true; }

    @Override
    public void tick() {
        super.tick();
        if (pickupDelay > 0) { pickupDelay--; return; }
        for (ServerPlayer p : level().getEntitiesOfClass(ServerPlayer.class, getBoundingBox().inflate(1.0))) {
            if (!p.isAlive() || !p.getInventory().add(item)) continue;
            level().print(p.getName().getString() + " picked up " + item);
            discard();
            return;
        }
    }

    @Override
    public String toString() { return "item " + item + " " + position(); }
}
