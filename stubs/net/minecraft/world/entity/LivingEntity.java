// Stand-in for Minecraft's LivingEntity: only what this mod calls.
package net.minecraft.world.entity;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.CombatRules;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.living.MobEffectEvent;
import org.jspecify.annotations.Nullable;

public abstract class LivingEntity extends Entity {
    private final Map<Attribute, AttributeInstance> attributes = new HashMap<>();
    private final Map<MobEffect, MobEffectInstance> effects = new LinkedHashMap<>();
    private float health;
    private float absorption;
    private ItemStack useItem = ItemStack.EMPTY;
    private InteractionHand usedHand = InteractionHand.MAIN_HAND;
    protected boolean fallFlying;
    public float zza;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        health = getMaxHealth();
    }

    @Override
    public void tick() {
        super.tick();
        if (invulnerableTime > 0) invulnerableTime--;
        effects.values().removeIf(effect -> !effect.tickDown());
        // Dead non-players are removed on their first dead tick here, while Minecraft plays a
        // 20-tick death animation first.
        if (isDeadOrDying() && !(this instanceof Player)) discard();
    }

    @Override
    public boolean isAlive() { return super.isAlive() && !isDeadOrDying(); }

    /** Every registered attribute is present, at its default until modified. */
    public AttributeInstance getAttribute(Holder<Attribute> attribute) {
        // Each entity gets every attribute at its global default here. Minecraft gives each type
        // its own set with its own bases, such as a player's movement speed of 0.1, and null for
        // an attribute the type lacks.
        return attributes.computeIfAbsent(attribute.value(), a -> new AttributeInstance(attribute));
    }

    public double getAttributeValue(Holder<Attribute> attribute) { return getAttribute(attribute).getValue(); }

    public float getHealth() { return health; }
    public void setHealth(float health) { this.health = Math.max(0.0F, Math.min(health, getMaxHealth())); }
    public float getMaxHealth() { return (float) getAttributeValue(Attributes.MAX_HEALTH); }
    /**
     * No LivingHealEvent is posted here, while NeoForge posts one and heals by its amount.
     */
    public void heal(float amount) { if (health > 0.0F) setHealth(health + amount); }
    public boolean isDeadOrDying() { return health <= 0.0F; }
    public float getAbsorptionAmount() { return absorption; }
    public void setAbsorptionAmount(float amount) { absorption = Math.max(0.0F, amount); }

    public boolean hurt(DamageSource source, float amount) {
        return level() instanceof ServerLevel server && hurtServer(server, source, amount);
    }

    public int getArmorValue() { return (int) getAttributeValue(Attributes.ARMOR); }

    /** Posts LivingIncomingDamageEvent (cancellable), takes the damage less armor and Resistance, posts LivingDeathEvent on a lethal hit. */
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        if (isRemoved() || isDeadOrDying()) return false;
        // A hit inside the invulnerable window is refused here, while Minecraft still deals the
        // excess over the last hit. Minecraft also applies shields, protection enchantments and
        // knockback, which this stub skips.
        if (invulnerableTime > 10 && !source.is(DamageTypeTags.BYPASSES_INVULNERABILITY)) return false;
        LivingIncomingDamageEvent event = NeoForge.EVENT_BUS.post(new LivingIncomingDamageEvent(this, source, amount));
        if (event.isCanceled()) return false;
        float left = source.is(DamageTypeTags.BYPASSES_ARMOR) ? event.getAmount() : CombatRules.getDamageAfterAbsorb(
                this, event.getAmount(), source, getArmorValue(), (float) getAttributeValue(Attributes.ARMOR_TOUGHNESS));
        MobEffectInstance resistance = getEffect(MobEffects.RESISTANCE);
        if (resistance != null) left *= Math.max(0.0F, 1.0F - 0.2F * (resistance.getAmplifier() + 1));
        float absorbed = Math.min(absorption, left);
        absorption -= absorbed;
        invulnerableTime = 20;
        setHealth(health - (left - absorbed));
        if (isDeadOrDying()) NeoForge.EVENT_BUS.post(new LivingDeathEvent(this, source));
        return true;
    }

    /** Posts MobEffectEvent.Applicable; DO_NOT_APPLY refuses. A same effect keeps the stronger or longer one. */
    public boolean addEffect(MobEffectInstance instance) {
        MobEffectEvent.Applicable event = NeoForge.EVENT_BUS.post(new MobEffectEvent.Applicable(this, instance));
        if (event.getResult() == MobEffectEvent.Applicable.Result.DO_NOT_APPLY) return false;
        MobEffectInstance old = effects.get(instance.getEffect().value());
        if (old == null) {
            effects.put(instance.getEffect().value(), instance);
            return true;
        }
        return old.update(instance);
    }

    public boolean hasEffect(Holder<MobEffect> effect) { return effects.containsKey(effect.value()); }
    public @Nullable MobEffectInstance getEffect(Holder<MobEffect> effect) { return effects.get(effect.value()); }
    public boolean removeEffect(Holder<MobEffect> effect) { return effects.remove(effect.value()) != null; }

    /**
     * Always empty here, while in Minecraft a mob's slots hold its gear.
     */
    public ItemStack getItemBySlot(EquipmentSlot slot) { return ItemStack.EMPTY; }
    public ItemStack getMainHandItem() { return getItemBySlot(EquipmentSlot.MAINHAND); }

    public ItemStack getItemInHand(InteractionHand hand) {
        return getItemBySlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }

    /** Host-internal: starts using what the hand holds. */
    public void startUsingItem(InteractionHand hand) {
        useItem = getItemInHand(hand);
        usedHand = hand;
    }

    public boolean isUsingItem() { return !useItem.isEmpty(); }
    public ItemStack getUseItem() { return useItem; }
    public InteractionHand getUsedItemHand() { return usedHand; }
    public void stopUsingItem() { useItem = ItemStack.EMPTY; }
    public boolean isBlocking() { return isUsingItem() && useItem.is(Items.SHIELD); }
    public boolean isFallFlying() { return fallFlying; }
}
