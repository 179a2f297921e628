/*
 * Renders one ability as a clickable tile whose strip of level pips shows the off, active,
 * unlocked and locked levels, and turns clicks into Handler calls. The owning screen pushes player
 * state in through set. onClick, hoverDelta and drawContent all read those values and use pipAt to
 * find which pip, if any, lies under the pointer. hoverDelta and the hovered-pip outline both
 * compare MGCost.capacity of a level with that of the active level, and the pane methods supply
 * text for a detail panel.
 */
package com.obbelor.mgabilities.client.widget;

import com.obbelor.mgabilities.ability.MGAbility;
import com.obbelor.mgabilities.ability.MGCost;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

/**
 * 能力格：图标、底座与一排等级豆。
 *
 * <p>点已解锁的豆即把生效等级设到那一段，点更高的豆则去解锁下一级；
 * 点格子别处则在关闭与已解锁的最高等级之间切换。
 */
public class AbilityTile extends MGTile {

    /** 回调：设生效等级，或解锁下一级。 */
    public interface Handler {
        void setActive(MGAbility ability, int level);

        void unlock(MGAbility ability);
    }

    private static final int PIP_W = 5;
    private static final int PIP_GAP = 1;

    private final MGAbility ability;
    private final Handler handler;

    private int unlocked;
    private int active;
    private int drops;

    public AbilityTile(MGAbility ability, Handler handler) {
        super(ability.label(), HEIGHT);
        this.ability = ability;
        this.handler = handler;
    }

    public MGAbility ability() { return ability; }

    /** 随玩家状态刷新：已解锁等级、生效等级、剩余容量、持有的掉落物数。 */
    public void set(int unlocked, int active, int free, int drops) {
        this.unlocked = unlocked;
        this.active = active;
        // Stored in the inherited free field, against which drawContent checks the extra capacity
        // of the hovered level.
        this.free = free;
        this.drops = drops;
    }

    /** 整排等级豆在格内居中时的左缘。 */
    private int pipsLeft() {
        // The strip has maxLevel + 1 pips, level 0 included. For example, maxLevel 3 gives 4 pips
        // of 5 pixels plus 3 gaps of 1, 23 pixels in all, centred in the tile width.
        int total = (ability.maxLevel() + 1) * PIP_W + ability.maxLevel() * PIP_GAP;
        return getX() + (WIDTH - total) / 2;
    }

    private int pipX(int level) { return pipsLeft() + level * (PIP_W + PIP_GAP); }

    /** 鼠标落在第几颗豆上；不在条上返 -1。 */
    public int pipAt(int mouseX, int mouseY) {
        // Outside the pip row's vertical band nothing matches; inside it, the gap pixels between
        // pips also fall through to -1.
        if (mouseY < getY() + PIP_Y || mouseY >= getY() + PIP_Y + PIP_H) return -1;
        for (int i = 0; i <= ability.maxLevel(); i++)
            if (mouseX >= pipX(i) && mouseX < pipX(i) + PIP_W) return i;
        return -1;
    }

    @Override
    public void onClick(MouseButtonEvent event, boolean doubleClick) {
        int level = pipAt((int) event.x(), (int) event.y());
        if (level >= 0) {
            // 已解锁的段直接设为生效等级，更高的段则去解锁。
            if (level <= unlocked) handler.setActive(ability, level);
            else handler.unlock(ability);
            return;
        }
        // 点别处：已开启的关掉，否则开到已解锁的最高等级。
        if (active > 0) handler.setActive(ability, 0);
        else if (unlocked > 0) handler.setActive(ability, unlocked);
    }

    /** 在悬停处点下去要多占的容量格。 */
    @Override
    public int hoverDelta(int mouseX, int mouseY) {
        int level = pipAt(mouseX, mouseY);
        // Clicking a locked pip unlocks rather than activates, so the active level stays; off the
        // strip it mirrors the toggle in onClick.
        int want = level >= 0 ? (level <= unlocked ? level : active) : active > 0 ? 0 : unlocked;
        return Math.max(0, MGCost.capacity(want) - MGCost.capacity(active));
    }

    @Override
    protected String iconId() { return ability.id(); }

    /** 底座边色：开启为天青、已解锁为灰、未解锁为橙。 */
    private int glow() {
        if (active > 0) return 0xFF4FD2FF;
        return unlocked > 0 ? 0xFF9AA5AD : 0xFFE0912F;
    }

    private int seat() {
        if (active > 0) return 0xFF2E7E99;
        return unlocked > 0 ? 0xFF23262A : 0xFF6B4A17;
    }

    @Override
    protected void drawContent(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        drawSeat(graphics, 2, seat(), glow());

        // 等级条：前段是生效的等级，其后是已解锁未开启的，再后是尚未解锁的。
        int y = getY() + PIP_Y;
        int hot = pipAt(mouseX, mouseY);
        for (int level = 0; level <= ability.maxLevel(); level++) {
            int x = pipX(level);
            int fill;
            // Pip 0 stands for off and is lit grey only while nothing is active. From level 1
            // upward the fill marks active levels, then unlocked but idle ones, then locked ones.
            if (level == 0) fill = active == 0 ? 0xFF9AA5AD : 0xFF23262A;
            else if (level <= active) fill = 0xFF4FD2FF;
            else if (level <= unlocked) fill = 0xFF5A6167;
            else fill = 0xFF6B4A17;
            graphics.fill(x, y, x + PIP_W, y + PIP_H, fill);
            if (level == hot) {
                // The hovered pip turns red only when it is unlocked and switching to it needs
                // more capacity than is free. Locked pips never count as over, because clicking
                // them unlocks instead.
                boolean over = level <= unlocked && MGCost.capacity(level) - MGCost.capacity(active) > free;
                graphics.outline(x, y, PIP_W, PIP_H, over ? 0xFFE2564B : 0xFFF0F0F0);
            } else if (level > unlocked) {
                graphics.outline(x, y, PIP_W, PIP_H, 0xFFE0912F);
            }
        }
    }

    // 悬停详情面板的内容

    @Override
    public Component paneTitle() {
        return Component.translatable("screen.mgabilities.pane.ability", ability.label(), active, unlocked);
    }

    @Override
    public Component paneRight() {
        // While levels remain to unlock, shows the active level's capacity, the drops needed for
        // the next level and the drops held. At max level it shows only the capacity.
        return unlocked < ability.maxLevel()
                ? Component.translatable("screen.mgabilities.pane.unlock", MGCost.capacity(active), MGCost.unlockDrops(unlocked + 1), drops)
                : Component.translatable("screen.mgabilities.pane.capacity", MGCost.capacity(active));
    }

    @Override
    public List<Component> paneBody() {
        List<Component> lines = new ArrayList<>();
        Component current = ability.current(active);
        // The current-level text is optional; a null from ability.current just leaves that line
        // out.
        if (current != null) lines.add(current.copy().withStyle(ChatFormatting.AQUA));
        lines.addAll(split(ability.description()));
        if (unlocked < ability.maxLevel())
            lines.add(Component.translatable("screen.mgabilities.pane.hint_ability").withStyle(ChatFormatting.DARK_GRAY));
        return lines;
    }
}
