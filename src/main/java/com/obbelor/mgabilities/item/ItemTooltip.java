package com.obbelor.mgabilities.item;

import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;

/**
 * カスタムアイテムの効果説明ツールチップ。
 *
 * <p>{@code <item>.desc} ロケールキーの訳文を {@code \n} で行に割って出す。
 */
final class ItemTooltip {

    private ItemTooltip() {}

    /** {@code item} の {@code .desc} を灰色で {@code tooltip} へ出す。 */
    static void describe(Item item, Consumer<Component> tooltip) {
        for (String line : Component.translatable(item.getDescriptionId() + ".desc").getString().split("\n")) {
            tooltip.accept(Component.literal(line).withStyle(ChatFormatting.GRAY));
        }
    }
}
