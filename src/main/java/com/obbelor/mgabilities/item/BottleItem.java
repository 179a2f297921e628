/*
 * A consumable item whose Kind picks which PlayerAbilities counter it raises by one: drops,
 * crystals or capacity. All changes happen on the server side, and capacity stops at 40. After a
 * successful use, the item shrinks the stack, plays a pickup sound and pushes the new state to the
 * client through ModNetwork.sendState.
 */
package com.obbelor.mgabilities.item;

import com.obbelor.mgabilities.MGErrors;
import com.obbelor.mgabilities.data.PlayerAbilities;
import com.obbelor.mgabilities.network.ModNetwork;

import java.util.function.Consumer;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.level.Level;

/**
 * チャージ瓶 (ability_drop / skill_crystal / capacity_core)。
 * 使うと該当の通貨 +1 (コアは容量 +1、上限 40)。
 */
public class BottleItem extends Item {

    public enum Kind { DROP, CRYSTAL, CORE }

    /**
     * Fixed at construction; ModItems creates one instance per Kind.
     */
    private final Kind kind;

    public BottleItem(Properties properties, Kind kind) {
        super(properties);
        this.kind = kind;
    }

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext context, TooltipDisplay tooltipDisplay,
                                Consumer<Component> tooltip, TooltipFlag flag) {
        MGErrors.guard("BottleItem.appendHoverText", () -> ItemTooltip.describe(this, tooltip));
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // Only the server instance changes state; the client side falls through to the final
        // return.
        if (player instanceof ServerPlayer serverPlayer) {
            MGErrors.guard("BottleItem.use", () -> {
            // The cap check comes before the switch and before shrink, so a core used at capacity
            // 40 is not consumed; passing true shows the message above the hotbar.
            if (kind == Kind.CORE && PlayerAbilities.capacity(player) >= 40) {
                serverPlayer.sendSystemMessage(Component.translatable(
                        "message.mgabilities.capacity_full", 40), true);
                return;
            }
            switch (kind) {
                case DROP -> PlayerAbilities.addDrops(player, 1);
                case CRYSTAL -> PlayerAbilities.addCrystals(player, 1);
                case CORE -> PlayerAbilities.addCapacity(player, 1);
            }
            // Removes one item only after the counter was raised.
            stack.shrink(1);
            level.playSound(null, player.blockPosition(), SoundEvents.EXPERIENCE_ORB_PICKUP,
                    SoundSource.PLAYERS, 0.6F, kind == Kind.CORE ? 0.7F : 1.4F);
            // Resyncs the client so its displayed counts match the new server values.
            ModNetwork.sendState(serverPlayer);
            });
            // SUCCESS is returned even when the capacity cap stopped the use.
            return InteractionResult.SUCCESS;
        }
        return InteractionResult.SUCCESS;
    }
}
