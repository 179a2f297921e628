/*
 * Screen for the Breath Grind, built on the shared WorkScreen. The overrides supply the accent
 * colour, the slot labels, the hint and tip texts, the REMOVE rune mark, and the readiness check
 * with its refusal message.
 */
package com.obbelor.mgabilities.client;

import com.obbelor.mgabilities.block.BreathGrindMenu;
import com.obbelor.mgabilities.client.widget.RuneRow;
import com.obbelor.mgabilities.feature.EnchantWork;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Items;

/** Screen of the Breath Grind; it is ready once Dragon's Breath sits in the second slot. */
public class BreathGrindScreen extends WorkScreen<BreathGrindMenu> {
  /**
   * ARGB colour with full alpha, returned by accent().
   */
  private static final int BREATH = 0xffb458d6;

  public BreathGrindScreen(BreathGrindMenu menu, Inventory inv, Component title) {
    super(menu, inv, title);
  }

  @Override
  protected int accent() {
    return BREATH;
  }

  @Override
  protected Component firstLabel() {
    return Component.translatable("screen.mgabilities.breath_grind.item");
  }

  @Override
  protected Component secondLabel() {
    return Component.translatable("screen.mgabilities.breath_grind.fuel");
  }

  @Override
  protected Component hint() {
    return Component.translatable("screen.mgabilities.breath_grind.hint");
  }

  @Override
  protected RuneRow.Mark mark() {
    return RuneRow.Mark.REMOVE;
  }

  @Override
  protected boolean ready() {
    // Both conditions must hold: the second slot holds Dragon's Breath, and the stack is at least
    // EnchantWork.GRIND_COST. Any other item fails however large its stack, and a smaller breath
    // stack fails too.
    return menu.second().is(Items.DRAGON_BREATH) && menu.second().getCount() >= EnchantWork.GRIND_COST;
  }

  @Override
  protected Component rowTip() {
    return Component.translatable("screen.mgabilities.breath_grind.tip");
  }

  @Override
  protected Component whyNot() {
    // Message shown when ready() is false.
    return Component.translatable("screen.mgabilities.breath_grind.need");
  }
}
