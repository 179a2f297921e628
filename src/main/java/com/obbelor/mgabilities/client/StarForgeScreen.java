/*
 * Fills in WorkScreen's hooks for the star forge: gold as the accent, translated labels, hint and
 * tooltips for its two slots, and the ADD mark on every rune row.
 */
package com.obbelor.mgabilities.client;

import com.obbelor.mgabilities.block.StarForgeMenu;
import com.obbelor.mgabilities.client.widget.RuneRow;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

/**
 * 星铸台的界面：沿用工作台界面的版式，主色为金，每行记号为「加」。
 * 下槽放了东西，符文行才点得动。
 */
public class StarForgeScreen extends WorkScreen<StarForgeMenu> {

    /** 金色，星铸台的主色。 */
    private static final int GOLD = 0xFFD6AD54;

    public StarForgeScreen(StarForgeMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
    }

    @Override protected int accent() { return GOLD; }

    @Override protected Component firstLabel() { return Component.translatable("screen.mgabilities.star_forge.from"); }

    @Override protected Component secondLabel() { return Component.translatable("screen.mgabilities.star_forge.to"); }

    @Override protected Component hint() { return Component.translatable("screen.mgabilities.star_forge.hint"); }

    @Override protected RuneRow.Mark mark() { return RuneRow.Mark.ADD; }

    /**
     * Rows can be clicked only once the lower slot holds a stack. WorkScreen reads this during
     * layout, which reruns whenever either slot's contents change, so the rows become clickable as
     * soon as the lower slot is filled.
     */
    @Override protected boolean ready() { return !menu.second().isEmpty(); }

    @Override protected Component rowTip() { return Component.translatable("screen.mgabilities.star_forge.tip"); }

    @Override protected Component whyNot() { return Component.translatable("screen.mgabilities.star_forge.need"); }
}
