/*
 * Carries an integer id together with a centre point and a radius as a custom network payload. The
 * codec writes the id as a variable-length int and then four doubles in the order x, y, z, radius,
 * and rebuilds the record from them in the same order through the canonical constructor.
 */
package com.obbelor.mgabilities.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/**
 * 範囲の中心座標と半径を運ぶ。
 *
 * @param id 識別番号
 * @param x  中心の X 座標
 * @param y  中心の Y 座標
 * @param z  中心の Z 座標
 * @param radius 半径
 */
public record SkyAreaPayload(int id, double x, double y, double z, double radius) implements CustomPacketPayload {

    /**
     * The channel id mgabilities:sky_area ties this payload to its registration; both sides must
     * agree on it.
     */
    public static final CustomPacketPayload.Type<SkyAreaPayload> TYPE =
            new CustomPacketPayload.Type<>(Identifier.fromNamespaceAndPath("mgabilities", "sky_area"));

    /**
     * Entry order here is the byte order on the wire, so reordering or inserting a field changes
     * the packet format for both ends; VAR_INT makes small non-negative ids take fewer bytes than
     * negative ones.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, SkyAreaPayload> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.VAR_INT, SkyAreaPayload::id,
                    ByteBufCodecs.DOUBLE,  SkyAreaPayload::x,
                    ByteBufCodecs.DOUBLE,  SkyAreaPayload::y,
                    ByteBufCodecs.DOUBLE,  SkyAreaPayload::z,
                    ByteBufCodecs.DOUBLE,  SkyAreaPayload::radius,
                    SkyAreaPayload::new
            );

    public Type<SkyAreaPayload> type() {
        return TYPE;
    }
}
