/*
 * Keeps two ordered, first-match registries keyed by fluid-stack predicates: one maps stacks to a
 * FaucetFluidBehavior and the other to drain-rate functions. The static block appends four default
 * behaviors in a fixed order, while every public register overload inserts at index 0, so those
 * are checked before the defaults. drip and particle route through get, which returns a no-op
 * behavior for empty or unmatched stacks; drainAmountPerSecond consults drain entries before the
 * chosen behavior. Helpers read potion data from the stack's tag, pick or tint a particle, and
 * change blocks in the drip column.
 */
package com.renvorio.fluidic_tanks.api;

import com.renvorio.fluidic_tanks.fabric.FluidStack;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;
import java.util.function.ToIntFunction;

import net.minecraft.class_1291;
import net.minecraft.class_1293;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1842;
import net.minecraft.class_1847;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2390;
import net.minecraft.class_2394;
import net.minecraft.class_2398;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2680;
import net.minecraft.class_2741;
import net.minecraft.class_2960;
import net.minecraft.class_3481;
import net.minecraft.class_3486;
import net.minecraft.class_3611;
import net.minecraft.class_3922;
import net.minecraft.class_4770;
import net.minecraft.class_5540;
import net.minecraft.class_6862;
import net.minecraft.class_7923;
import net.minecraft.class_7924;

import org.joml.Vector3f;

public final class FaucetFluidBehaviors {
    /**
     * This rate comes from the interface default for any behavior that doesn't override
     * drainAmountPerSecond, which includes all four defaults registered below.
     */
    public static final int DEFAULT_DRAIN_MB_PER_SECOND = 200;

    // Later registrations are inserted at the front so they take priority over the defaults.
    private static final List<Entry> BEHAVIORS = new CopyOnWriteArrayList<>();
    /**
     * It is checked before any behavior's own rate and also uses front insertion, so the newest
     * matching registration wins. Being copy-on-write, each add copies the backing array, and a
     * loop already iterating keeps its snapshot.
     */
    private static final List<DrainEntry> DRAIN_AMOUNTS = new CopyOnWriteArrayList<>();
    /**
     * Fluid tag "c:milk", used both by the milk default behavior and by defaultParticleFor.
     */
    private static final class_6862<class_3611> MILK = class_6862.method_40092(class_7924.field_41270, new class_2960("c", "milk"));
    /**
     * A single shared instance is returned for milk, both by its default behavior and by
     * defaultParticleFor.
     */
    private static final class_2394 MILK_PARTICLE = new class_2390(
            new Vector3f(0.93F, 0.93F, 0.86F),
            0.65F
    );
    /**
     * Returned by tintedDustParticle whenever no tint can be read.
     */
    private static final class_2394 FALLBACK_PARTICLE = new class_2390(
            new Vector3f(0.38F, 0.75F, 1.0F),
            0.65F
    );

    /**
     * get returns this for empty or unmatched stacks. Its drip does nothing and it reports a rate
     * of 0 unless a DrainEntry matches first; it keeps the interface's particle method.
     */
    private static final FaucetFluidBehavior EMPTY = new FaucetFluidBehavior() {
        @Override
        public void drip(FaucetContext context) {
        }

        @Override
        public int drainAmountPerSecond(FaucetContext context) {
            return 0;
        }
    };

    static {
        // Defaults are appended, so their order sets precedence among them. A stack whose tag
        // carries potion data uses this entry even if its fluid also matches one of the tag
        // entries below.
        registerDefault(FaucetFluidBehaviors::hasPotionContents, new FaucetFluidBehavior() {
            @Override
            public void drip(FaucetContext context) {
                // Effects are rebuilt from the tag on every drip, and an empty result ends the
                // drip here.
                List<class_1293> potionEffects = potionEffects(context.fluid());
                if (potionEffects.isEmpty()) {
                    return;
                }

                for (class_1297 entity : context.entitiesInDrip()) {
                    // Only class_1309 instances passing method_6086 are affected, and each of them
                    // receives every effect in the list.
                    if (entity instanceof class_1309 livingEntity && livingEntity.method_6086()) {
                        for (class_1293 effect : potionEffects) {
                            applyPotionEffect(livingEntity, effect);
                        }
                    }
                }
            }
        });

        // The drip for the class_3486.field_15517 tag has two parts. extinguishBlock runs down the
        // whole column, then method_5646 is called on each entity in the area for which
        // method_5809 is true.
        registerDefault(class_3486.field_15517, new FaucetFluidBehavior() {
            @Override
            public void drip(FaucetContext context) {
                for (class_2338 blockPos : context.blockPositionsInDrip()) {
                    extinguishBlock(context, blockPos);
                }

                for (class_1297 entity : context.entitiesInDrip()) {
                    if (entity.method_5809()) {
                        entity.method_5646();
                    }
                }
            }

            @Override
            public class_2394 particle(FaucetParticleContext context) {
                return class_2398.field_11232;
            }
        });

        registerDefault(class_3486.field_15518, new FaucetFluidBehavior() {
            @Override
            public void drip(FaucetContext context) {
                // The block is replaced only where class_4770.method_30032 returns true for
                // direction field_11036, and the new state comes from class_4770.method_24416 for
                // that position.
                for (class_2338 blockPos : context.blockPositionsInDrip()) {
                    if (class_4770.method_30032(context.level(), blockPos, class_2350.field_11036)) {
                        context.level().method_8501(blockPos, class_4770.method_24416(context.level(), blockPos));
                    }
                }

                for (class_1297 entity : context.entitiesInDrip()) {
                    // Entities for which method_5753 is false get method_5639 called with 4.
                    if (!entity.method_5753()) {
                        entity.method_5639(4);
                    }
                }
            }

            @Override
            public class_2394 particle(FaucetParticleContext context) {
                // Same particle that defaultParticleFor returns for this tag.
                return class_2398.field_11223;
            }
        });

        registerDefault(MILK, new FaucetFluidBehavior() {
            @Override
            public void drip(FaucetContext context) {
                // Every class_1309 in the area gets method_6012; other entities are skipped.
                for (class_1297 entity : context.entitiesInDrip()) {
                    if (entity instanceof class_1309 livingEntity) {
                        livingEntity.method_6012();
                    }
                }
            }

            @Override
            public class_2394 particle(FaucetParticleContext context) {
                return MILK_PARTICLE;
            }
        });
    }

    public static void register(class_3611 fluid, FaucetFluidBehavior behavior) {
        // The null check runs at registration rather than later inside the predicate.
        Objects.requireNonNull(fluid, "fluid");
        register(stack -> isFluid(stack, fluid), behavior);
    }

    public static void register(class_6862<class_3611> fluidTag, FaucetFluidBehavior behavior) {
        Objects.requireNonNull(fluidTag, "fluidTag");
        register(stack -> isFluid(stack, fluidTag), behavior);
    }

    /**
     * Inserting at index 0 puts this entry ahead of every earlier registration and all defaults. A
     * null predicate or behavior throws from the Entry constructor.
     */
    public static void register(Predicate<FluidStack> predicate, FaucetFluidBehavior behavior) {
        BEHAVIORS.add(0, new Entry(predicate, behavior));
    }

    public static void registerDrainAmount(class_3611 fluid, int millibucketsPerSecond) {
        Objects.requireNonNull(fluid, "fluid");
        // The constant rate is wrapped in a function that ignores the context.
        registerDrainAmount(stack -> isFluid(stack, fluid), context -> millibucketsPerSecond);
    }

    public static void registerDrainAmount(class_6862<class_3611> fluidTag, int millibucketsPerSecond) {
        Objects.requireNonNull(fluidTag, "fluidTag");
        registerDrainAmount(stack -> isFluid(stack, fluidTag), context -> millibucketsPerSecond);
    }

    /**
     * Unlike register, a matching entry here bypasses the behavior's drainAmountPerSecond
     * entirely. The function receives the full context, so the rate can vary per faucet.
     */
    public static void registerDrainAmount(Predicate<FluidStack> predicate, ToIntFunction<FaucetContext> millibucketsPerSecond) {
        DRAIN_AMOUNTS.add(0, new DrainEntry(predicate, millibucketsPerSecond));
    }

    /**
     * Dispatches to the first matching behavior; empty or unmatched stacks reach EMPTY and nothing
     * happens.
     */
    public static void drip(FaucetContext context) {
        get(context.fluid()).drip(context);
    }

    /**
     * Behaviors that don't override particle, such as the potion default and EMPTY, end in
     * defaultParticleFor through the interface default.
     */
    public static class_2394 particle(FaucetParticleContext context) {
        return get(context.fluid()).particle(context);
    }

    /**
     * The first matching DrainEntry wins; otherwise the behavior from get decides. Either result
     * is floored at 0, so a function returning -50 gives 0. With no other registrations, a potion
     * stack gets 200 from the interface default.
     */
    public static int drainAmountPerSecond(FaucetContext context) {
        for (DrainEntry entry : DRAIN_AMOUNTS) {
            if (entry.matches(context.fluid())) {
                return Math.max(0, entry.millibucketsPerSecond().applyAsInt(context));
            }
        }
        return Math.max(0, get(context.fluid()).drainAmountPerSecond(context));
    }

    /**
     * With no specific case, the result is a dust particle tinted from the fluid's client tint.
     */
    public static class_2394 defaultParticleFor(FluidStack fluid) {
        if (isFluid(fluid, class_3486.field_15518)) {
            return class_2398.field_11223;
        }
        if (isFluid(fluid, MILK)) {
            return MILK_PARTICLE;
        }
        return tintedDustParticle(fluid);
    }

    /**
     * Empty stacks are answered before any predicate runs, so registered predicates never see them
     * here.
     */
    private static FaucetFluidBehavior get(FluidStack fluid) {
        if (fluid.isEmpty()) {
            return EMPTY;
        }

        for (Entry entry : BEHAVIORS) {
            if (entry.matches(fluid)) {
                return entry.behavior();
            }
        }
        return EMPTY;
    }

    private static void registerDefault(class_6862<class_3611> fluidTag, FaucetFluidBehavior behavior) {
        // Appending at the end puts defaults behind every registration made through the public
        // overloads.
        BEHAVIORS.add(new Entry(stack -> isFluid(stack, fluidTag), behavior));
    }

    private static void registerDefault(Predicate<FluidStack> predicate, FaucetFluidBehavior behavior) {
        BEHAVIORS.add(new Entry(predicate, behavior));
    }

    /**
     * True when the tag has a "Potion" entry of type code 8 or a "CustomPotionEffects" entry of
     * type code 9; a missing tag gives false.
     */
    private static boolean hasPotionContents(FluidStack fluid) {
        class_2487 tag = fluid.getTag();
        return tag != null && (tag.method_10573("Potion", 8)
                || tag.method_10573("CustomPotionEffects", 9));
    }

    private static List<class_1293> potionEffects(FluidStack fluid) {
        class_2487 tag = fluid.getTag();
        // A null tag yields an empty list.
        if (tag == null) {
            return List.of();
        }

        List<class_1293> effects = new ArrayList<>();
        // The potion starts as class_1847.field_8984 and is replaced only when "Potion" parses to
        // an id, which is then looked up in class_7923.field_41179.
        class_1842 potion = class_1847.field_8984;
        if (tag.method_10573("Potion", 8)) {
            class_2960 id = class_2960.method_12829(tag.method_10558("Potion"));
            // An unparsable string leaves id null, and the starting potion stays.
            if (id != null) {
                potion = class_7923.field_41179.method_10223(id);
            }
        }
        // The chosen potion's effects come first, then the custom entries in list order.
        effects.addAll(potion.method_8049());

        // Entries are read with type code 10. Any entry that method_5583 turns into null is
        // dropped instead of failing the whole list.
        class_2499 customEffects = tag.method_10554("CustomPotionEffects", 10);
        for (int i = 0; i < customEffects.size(); i++) {
            class_1293 effect = class_1293.method_5583(customEffects.method_10602(i));
            if (effect != null) {
                effects.add(effect);
            }
        }
        return effects;
    }

    private static void applyPotionEffect(class_1309 livingEntity, class_1293 effectInstance) {
        class_1291 effect = effectInstance.method_5579();
        // When method_5561 is true, the effect is applied once through method_5564 with the
        // instance's method_5578 value and a factor of 0.5. Otherwise a new class_1293 built from
        // the instance is added, so the object held in the effects list is not handed to the
        // entity itself.
        if (effect.method_5561()) {
            effect.method_5564(null, null, livingEntity, effectInstance.method_5578(), 0.5D);
        } else {
            livingEntity.method_6092(new class_1293(effectInstance));
        }
    }

    /**
     * Both isFluid forms reject empty stacks before calling getFluid, so fluid and tag predicates
     * never match an empty stack.
     */
    private static boolean isFluid(FluidStack stack, class_3611 fluid) {
        return !stack.isEmpty() && stack.getFluid().method_15780(fluid);
    }

    private static boolean isFluid(FluidStack stack, class_6862<class_3611> fluidTag) {
        return !stack.isEmpty() && stack.getFluid().method_15791(fluidTag);
    }

    private static class_2394 tintedDustParticle(FluidStack fluid) {
        int color = resolveClientFluidTint(fluid);
        // The -1 sentinel selects the fixed fallback color.
        if (color == -1) {
            return FALLBACK_PARTICLE;
        }

        // Extracts 8-bit channels from the packed color. For example, 0x336699 gives red 51/255 =
        // 0.2, green 102/255 = 0.4 and blue 153/255 = 0.6; bits above 23 are ignored.
        float red = ((color >> 16) & 0xFF) / 255.0F;
        float green = ((color >> 8) & 0xFF) / 255.0F;
        float blue = (color & 0xFF) / 255.0F;
        return new class_2390(new Vector3f(red, green, blue), 0.65F);
    }

    // Looks up the client fluid tint reflectively; -1 when that API is not available.
    private static int resolveClientFluidTint(FluidStack fluid) {
        // The class lookup and both getMethod calls can throw a ReflectiveOperationException, and
        // a dependency missing at link time surfaces as a LinkageError. A result that is not an
        // Integer gets the same -1.
        try {
            Class<?> extensionsClass = Class.forName("net.minecraftforge.client.extensions.common.IClientFluidTypeExtensions");
            Object extensions = extensionsClass.getMethod("of", class_3611.class).invoke(null, fluid.getFluid());
            Object color = extensionsClass.getMethod("getTintColor", FluidStack.class).invoke(extensions, fluid);
            return color instanceof Integer tint ? tint : -1;
        } catch (ReflectiveOperationException | LinkageError ignored) {
            return -1;
        }
    }

    private static void extinguishBlock(FaucetContext context, class_2338 pos) {
        class_2680 state = context.level().method_8320(pos);
        // States in tag class_3481.field_21952 are cleared with method_8650, and the method
        // returns without the property checks below.
        if (state.method_26164(class_3481.field_21952)) {
            context.level().method_8650(pos, false);
            return;
        }

        // Only states that have property field_12548 set to true are changed. In the field_23799
        // tag case, class_3922.method_29288 runs before the property is written as false. In the
        // class_5540.method_35245 case, the state is handed to class_5540.method_31614. Any other
        // state except class_2246.field_10124 just has the property set to false.
        if (state.method_28498(class_2741.field_12548) && state.method_11654(class_2741.field_12548)) {
            if (state.method_26164(class_3481.field_23799)) {
                class_3922.method_29288(null, context.level(), pos, state);
                context.level().method_8501(pos, state.method_11657(class_2741.field_12548, false));
            } else if (class_5540.method_35245(state)) {
                class_5540.method_31614(null, state, context.level(), pos);
            } else if (!state.method_27852(class_2246.field_10124)) {
                context.level().method_8501(pos, state.method_11657(class_2741.field_12548, false));
            }
        }
    }

    /**
     * One registry row: a non-null predicate plus the behavior to use when that predicate matches.
     */
    private static final class Entry {
        private final Predicate<FluidStack> predicate;
        private final FaucetFluidBehavior behavior;

        private Entry(Predicate<FluidStack> predicate, FaucetFluidBehavior behavior) {
            this.predicate = Objects.requireNonNull(predicate, "predicate");
            this.behavior = Objects.requireNonNull(behavior, "behavior");
        }

        private boolean matches(FluidStack fluid) {
            return predicate.test(fluid);
        }

        private FaucetFluidBehavior behavior() {
            return behavior;
        }
    }

    /**
     * Drain-rate counterpart of Entry, holding a function of the context in place of a behavior.
     */
    private static final class DrainEntry {
        private final Predicate<FluidStack> predicate;
        private final ToIntFunction<FaucetContext> millibucketsPerSecond;

        private DrainEntry(Predicate<FluidStack> predicate, ToIntFunction<FaucetContext> millibucketsPerSecond) {
            this.predicate = Objects.requireNonNull(predicate, "predicate");
            this.millibucketsPerSecond = Objects.requireNonNull(millibucketsPerSecond, "millibucketsPerSecond");
        }

        private boolean matches(FluidStack fluid) {
            return predicate.test(fluid);
        }

        private ToIntFunction<FaucetContext> millibucketsPerSecond() {
            return millibucketsPerSecond;
        }
    }

    private FaucetFluidBehaviors() {
    }
}
