package com.obbelor.mgabilities.feature;

import com.obbelor.mgabilities.MGErrors;
import com.obbelor.mgabilities.network.SkyAreaPayload;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.arrow.AbstractArrow;
import net.minecraft.world.entity.projectile.arrow.ThrownTrident;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.common.NeoForgeMod;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

import org.jspecify.annotations.Nullable;

/**
 * Tridente lanciato: quando si pianta resta fermo e attorno nasce un'area di
 * 20 blocchi in cui il padrone può volare; recuperando il tridente l'area si
 * chiude.
 *
 * <p>Il tridente vola normalmente, ma appena è fermo viene tenuto fermo
 * ({@link ThrownTrident#lerpMotion}) e il pickup resta quello originale solo se
 * ha un padrone. Alla chiusura torna recuperabile col pickup originale.
 */
@EventBusSubscriber(modid = "mgabilities")
public final class TridentArea {
    private TridentArea() {}

    private static final double RADIUS = 20.0;
    private static final int FALL_GRACE = 100;

    private static final int SHOW_INTERVAL = 10;
    private static final int SHOW_POINTS = 48;
    private static final int SHOW_EYE_POINTS = 24;
    private static final double SHOW_EYE_FROM = 4.0;
    private static final int SHOW_PILLAR = 6;
    private static final int OPENING_TICKS = 15;
    private static final int RING_COLOR = 0x8FD8FF;
    private static final float RING_SIZE = 1.0f;
    private static final Identifier SKY_MODIFIER = Identifier.fromNamespaceAndPath("mgabilities", "sky_area");

    /** Tick fuori dall'area prima del richiamo automatico del tridente. */
    private static final int LEAVE_GRACE = 40;
    private static final long NOT_YET = Long.MIN_VALUE;

    /**
     * The opened and outside one-element arrays let the tick loop update timestamps in place
     * inside the immutable record. NOT_YET means unset. pickup is the trident's pickup mode
     * at throw time and is put back on close.
     */
    private record Area(UUID trident, int tridentId, long[] opened, long[] outside, AbstractArrow.Pickup pickup) {}
    /**
     * Keyed by owner UUID, so each owner has at most one area. Only server-side handlers touch it.
     */
    private static final Map<UUID, Area> AREAS = new HashMap<>();

    @SubscribeEvent
    static void onThrown(EntityJoinLevelEvent event) {
        MGErrors.guard("TridentArea.onThrown", () -> {
        // The client copy of the trident is ignored, so areas exist only on the server.
        if (!(event.getEntity() instanceof ThrownTrident trident) || trident.level().isClientSide()) return;
        if (!(trident.getOwner() instanceof Player owner)) return;
        if (!HighEnchants.has(trident.getPickupItemStackOrigin(), "high_sky")) return;

        // Uno solo per utente: un nuovo lancio rimpiazza il precedente.
        close(owner.getUUID(), owner instanceof ServerPlayer s ? s : null);
        // Both timestamps start unset. The area opens only once the trident has stopped moving.
        AREAS.put(owner.getUUID(), new Area(trident.getUUID(), trident.getId(), new long[]{NOT_YET}, new long[]{NOT_YET}, trident.pickup));
        });
    }

    @SubscribeEvent
    static void onServerTick(ServerTickEvent.Post event) {
        // Cheap early exit before the guard lambda is built.
        if (AREAS.isEmpty()) return;
        MGErrors.guard("TridentArea.onServerTick", () -> {
        // The overworld game time is the one clock for every area, so timestamps stay comparable
        // whichever dimension the trident is in.
        long now = event.getServer().overworld().getGameTime();
        // Recalls are run after the loop because recall calls close, which removes from AREAS.
        // Removing any other way than through it.remove during iteration would throw
        // ConcurrentModificationException.
        List<ServerPlayer> recallAfter = new ArrayList<>();
        for (var it = AREAS.entrySet().iterator(); it.hasNext();) {
            var entry = it.next();
            ServerPlayer owner = event.getServer().getPlayerList().getPlayer(entry.getKey());
            ThrownTrident trident = tridentOf(event.getServer(), entry.getValue());

            // The owner may be offline here and null, which revokeSky accepts. The area is removed
            // through the iterator.
            if (trident == null) { // recuperato, rubato o distrutto
                revokeSky(owner);
                tellClosed(event.getServer(), entry.getValue());
                it.remove();
                continue;
            }
            // No area logic runs and no flight is granted while the trident is still moving.
            if (!stuck(trident)) continue; // ancora in volo

            // Motion is zeroed every tick so the trident stays pinned where it stuck.
            keepAlive(trident);
            Area area = entry.getValue();
            guardPickup(trident, area);

            // Padrone lontano dal tridente troppo a lungo: richiamo.
            if (owner != null && area.opened()[0] != NOT_YET) {
                // Another dimension counts as out of range. Comparing with RADIUS squared means
                // no square root is needed.
                boolean outOfRange = owner.level() != trident.level()
                        || owner.distanceToSqr(trident) > RADIUS * RADIUS;
                if (!outOfRange) {
                    area.outside()[0] = NOT_YET; // rientrato
                } else if (area.outside()[0] == NOT_YET) {
                    area.outside()[0] = now; // appena uscito
                } else if (now - area.outside()[0] >= LEAVE_GRACE) {
                    recallAfter.add(owner);
                    continue; // chiuso nel recall: niente apertura
                }
            }

            // This runs once per area, because opened stays set afterwards. The packet and sound
            // are therefore sent only once.
            if (area.opened()[0] == NOT_YET && trident.level() instanceof ServerLevel level) {
                area.opened()[0] = now; // inizio apertura
                tell(level, trident, RADIUS);
                level.playSound(null, trident.blockPosition(), SoundEvents.BEACON_ACTIVATE, SoundSource.PLAYERS, 0.7f, 1.6f);
            }
        }
        for (ServerPlayer out : recallAfter) {
            recall(out);
        }
        });
    }

    /**
     * Block to chunk coordinates via >> 4: x = 37 gives chunk 2, x = -1 gives chunk -1. A radius
     * of 0 tells clients the area is closed.
     */
    private static void tell(ServerLevel level, ThrownTrident trident, double radius) {
        PacketDistributor.sendToPlayersTrackingChunk(level,
                new ChunkPos(trident.blockPosition().getX() >> 4, trident.blockPosition().getZ() >> 4),
                new SkyAreaPayload(trident.getId(), trident.getX(), trident.getY(), trident.getZ(), radius));
    }

    @SubscribeEvent
    static void onPlayerTick(PlayerTickEvent.Post event) {
        if (AREAS.isEmpty()) return; // vale per chiunque SENZA alloc per tick
        MGErrors.guard("TridentArea.onPlayerTick", () -> {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;

        Area area = AREAS.get(player.getUUID());
        ThrownTrident trident = area == null ? null : tridentOf(player.level().getServer(), area);
        // Flight requires a living, stuck trident in the player's dimension within RADIUS. The
        // squared comparison is 400.
        boolean inside = trident != null && stuck(trident) && trident.level() == player.level()
                && player.distanceToSqr(trident) <= RADIUS * RADIUS;
        if (inside) {
            grantSky(player);
        } else {
            revokeSky(player); // recuperato/fuori/andato: fine volo
        }
        });
    }

    private static void grantSky(ServerPlayer player) {
        AttributeInstance flight = player.getAttribute(NeoForgeMod.CREATIVE_FLIGHT);
        // The presence check keeps the modifier from being added twice with the same id.
        if (flight != null && flight.getModifier(SKY_MODIFIER) == null) {
            flight.addTransientModifier(new AttributeModifier(SKY_MODIFIER, 1.0, AttributeModifier.Operation.ADD_VALUE));
        }
    }

    private static void revokeSky(@Nullable ServerPlayer player) {
        if (player == null) return;
        AttributeInstance flight = player.getAttribute(NeoForgeMod.CREATIVE_FLIGHT);
        // Slow falling is applied only when the modifier is actually removed. That makes it happen
        // once at the transition, not every tick the player spends outside.
        if (flight != null && flight.getModifier(SKY_MODIFIER) != null) {
            flight.removeModifier(SKY_MODIFIER);
            // via dall'area mentre volava: niente piombata per la grazia di 5s dello slow falling
            if (!player.onGround() && !player.isCreative() && !player.isSpectator()) {
                // FALL_GRACE ticks are the 5 seconds of slow falling.
                player.addEffect(new MobEffectInstance(MobEffects.SLOW_FALLING, FALL_GRACE, 0, false, true));
            }
        }
    }

    @SubscribeEvent
    static void onLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        MGErrors.guard("TridentArea.onLoggedOut", () -> {
        if (event.getEntity() instanceof ServerPlayer player) {
            close(player.getUUID(), player);
        }
        });
    }

    /** Chiude l'area: il tridente torna recuperabile e il volo si spegne. */
    private static void close(UUID owner, @Nullable ServerPlayer player) {
        // Without an area this does nothing, so calling it before each new throw is harmless.
        Area gone = AREAS.remove(owner);
        if (gone == null) return;
        revokeSky(player);
        // With no online player the pickup mode is not restored here and no closing packet is
        // sent.
        if (player != null) {
            ThrownTrident trident = tridentOf(player.level().getServer(), gone);
            if (trident != null) {
                trident.pickup = gone.pickup();
            }
            tellClosed(player.level().getServer(), gone);
        }
    }

    private static void tellClosed(@Nullable MinecraftServer server, Area area) {
        ThrownTrident trident = tridentOf(server, area);
        if (trident != null && trident.level() instanceof ServerLevel level) {
            tell(level, trident, 0);
            return;
        }
        // tridente sparito: niente coordinate, chiusura a tutti
        if (server != null) {
            for (ServerLevel level : server.getAllLevels()) {
                PacketDistributor.sendToAllPlayers(new SkyAreaPayload(area.tridentId(), 0, 0, 0, 0));
                break;
            }
        }
    }

    /** Richiamo: il tridente torna in inventario (o a terra) e l'area si chiude. */
    public static boolean recall(ServerPlayer player) {
        Area area = AREAS.get(player.getUUID());
        ThrownTrident trident = area == null ? null : tridentOf(player.level().getServer(), area);
        if (trident == null) return false;
        // The stack is copied before the trident is discarded.
        ItemStack stack = trident.getPickupItemStackOrigin().copy();
        if (!player.addItem(stack)) {
            player.drop(stack, false);
        }
        trident.discard();
        // The trident is discarded first, so close finds no trident. Because of that, close skips
        // the pickup restore and sends the closing payload to all players.
        close(player.getUUID(), player);
        player.level().playSound(null, player.blockPosition(), SoundEvents.TRIDENT_RETURN, SoundSource.PLAYERS, 0.8f, 1.2f);
        return true;
    }

    private static void keepAlive(ThrownTrident trident) {
        trident.lerpMotion(Vec3.ZERO);
    }

    /** Senza padrone il tridente non è raccoglibile; altrimenti resta il
     *  pickup originale. */
    private static void guardPickup(ThrownTrident trident, Area area) {
        // This is re-evaluated every tick while stuck, so the pickup follows whether an owner is
        // still resolvable.
        trident.pickup = trident.getOwner() != null
                ? area.pickup()
                : AbstractArrow.Pickup.DISALLOWED;
    }

    private static boolean stuck(ThrownTrident trident) {
        // A squared speed below 1.0e-4 means under 0.01 blocks per tick.
        return trident.getDeltaMovement().lengthSqr() < 1.0e-4;
    }

    private static @Nullable ThrownTrident tridentOf(@Nullable MinecraftServer server, Area area) {
        if (server == null) return null;
        // The lookup is by UUID across every dimension. Entities that are no longer alive count as
        // gone.
        for (ServerLevel level : server.getAllLevels()) {
            if (level.getEntity(area.trident()) instanceof ThrownTrident trident && trident.isAlive()) {
                return trident;
            }
        }
        return null;
    }
}
