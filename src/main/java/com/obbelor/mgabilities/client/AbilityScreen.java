/*
 * Screen for viewing and changing the player's abilities and skills, built entirely from the
 * client-side copy in ClientAbilities. init builds a fixed block holding the capacity bar and
 * wallet line, a scrollable grid with ability tiles then skill tiles at eight per row, a detail
 * pane and footer buttons. Each frame, the tile under the mouse drives both the pane and the bar's
 * preview. Tile clicks come back through the handler methods, which check prices locally, ask for
 * confirmation or show a shortage alert, and then send an ActionPayload to the server. tick
 * watches the store's version and updates the tiles in place when it changes.
 */
package com.obbelor.mgabilities.client;

import com.obbelor.mgabilities.ability.MGAbility;
import com.obbelor.mgabilities.ability.MGCost;
import com.obbelor.mgabilities.ability.MGRegistry;
import com.obbelor.mgabilities.ability.MGSkill;
import com.obbelor.mgabilities.client.widget.AbilityTile;
import com.obbelor.mgabilities.client.widget.CapacityBar;
import com.obbelor.mgabilities.client.widget.DetailPane;
import com.obbelor.mgabilities.client.widget.Icons;
import com.obbelor.mgabilities.client.widget.MGTile;
import com.obbelor.mgabilities.client.widget.SkillTile;
import com.obbelor.mgabilities.data.AbilityState;
import com.obbelor.mgabilities.data.ClientAbilities;
import com.obbelor.mgabilities.network.ActionPayload;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.ScrollableLayout;
import net.minecraft.client.gui.components.StringWidget;
import net.minecraft.client.gui.layouts.HeaderAndFooterLayout;
import net.minecraft.client.gui.layouts.LayoutSettings;
import net.minecraft.client.gui.layouts.LinearLayout;
import net.minecraft.client.gui.layouts.SpacerElement;
import net.minecraft.client.gui.screens.AlertScreen;
import net.minecraft.client.gui.screens.ConfirmScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;

import org.jspecify.annotations.Nullable;

/** Grid of ability and skill tiles with a capacity bar, a wallet line and a detail pane. */
public class AbilityScreen extends Screen implements AbilityTile.Handler, SkillTile.Handler {

  /**
   * Tiles per row. The layout loop and ceil both use it, so gridHeight stays in step with the rows
   * that are actually built.
   */
  private static final int COLUMNS = 8;
  private static final int GAP = 4;
  // Width shared by every control in the column.
  private static final int GRID_WIDTH = 348;

  private HeaderAndFooterLayout layout = new HeaderAndFooterLayout(this);
  /**
   * These stay null until init runs, which is why the render and reposition paths check them.
   */
  private @Nullable ScrollableLayout bodyScroll;
  private @Nullable CapacityBar bar;
  private @Nullable DetailPane pane;
  private @Nullable LiveText wallet;
  // Height of the bar, wallet and spacer above the grid, which never scroll.
  private static final int FIXED_HEIGHT = 30;

  private final List<AbilityTile> abilityTiles = new ArrayList<>();
  private final List<SkillTile> skillTiles = new ArrayList<>();

  /**
   * Set in init, then compared against the store's version on each tick to detect new state.
   */
  private int seenVersion = -1;

  public AbilityScreen() {
    super(Component.translatable("screen.mgabilities.title"));
  }

  @Override
  protected void init() {
    // A fresh layout on every init, so a resize starts from clean measurements.
    layout = new HeaderAndFooterLayout(this);
    layout.addTitleHeader(this.title, this.font);

    // init runs again on every resize, so old tiles are dropped here; otherwise hovered() would
    // also test tiles that are no longer on screen.
    abilityTiles.clear();
    skillTiles.clear();
    Icons.reload();
    AbilityState state = ClientAbilities.get();
    this.seenVersion = ClientAbilities.version();
    // Free capacity handed to every tile. For example, capacity 10 with 7 in use gives 3.
    int usedNow = used(state);
    int idleNow = state.capacity() - usedNow;

    LinearLayout body = LinearLayout.vertical().spacing(2);
    body.defaultCellSetting().alignHorizontallyCenter();
    body.addChild(header("screen.mgabilities.abilities"));
    // The first row is created before the loop, so an empty registry still leaves one empty row.
    // On the ninth tile column reaches 8, and a new row starts.
    LinearLayout row = newRow(body);
    int column = 0;
    for (var ability : MGRegistry.abilities()) {
      if (column == COLUMNS) {
        row = newRow(body);
        column = 0;
      }
      var tile = new AbilityTile(ability, this);
      tile.set(state.unlockedLevel(ability.id()), state.activeLevel(ability.id()), idleNow, state.drops());
      abilityTiles.add(tile);
      row.addChild(tile);
      column++;
    }
    body.addChild(new SpacerElement(1, GAP));
    body.addChild(header("screen.mgabilities.skills"));
    row = newRow(body);
    column = 0;
    for (var skill : MGRegistry.skills()) {
      if (column == COLUMNS) {
        row = newRow(body);
        column = 0;
      }
      var tile = new SkillTile(skill, this);
      tile.set(
          state.unlockedSkills().contains(skill.id()),
          state.activeSkills().contains(skill.id()),
          idleNow,
          state.crystals());
      skillTiles.add(tile);
      row.addChild(tile);
      column++;
    }

    // Wallet and capacity ride above the grid and never scroll away.
    LinearLayout fixed = LinearLayout.vertical().spacing(2);
    fixed.defaultCellSetting().alignHorizontallyCenter();
    this.bar = new CapacityBar(GRID_WIDTH);
    // Starts with no hover preview. extractRenderState sets the real preview every frame.
    bar.set(usedNow, state.capacity(), 0);
    fixed.addChild(bar);
    this.wallet = new LiveText(GRID_WIDTH, this.font);
    fixed.addChild(wallet);
    fixed.addChild(new SpacerElement(1, GAP));
    int content = layout.getContentHeight();
    // The pane's line count comes from the room left under the fixed block once the full grid
    // height is known. The pane must exist before scrollHeight() runs, because that method
    // subtracts the pane's height.
    pane = new DetailPane(GRID_WIDTH, DetailPane.linesFor(content - FIXED_HEIGHT, gridHeight()));
    // The grid scrolls when it outgrows the screen.
    bodyScroll = new ScrollableLayout(this.minecraft, body, scrollHeight());
    LinearLayout contents = LinearLayout.vertical();
    contents.defaultCellSetting().alignHorizontallyCenter();
    contents.addChild(fixed);
    contents.addChild(bodyScroll);
    contents.addChild(pane);
    this.layout.addToContents(contents);
    LinearLayout footer = LinearLayout.horizontal().spacing(GAP);
    footer.addChild(
        Button.builder(
                Component.translatable("screen.mgabilities.presets"),
                b -> this.minecraft.setScreenAndShow(new PresetScreen(this)))
            .width(100)
            .build());
    footer.addChild(
        Button.builder(
                Component.translatable("screen.mgabilities.reset"), b -> confirmReset())
            .width(100)
            .build());
    footer.addChild(
        Button.builder(CommonComponents.GUI_DONE, b -> this.onClose()).width(100).build());
    this.layout.addToFooter(footer, LayoutSettings::alignHorizontallyCenter);
    // Registers every widget in the layout, so that each one is drawn and receives input.
    this.layout.visitWidgets(this::addRenderableWidget);
    repositionElements();
  }

  /**
   * Adds an empty horizontal row to the body and returns it so the loop can fill it.
   */
  private LinearLayout newRow(LinearLayout body) {
    LinearLayout layout = LinearLayout.horizontal().spacing(GAP);
    body.addChild(layout);
    return layout;
  }

  /** The exact on-screen height of the grid below the headers, spacings included. */
  private int gridHeight() {
    // Worked example: 10 abilities give 2 rows × 35 = 70, and 5 skills give 1 row × 26 = 26.
    // Adding 20 for the two headers, GAP 4 and 2 gives 122.
    return ceil(MGRegistry.abilities().size()) * 35
        + ceil(MGRegistry.skills().size()) * 26
        + 2 * 10
        + GAP
        + 2;
  }

  private static int ceil(int count) {
    // Rounds a tile count up to whole rows: 0 gives 0, 8 gives 1, 9 gives 2.
    return (count + COLUMNS - 1) / COLUMNS;
  }

  /** Whatever is left once the fixed block and the pane took their share, at least 40. */
  private int scrollHeight() {
    // Example: content height 200, minus 30 for the fixed block, minus a 50-high pane, gives 120.
    // Any result under 40 is raised to 40, so the grid always keeps a visible strip even if the
    // screen overflows.
    int room = layout.getContentHeight() - FIXED_HEIGHT - (pane == null ? 0 : pane.getHeight());
    return Math.max(40, room);
  }

  private void confirmReset() {
    this.minecraft.setScreenAndShow(
        new ConfirmScreen(
            yes -> {
              // A reset carries no id or level.
              if (yes) send(ActionPayload.RESET_ALL, "", 0);
              // Both answers return to this screen. The reset result reaches the screen later,
              // through the version check in tick.
              this.minecraft.setScreenAndShow(this);
            },
            Component.translatable("screen.mgabilities.reset.title"),
            Component.translatable("screen.mgabilities.reset.body")));
  }

  /** Wallet line that fills itself in whenever it is drawn, so it cannot show stale numbers. */
  private final class LiveText extends StringWidget {
    private LiveText(int width, Font font) {
      // The message starts empty and is replaced on every draw. The height of 10 matches the
      // header widgets.
      super(width, 10, Component.empty(), font);
    }

    @Override
    public void extractWidgetRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
      // Reads the store at draw time rather than caching it, so drops and crystals show the latest
      // values with no refresh step.
      AbilityState now = ClientAbilities.get();
      setMessage(
          Component.translatable(
              "screen.mgabilities.wallet", now.drops(), now.crystals()));
      super.extractWidgetRenderState(graphics, mouseX, mouseY, partialTick);
    }
  }

  private StringWidget header(String key) {
    return new StringWidget(GRID_WIDTH, 10, Component.translatable(key), this.font);
  }

  @Override
  public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
    // One hover for both readouts, so the bar and the pane agree.
    var hovered = hovered(mouseX, mouseY);
    if (pane != null) pane.show(hovered);
    if (bar != null) {
      AbilityState state = ClientAbilities.get();
      bar.set(used(state), state.capacity(), hovered == null ? 0 : hovered.hoverDelta(mouseX, mouseY));
    }
    super.extractRenderState(graphics, mouseX, mouseY, partialTick);
  }

  private @Nullable MGTile hovered(int mouseX, int mouseY) {
    // Tiles scrolled out of the visible body don't count as hovered.
    if (bodyScroll != null) {
      // The viewport's top edge counts as inside and its bottom edge as outside, so a tile
      // scrolled just below the viewport can never be reported as hovered.
      int top = bodyScroll.getY();
      int bottom = top + bodyScroll.getHeight();
      if (mouseY < top || mouseY >= bottom) return null;
    }
    // Ability tiles are checked before skill tiles, and the first match wins.
    for (var tile : abilityTiles) if (tile.isMouseOver(mouseX, mouseY)) return tile;
    for (var tile : skillTiles) if (tile.isMouseOver(mouseX, mouseY)) return tile;
    return null;
  }

  /**
   * Capacity in use: each registered ability adds MGCost.capacity of its active level, and each
   * active registered skill adds its own capacity. Ids in the state that are not in the registry
   * are not counted.
   */
  private int used(AbilityState state) {
    int total = 0;
    for (var ability : MGRegistry.abilities()) {
      total += MGCost.capacity(state.activeLevel(ability.id()));
    }
    for (var skill : MGRegistry.skills()) {
      if (state.activeSkills().contains(skill.id())) total += skill.capacity();
    }
    return total;
  }

  @Override
  public void setActive(MGAbility ability, int level) {
    // Sends with no local check; the server works out the result.
    send(ActionPayload.SET_ACTIVE, ability.id(), level);
  }

  @Override
  public void unlock(MGAbility ability) {
    AbilityState state = ClientAbilities.get();
    // Unlocking raises the level by one step. For example, unlocked 2 with max 3 gives next 3 and
    // continues, while unlocked 3 gives next 4 and the method returns silently.
    int next = state.unlockedLevel(ability.id()) + 1;
    if (next > ability.maxLevel()) return;
    int price = MGCost.unlockDrops(next);
    // Shortage example: price 5 with 3 drops shows an alert saying 2 are missing, and nothing is
    // sent.
    if (state.drops() < price) {
      alert("screen.mgabilities.unlock.short_drops", price - state.drops());
      return;
    }
    confirm(
        Component.translatable(
            "screen.mgabilities.unlock.ability",
            ability.label(),
            next,
            price,
            state.drops(),
            MGCost.capacity(next)),
        () -> send(ActionPayload.UNLOCK_ABILITY, ability.id(), 0));
  }

  @Override
  public void toggle(MGSkill skill, boolean active) {
    // The level field carries 1 for on and 0 for off.
    send(ActionPayload.TOGGLE_SKILL, skill.id(), active ? 1 : 0);
  }

  @Override
  public void unlock(MGSkill skill) {
    AbilityState state = ClientAbilities.get();
    // Skills have a single unlock step, so only the crystal price is checked, with the same
    // shortage alert as abilities.
    if (state.crystals() < skill.crystals()) {
      alert("screen.mgabilities.unlock.short_crystals", skill.crystals() - state.crystals());
      return;
    }
    confirm(
        Component.translatable(
            "screen.mgabilities.unlock.skill",
            skill.label(),
            skill.crystals(),
            state.crystals(),
            skill.capacity()),
        () -> send(ActionPayload.UNLOCK_SKILL, skill.id(), 0));
  }

  /**
   * Shows a confirm dialog with custom yes and cancel labels. The action runs only on yes, and
   * either answer comes back here.
   */
  private void confirm(Component body, Runnable yes) {
    this.minecraft.setScreenAndShow(
        new ConfirmScreen(
            ok -> {
              if (ok) yes.run();
              // Come back to this screen whatever the answer.
              this.minecraft.setScreenAndShow(this);
            },
            Component.translatable("screen.mgabilities.unlock.title"),
            body,
            Component.translatable("screen.mgabilities.unlock.yes"),
            CommonComponents.GUI_CANCEL));
  }

  /**
   * Shows how much is missing under a shared title. Dismissing the alert returns to this screen.
   */
  private void alert(String key, int missing) {
    this.minecraft.setScreenAndShow(
        new AlertScreen(
            () -> this.minecraft.setScreenAndShow(this),
            Component.translatable("screen.mgabilities.unlock.short"),
            Component.translatable(key, missing)));
  }

  /** Sends one of the {@link ActionPayload} action codes. */
  private void send(int action, String id, int payloadLevel) {
    // Every change goes to the server. The screen never edits ClientAbilities itself; it waits for
    // the version to change.
    ClientPacketDistributor.sendToServer(new ActionPayload(action, id, payloadLevel));
  }

  @Override
  public void tick() {
    // Polls once per tick. A version change that arrives between ticks is picked up on the next
    // one.
    if (seenVersion != ClientAbilities.version()) {
      seenVersion = ClientAbilities.version();
      refreshValues();
    }
  }

  /**
   * The state changed: update the tiles in place instead of rebuilding them, which
   * keeps the scroll position.
   */
  private void refreshValues() {
    // Repeats the numbers init computes but keeps the existing tiles and layout. The bar's preview
    // is reset to 0, and the next frame restores it from the hovered tile.
    AbilityState state = ClientAbilities.get();
    int usedNow = used(state);
    int idleNow = state.capacity() - usedNow;
    for (var tile : abilityTiles) {
      tile.set(
          state.unlockedLevel(tile.ability().id()),
          state.activeLevel(tile.ability().id()),
          idleNow,
          state.drops());
    }
    for (var tile : skillTiles) {
      tile.set(
          state.unlockedSkills().contains(tile.skill().id()),
          state.activeSkills().contains(tile.skill().id()),
          idleNow,
          state.crystals());
    }
    if (bar != null) bar.set(usedNow, state.capacity(), 0);
  }

  @Override
  protected void repositionElements() {
    // The scroll area is arranged first, then its height is capped from the current content
    // height, and only then is the whole layout arranged around it.
    if (bodyScroll != null) {
      bodyScroll.arrangeElements();
      bodyScroll.setMaxHeight(scrollHeight());
    }
    layout.arrangeElements();
  }

  @Override
  public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
    super.extractBackground(graphics, mouseX, mouseY, partialTick);
    // Lays a black fill with alpha 0x40 out of 0xFF over the whole screen, darkening whatever the
    // default background drew.
    graphics.fill(0, 0, this.width, this.height, 0x40000000);
  }
}
