package com.obbelor.mgabilities.client.widget;

import com.obbelor.mgabilities.ability.MGSkill;

import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

/**
 * A small square with a skill's icon. Clicking a locked skill asks to unlock
 * it; clicking an unlocked one toggles it.
 */
public class SkillTile extends MGTile {

    /** What a click can ask for: unlock it, or toggle it. */
    public interface Handler {
        /**
         * Asked when a locked tile is clicked; whether the unlock can be paid for is left to the
         * handler.
         */
        void unlock(MGSkill skill);
        /**
         * active is the wanted new state, the opposite of the current one.
         */
        void toggle(MGSkill skill, boolean active);
    }

    private final MGSkill skill;
    private final Handler handler;

    private boolean unlocked, active;
    /**
     * The player's crystal count, shown in the unlock text of the pane.
     */
    private int crystals;

    public SkillTile(MGSkill skill, Handler handler) {
        // Skill tiles are flat: no pip strip.
        super(skill.label(), FLAT_HEIGHT);
        this.skill = skill;
        this.handler = handler;
    }

    /** The skill under this tile. */
    public MGSkill skill() { return skill; }

    /**
     * Must be called before drawing; until then the tile looks locked and free is 0.
     */
    public void set(boolean unlocked, boolean active, int free, int crystals) {
        this.unlocked = unlocked;
        this.active = active;
        this.free = free;
        this.crystals = crystals;
    }

    /** Activating it must fit in what is free. */
    private boolean fits() { return active || skill.capacity() <= free; }

    /**
     * A click on an active skill, or one that does not fit, is still passed to the handler; the
     * outline colour is only a hint.
     */
    @Override
    public void onClick(MouseButtonEvent event, boolean doubleClick) {
        if (!unlocked) { handler.unlock(skill); return; }
        handler.toggle(skill, !active);
    }

    /** Activating a skill spends its capacity; clicking one that is already
     *  active turns it off, so no preview. */
    @Override
    public int hoverDelta(int mouseX, int mouseY) {
        // Locked skills also preview their capacity while hovered.
        return inside(mouseX, mouseY) && !active ? skill.capacity() : 0;
    }

    /* ===== the contract ===== */

    @Override
    protected String iconId() { return skill.id(); }

    /** The seat's outline — says whether clicking it will work. */
    private int glow() {
        // Order decides the colour: locked wins over active, active over fit.
        if (!unlocked) return Palette.LOCKED;
        if (active) return Palette.ON;
        return fits() ? Palette.READY : Palette.SHORT;
    }

    /**
     * Active uses ON_DIM; owned and inactive uses BAR_EMPTY.
     */
    private int seat() {
        if (!unlocked) return Palette.LOCKED_DIM;
        return active ? Palette.ON_DIM : Palette.BAR_EMPTY;
    }

    @Override
    protected void drawContent(GuiGraphicsExtractor g, int mouseX, int mouseY) {
        // Centres the 20 px seat vertically: in a 24 px tile it starts 2 px down.
        drawSeat(g, (getHeight() - PAD) / 2, seat(), glow());
    }

    /* ===== what the pane describes ===== */

    @Override
    public Component paneTitle() { return skill.label(); }

    /**
     * Locked: capacity, crystal price and the crystals held; unlocked: the capacity only.
     */
    @Override
    public Component paneRight() {
        return !unlocked
                ? Component.translatable("screen.mgabilities.pane.unlock_skill",
                        skill.capacity(), skill.crystals(), crystals)
                : Component.translatable("screen.mgabilities.pane.capacity", skill.capacity());
    }

    /**
     * The body is rebuilt from the description on every call.
     */
    @Override
    public List<Component> paneBody() { return split(skill.description()); }
}
