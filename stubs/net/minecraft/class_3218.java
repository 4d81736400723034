// Stand-in for Minecraft 1.20.1's ServerWorld (intermediary class_3218): a world that ticks as a server's does.
package net.minecraft;

import java.util.Comparator;
import java.util.List;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;

public class class_3218 extends class_1937 {
    public class_3218() {
        super(false);
    }

    public Iterable<class_1297> method_27909() {
        return entities();
    }

    /**
     * One game tick: the time advances, due scheduled block ticks run, then the block entity tickers, then
     * Fabric's END_WORLD_TICK listeners.
     */
    public void tick() {
        time++;
        List<ScheduledTick> due = scheduledTicks.stream()
                .filter(tick -> tick.time() <= time)
                .sorted(Comparator.comparingLong(ScheduledTick::time))
                .toList();
        scheduledTicks.removeAll(due);
        for (ScheduledTick tick : due) {
            class_2680 state = method_8320(tick.pos());
            if (state.method_27852(tick.block())) {
                tick.block().method_9588(state, this, tick.pos(), field_9229);
            }
        }
        tickBlockEntities();
        ServerTickEvents.END_WORLD_TICK.invoker().onEndTick(this);
    }
}
