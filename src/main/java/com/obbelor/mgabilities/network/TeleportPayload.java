/*
 * A payload with no fields: its arrival alone is the request. The unit codec writes no bytes and
 * always decodes to the shared INSTANCE.
 */
package com.obbelor.mgabilities.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/**
 * 瞬間移動を要求する。座標などの引数は持たない。
 */
public record TeleportPayload() implements CustomPacketPayload {

    /**
     * The record has no components, so every TeleportPayload equals this one and senders can reuse
     * it.
     */
    public static final TeleportPayload INSTANCE = new TeleportPayload();

    public static final CustomPacketPayload.Type<TeleportPayload> TYPE =
            new CustomPacketPayload.Type<>(Identifier.fromNamespaceAndPath("mgabilities", "teleport"));

    /**
     * Encoding writes nothing and decoding yields INSTANCE, so the packet body is empty.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, TeleportPayload> STREAM_CODEC =
            StreamCodec.unit(INSTANCE);

    public Type<TeleportPayload> type() {
        return TYPE;
    }
}
