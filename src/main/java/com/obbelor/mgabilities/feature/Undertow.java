package com.obbelor.mgabilities.feature;

import com.obbelor.mgabilities.MGErrors;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.common.NeoForgeMod;
import net.neoforged.neoforge.event.entity.living.LivingEntityUseItemEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

import org.jspecify.annotations.Nullable;

/**
 * Tridente con high_dive: tenendolo in uso da accovacciati si attraversano i
 * blocchi volando. Il tuffo finisce rilasciando, su ossidiana o blocchi
 * indistruttibili, restando troppo a lungo fuori dai blocchi o finendo l'aria;
 * all'uscita si viene spostati nel punto libero più vicino.
 */
@EventBusSubscriber(modid = "mgabilities")
public final class Undertow {
    private Undertow() {}

    private static final int BREATH_COST = 1;
    /** Aria recuperata per tick quando la testa non è nei blocchi. */
    private static final int BREATH_REFILL = 4;
    private static final float DIVE_FLY_SPEED = 0.5f;

    /** Ogni quanti tick di tuffo il tridente perde durabilità. */
    private static final int WEAR_INTERVAL = 20;

    /** Raggio massimo (Chebyshev) di ricerca di un punto libero all'uscita. */
    private static final int EJECT_RANGE = 6;

    /** Tick consecutivi fuori dai blocchi prima che il tuffo finisca. */
    private static final int OUTSIDE_LIMIT = 20;

    private static final Identifier DIVE_MODIFIER = Identifier.fromNamespaceAndPath("mgabilities", "undertow");

    /** Stato del tuffo: aria residua, velocità di volo precedente e tick fuori dai blocchi. */
    private record Dive(int[] breath, float wasFlySpeed, int[] outside) {}
    /**
     * Separate maps keep a client and a server in the same JVM from sharing dive state for the
     * same UUID.
     */
    private static final Map<UUID, Dive> DIVING_CLIENT = new HashMap<>();
    private static final Map<UUID, Dive> DIVING_SERVER = new HashMap<>();

    /** Se il giocatore è in tuffo. */
    public static boolean isSwimming(Player player) {
        return diving(player).containsKey(player.getUUID());
    }

    /** Client e server tengono ciascuno il proprio stato. */
    private static Map<UUID, Dive> diving(Player player) {
        return player.level().isClientSide() ? DIVING_CLIENT : DIVING_SERVER;
    }

    @SubscribeEvent
    static void onUseTick(LivingEntityUseItemEvent.Tick event) {
        MGErrors.guard("Undertow.onUseTick", () -> {
        if (!(event.getEntity() instanceof Player player) || !event.getItem().is(Items.TRIDENT)) return;
        if (!HighEnchants.has(event.getItem(), "high_dive")) return;

        Dive dive = diving(player).get(player.getUUID());
        if (dive == null) {
            // Il tuffo inizia solo da accovacciati
            if (!player.isShiftKeyDown()) return;
            dive = begin(player);
        }
        int[] breath = dive.breath();

        // Il corpo attraversa i blocchi
        player.noPhysics = true;
        setFlying(player, true);

        // Conta i tick con la testa fuori dai blocchi; ogni tuffo riparte da zero.
        int[] outside = dive.outside();
        // The counter resets whenever the head is buried. It ends the dive on the 21st consecutive
        // tick outside.
        outside[0] = buried(player)
                ? 0
                : outside[0] + 1;
        if (outside[0] > OUTSIDE_LIMIT) {
            end(player);
            return;
        }

        Level level = player.level();
        BlockPos head = player.blockPosition();
        // This checks the block at the feet position, while buried checks the eye block.
        if (blocked(level, head)) {
            end(player);
            return;
        }

        // Nei blocchi l'aria cala, fuori si ricarica, mai oltre il massimo.
        breath[0] = buried(player)
                ? breath[0] - BREATH_COST
                : Math.min(player.getMaxAirSupply(), breath[0] + BREATH_REFILL);
        // The shown air is clamped at 0. The dive ends as soon as breath reaches 0.
        player.setAirSupply(Math.max(0, breath[0]));
        if (breath[0] <= 0) {
            end(player);
            return;
        }

        // Usura periodica, solo lato server
        if (!player.level().isClientSide() && player.tickCount % WEAR_INTERVAL == 0) {
            event.getItem().hurtAndBreak(1, player,
                    player.getUsedItemHand() == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
        }
        });
    }

    /** Il tuffo finisce appena il tridente non è più in uso. */
    @SubscribeEvent
    static void onPlayerTick(PlayerTickEvent.Post event) {
        if (DIVING_CLIENT.isEmpty() && DIVING_SERVER.isEmpty()) return; // nessuno in tuffo
        MGErrors.guard("Undertow.onPlayerTick", () -> {
            Player player = event.getEntity();
            if (!diving(player).containsKey(player.getUUID())) return;
            if (!holding(player)) {
                end(player);
            }
        });
    }

    private static void setFlying(Player player, boolean want) {
        AttributeInstance flight = player.getAttribute(NeoForgeMod.CREATIVE_FLIGHT);
        boolean has = flight != null && flight.getModifier(DIVE_MODIFIER) != null;
        if (want && !has && flight != null) {
            flight.addTransientModifier(new AttributeModifier(DIVE_MODIFIER, 1.0, AttributeModifier.Operation.ADD_VALUE));
        } else if (!want && has) {
            flight.removeModifier(DIVE_MODIFIER);
        }
        // flying is written only when it changes. When turning flight off, creative and spectator
        // players keep flying.
        if (want != player.getAbilities().flying && (want || !(player.isCreative() || player.isSpectator()))) {
            player.getAbilities().flying = want;
            player.onUpdateAbilities();
        }
    }

    private static boolean holding(Player player) {
        if (!player.isUsingItem()) return false;
        ItemStack using = player.getUseItem();
        return using.is(Items.TRIDENT) && HighEnchants.has(using, "high_dive");
    }

    /** Testa dentro un blocco soffocante. */
    private static boolean buried(Player player) {
        // The eye position, not the feet, decides whether the player is buried.
        BlockPos eye = BlockPos.containing(player.getEyePosition());
        return player.level().getBlockState(eye).isSuffocating(player.level(), eye);
    }

    private static Dive begin(Player player) {
        // Breath starts from the player's current air supply, not from the maximum.
        Dive dive = new Dive(new int[]{ player.getAirSupply() },
                player.getAbilities().getFlyingSpeed(), new int[]{0});
        diving(player).put(player.getUUID(), dive);
        player.getAbilities().setFlyingSpeed(DIVE_FLY_SPEED);
        player.noPhysics = true;
        setFlying(player, true);
        player.level().playSound(null, player.blockPosition(), SoundEvents.TRIDENT_RIPTIDE_1.value(), SoundSource.PLAYERS, 0.6f, 1.4f);
        return dive;
    }

    private static void end(Player player) {
        // Missing dive state is tolerated. Physics, flight, fall distance and ejection are still
        // reset.
        Dive dive = diving(player).remove(player.getUUID());
        if (dive != null) {
            player.getAbilities().setFlyingSpeed(dive.wasFlySpeed());
        }
        player.noPhysics = false;
        setFlying(player, false);
        player.stopUsingItem();
        // Niente danno da caduta all'uscita.
        player.resetFallDistance();

        // Ancora dentro i blocchi: spostamento nel punto libero più vicino o in superficie
        if (!player.level().noCollision(player, player.getBoundingBox())) {
            BlockPos free = freeSpot(player);
            if (free == null) {
                free = surface(player);
            }
            if (free != null) {
                player.teleportTo(free.getX() + 0.5, free.getY(), free.getZ() + 0.5);
            } else {
                // With no free spot the player keeps noPhysics but has no dive entry, so no tick
                // re-ends it.
                player.noPhysics = true; // nessun punto libero: resta senza collisioni
            }
        }
    }

    /** Primo punto libero nella colonna sopra il giocatore, fino al limite del mondo. */
    private static @Nullable BlockPos surface(Player player) {
        BlockPos origin = player.blockPosition();
        // The search runs up to getMaxY inclusive, in the player's own column.
        for (int y = origin.getY() + 1; y <= player.level().getMaxY(); y++) {
            BlockPos spot = new BlockPos(origin.getX(), y, origin.getZ());
            // The box is moved so its bottom centre sits at the centre of the candidate block.
            if (player.level().noCollision(player, player.getBoundingBox().move(spot.getX() + 0.5 - player.getX(), spot.getY() - player.getY(), spot.getZ() + 0.5 - player.getZ()))) {
                return spot;
            }
        }
        return null;
    }

    /** Blocchi che fermano il tuffo: ossidiana e blocchi indistruttibili. */
    private static boolean blocked(Level level, BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        return state.is(Blocks.OBSIDIAN)
                || state.is(Blocks.CRYING_OBSIDIAN)
                || state.getDestroySpeed(level, pos) < 0; // indistruttibili, come la bedrock
    }

    /** Punto libero più vicino, a gusci crescenti, dall'alto verso il basso. */
    private static @Nullable BlockPos freeSpot(Player player) {
        BlockPos origin = player.blockPosition();
        // Shells grow from radius 1 to 6. Within a shell, higher layers are tried first, so nearer
        // and higher spots win.
        for (int radius = 1; radius <= EJECT_RANGE; radius++) {
            for (int dy = radius; dy >= -radius; dy--) {
                for (int dx = -radius; dx <= radius; dx++) {
                    for (int dz = -radius; dz <= radius; dz++) {
                        // Only cells on the shell surface are tested. Inner cells were already
                        // tried at smaller radii.
                        if (Math.max(Math.abs(dx), Math.max(Math.abs(dy), Math.abs(dz))) != radius) continue;
                        BlockPos spot = origin.offset(dx, dy, dz);
                        if (player.level().noCollision(player, player.getBoundingBox().move(spot.getX() + 0.5 - player.getX(), spot.getY() - player.getY(), spot.getZ() + 0.5 - player.getZ()))) {
                            return spot;
                        }
                    }
                }
            }
        }
        return null;
    }

    /** Rilasciare il tridente in tuffo chiude il tuffo invece del lancio. */
    @SubscribeEvent
    static void onRelease(LivingEntityUseItemEvent.Stop event) {
        MGErrors.guard("Undertow.onRelease", () -> {
            if (!(event.getEntity() instanceof Player player)) return;
            if (diving(player).containsKey(player.getUUID())) {
                // Cancelling the stop event keeps the trident from being thrown when a dive is
                // released.
                event.setCanceled(true); // niente lancio
                end(player);
            }
        });
    }

    /** Niente danno da soffocamento nei blocchi durante il tuffo. */
    @SubscribeEvent
    static void onHurt(LivingIncomingDamageEvent event) {
        if (DIVING_CLIENT.isEmpty() && DIVING_SERVER.isEmpty()) return;
        MGErrors.guard("Undertow.onHurt", () -> {
            if (!(event.getEntity() instanceof Player player)) return;
            // Only in-wall suffocation damage is cancelled. All other damage still applies while
            // diving.
            if (diving(player).containsKey(player.getUUID()) && event.getSource().is(DamageTypes.IN_WALL)) {
                event.setCanceled(true);
            }
        });
    }

    @SubscribeEvent
    static void onLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        MGErrors.guard("Undertow.onLoggedOut", () -> {
        // Ending the dive on logout restores the saved fly speed and flight state before the
        // player leaves.
        if (diving(event.getEntity()).containsKey(event.getEntity().getUUID())) end(event.getEntity());
        });
    }
}
