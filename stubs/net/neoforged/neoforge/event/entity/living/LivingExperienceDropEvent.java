// Stand-in for NeoForge's LivingExperienceDropEvent: a dying living entity is about to drop experience; cancelling drops none.
package net.neoforged.neoforge.event.entity.living;

import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.ICancellableEvent;

public class LivingExperienceDropEvent extends LivingEvent implements ICancellableEvent {
    public LivingExperienceDropEvent(LivingEntity entity) {
        super(entity);
    }
}
