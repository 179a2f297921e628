// Stand-in for Minecraft's Player: only what this mod calls.
package net.minecraft.world.entity.player;

import java.util.UUID;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.NeoForgeMod;
import net.neoforged.neoforge.event.entity.player.PlayerXpEvent;
import org.jspecify.annotations.Nullable;

public abstract class Player extends LivingEntity {
    public enum BedSleepingProblem { NOT_SAFE, OTHER_PROBLEM }

    private final String name;
    private final Abilities abilities = new Abilities();
    private final FoodData foodData = new FoodData();
    protected Inventory inventory;
    public int experienceLevel;
    public int totalExperience;
    public float experienceProgress;
    public final AbstractContainerMenu inventoryMenu;
    public AbstractContainerMenu containerMenu;
    /** Host-internal: a spectator (the host has no game modes; creative is abilities.instabuild). */
    public boolean spectator;
    private boolean attributeFlight;

    protected Player(Level level, UUID uuid, String name) {
        super(EntityType.PLAYER, level);
        this.uuid = uuid;
        this.name = name;
        this.inventory = new Inventory();
        this.inventoryMenu = new AbstractContainerMenu(null, 0) {
            @Override
            public boolean stillValid(Player player) { return true; }

            // Shift-click moves nothing here, while Minecraft's inventory menu moves the stack
            // between hotbar, main and armor slots.
            @Override
            public ItemStack quickMoveStack(Player player, int index) { return ItemStack.EMPTY; }
        };
        this.containerMenu = inventoryMenu;
    }

    /** Besides the living tick: the creative-flight attribute grants and takes flight when it changes. */
    @Override
    public void tick() {
        super.tick();
        boolean granted = getAttributeValue(NeoForgeMod.CREATIVE_FLIGHT) > 0.0;
        if (granted == attributeFlight) return;
        attributeFlight = granted;
        if (granted) {
            abilities.mayfly = true;
        } else if (!isCreative() && !isSpectator()) {
            abilities.mayfly = false;
            abilities.flying = false;
        }
        onUpdateAbilities();
    }

    public Component getName() { return Component.literal(name); }
    public Inventory getInventory() { return inventory; }
    public Abilities getAbilities() { return abilities; }
    public FoodData getFoodData() { return foodData; }
    public boolean isCreative() { return abilities.instabuild; }
    public boolean isSpectator() { return spectator; }
    public boolean hasInfiniteMaterials() { return isCreative(); }
    public boolean mayFly() { return abilities.mayfly; }

    /** A player's client learns its abilities from the host's twin copy; nothing to send here. */
    public void onUpdateAbilities() {}

    /** Host-internal: opens the elytra. */
    public void startFallFlying() { fallFlying = true; }
    public void stopFallFlying() { fallFlying = false; }

    /** A player's equipment lives in its Inventory (main hand = selected hotbar slot). */
    @Override
    public ItemStack getItemBySlot(EquipmentSlot slot) { return inventory.getEquipment(slot); }

    public void setItemSlot(EquipmentSlot slot, ItemStack stack) { inventory.setEquipment(slot, stack); }

    public boolean addItem(ItemStack stack) { return inventory.add(stack); }

    public @Nullable ItemEntity drop(ItemStack stack, boolean includeThrowerName) {
        // Spawns the item motionless, without a thrower or pickup delay, and ignores
        // includeThrowerName. Minecraft throws it where the player looks and delays its pickup.
        if (stack.isEmpty()) return null;
        ItemEntity entity = new ItemEntity(level(), getX(), getEyePosition().y - 0.3, getZ(), stack);
        level().addFreshEntity(entity);
        return entity;
    }

    /** Arrows for a bow or crossbow: off hand first, then the inventory; creative players never run out. */
    public ItemStack getProjectile(ItemStack weapon) {
        // Only plain arrows count here, from the off hand or inventory. Minecraft also checks the
        // main hand, takes spectral and tipped arrows, and takes fireworks for a crossbow.
        if (!weapon.is(Items.BOW) && !weapon.is(Items.CROSSBOW)) return ItemStack.EMPTY;
        if (getItemBySlot(EquipmentSlot.OFFHAND).is(Items.ARROW)) return getItemBySlot(EquipmentSlot.OFFHAND);
        for (ItemStack stack : inventory.getNonEquipmentItems()) {
            if (stack.is(Items.ARROW)) return stack;
        }
        return hasInfiniteMaterials() ? new ItemStack(Items.ARROW) : ItemStack.EMPTY;
    }

    public void giveExperienceLevels(int levels) {
        experienceLevel += levels;
        if (experienceLevel < 0) {
            experienceLevel = 0;
            experienceProgress = 0.0F;
            totalExperience = 0;
        }
    }

    /** Posts PlayerXpEvent.XpChange; a cancelled change gives nothing, else its (maybe changed) amount is added. */
    public void giveExperiencePoints(int amount) {
        PlayerXpEvent.XpChange event = NeoForge.EVENT_BUS.post(new PlayerXpEvent.XpChange(this, amount));
        if (event.isCanceled()) return;
        amount = event.getAmount();
        totalExperience = Math.max(0, totalExperience + amount);
        experienceProgress += (float) amount / xpNeededForNextLevel();
        while (experienceProgress >= 1.0F) {
            float rest = (experienceProgress - 1.0F) * xpNeededForNextLevel();
            giveExperienceLevels(1);
            experienceProgress = rest / xpNeededForNextLevel();
        }
        while (experienceProgress < 0.0F && experienceLevel > 0) {
            float owed = experienceProgress * xpNeededForNextLevel();
            giveExperienceLevels(-1);
            experienceProgress = 1.0F + owed / xpNeededForNextLevel();
        }
        experienceProgress = Math.max(0.0F, experienceProgress);
    }

    private int xpNeededForNextLevel() {
        if (experienceLevel >= 30) return 112 + (experienceLevel - 30) * 9;
        return experienceLevel >= 15 ? 37 + (experienceLevel - 15) * 5 : 7 + experienceLevel * 2;
    }
}
