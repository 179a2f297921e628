package com.obbelor.mgabilities.feature;

import com.obbelor.mgabilities.MGErrors;
import com.obbelor.mgabilities.network.ElytraSlotPayload;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.RegistryOps;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Tells each client whether the elytra parked in MG Collection's persisted slot carries the
 * {@code high_perch} enchantment, since the client can't see that slot itself.
 *
 * <p>The wire is one int (see {@link ElytraSlotPayload}): 1 if the parked elytra has
 * {@code high_perch}, else 0.
 */
@EventBusSubscriber(modid = "mgabilities")
public final class ElytraSlotBridge {

    private ElytraSlotBridge() {
    }

    /** MG Collection's persist key for the parked elytra slot. */
    private static final String SLOT_TAG = "mgcollection_elytra";

    /** Last sent flags per player, so the tick hook only writes packets on change. */
    private static final Map<UUID, Integer> SENT = new HashMap<>();

    /**
     * Mirror the parked slot's flags for one player, sending only when they changed since the
     * last send.
     */
    public static void tick(ServerPlayer player) {
        MGErrors.guard("ElytraSlotBridge.tick", () -> {
            int flags = read(player);
            Integer sent = SENT.get(player.getUUID());
            // Unboxes the cached Integer for the comparison, so equal values match rather than
            // references.
            if (sent != null && sent == flags) {
                return;
            }
            send(player, flags);
        });
    }

    /** Drop the cache with the player, so a relog sends afresh. */
    @SubscribeEvent
    static void onLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        SENT.remove(event.getEntity().getUUID());
    }

    /** Send the current flags right at login. */
    @SubscribeEvent
    static void onLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            // Sends unconditionally at login, priming SENT so later ticks send only on change.
            MGErrors.guard("ElytraSlotBridge.onLoggedIn", () -> send(player, read(player)));
        }
    }

    private static void send(ServerPlayer player, int flags) {
        // The cache is updated before sending, so the next tick sees the new value as sent.
        SENT.put(player.getUUID(), flags);
        PacketDistributor.sendToPlayer(player, new ElytraSlotPayload(flags));
    }

    /**
     * Read MG Collection's parked elytra straight out of the player's persisted data and return
     * its flags (0 if the slot is empty or unreadable).
     */
    private static int read(Player player) {
        // Missing "PlayerPersisted" yields an empty tag, so the slot lookup just returns null.
        CompoundTag persisted = player.getPersistentData().getCompoundOrEmpty("PlayerPersisted");
        Tag tag = persisted.get(SLOT_TAG);
        if (tag == null) {
            return 0;
        }
        RegistryOps<Tag> ops = player.registryAccess().createSerializationContext(NbtOps.INSTANCE);
        // A stack that fails to decode counts as empty, giving flags 0 rather than throwing.
        ItemStack stack = ItemStack.CODEC.parse(ops, tag).result().orElse(ItemStack.EMPTY);
        return HighEnchants.has(stack, "high_perch") ? 1 : 0;
    }
}
