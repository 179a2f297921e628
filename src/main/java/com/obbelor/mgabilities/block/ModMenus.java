/*
 * Registers one menu type for each work block. Each factory is a two-argument constructor
 * reference, (id, inventory), which resolves to the menu's constructor that uses a null level
 * access. DEFAULT_FLAGS keeps every type enabled with no feature flag. The menus read these
 * holders inside their own constructors, so the types must be registered before any menu is built.
 */
package com.obbelor.mgabilities.block;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/** Containers opened from our block screens. */
public final class ModMenus {
  private ModMenus() {}

  public static final DeferredRegister<MenuType<?>> MENUS =
      DeferredRegister.create(Registries.MENU, "mgabilities");

  public static final DeferredHolder<MenuType<?>, MenuType<StarForgeMenu>> STAR_FORGE =
      MENUS.register(
          "star_forge",
          () -> new MenuType<>(StarForgeMenu::new, FeatureFlags.DEFAULT_FLAGS));

  public static final DeferredHolder<MenuType<?>, MenuType<BreathGrindMenu>> BREATH_GRIND =
      MENUS.register(
          "breath_grind",
          () -> new MenuType<>(BreathGrindMenu::new, FeatureFlags.DEFAULT_FLAGS));

  public static final DeferredHolder<MenuType<?>, MenuType<HighTableMenu>> HIGH_TABLE =
      MENUS.register("high_table", () -> new MenuType<>(HighTableMenu::new, FeatureFlags.DEFAULT_FLAGS));
}
