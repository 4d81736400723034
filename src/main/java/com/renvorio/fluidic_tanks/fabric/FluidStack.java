/*
 * Holds one fluid, an amount and an optional compound tag, and never changes them after
 * construction. A stack can be built from a raw fluid, a Fabric FluidVariant, a storage view or
 * another stack, and it is read from or written to a compound tag under the keys Name, Amount and
 * Tag. Every constructor goes through the private one, which turns a non-positive amount or the
 * fluid class_3612.field_15906 into an empty stack with amount 0. getType turns a stack back into
 * a variant, and the equality helpers compare fluid and tag but not amount.
 */
package com.renvorio.fluidic_tanks.fabric;

import java.util.Objects;

import net.fabricmc.fabric.api.transfer.v1.fluid.FluidVariant;
import net.fabricmc.fabric.api.transfer.v1.storage.StorageView;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3611;
import net.minecraft.class_3612;
import net.minecraft.class_7923;

public class FluidStack {
    /**
     * The fields are final and the tag is null, so this one instance can be handed out wherever an
     * empty result is needed.
     */
    public static final FluidStack EMPTY = new FluidStack(class_3612.field_15906, 0L, null);

    private final class_3611 fluid;
    private final long amount;
    private final class_2487 tag;

    public FluidStack(class_3611 fluid, long amount) {
        this(fluid, amount, null);
    }

    public FluidStack(FluidVariant variant, long amount) {
        this(variant.isBlank() ? class_3612.field_15906 : variant.getFluid(), amount, variant.isBlank() ? null : variant.copyNbt());
    }

    public FluidStack(StorageView<FluidVariant> view) {
        // The view reports droplets, and they are converted to millibuckets here. For example,
        // FluidConstants.BUCKET droplets become 1000.
        this(view.isResourceBlank() ? class_3612.field_15906 : view.getResource().getFluid(), FluidUnitConverter.millibucketsFromDroplets(view.getAmount()), view.isResourceBlank() ? null : view.getResource().copyNbt());
    }

    public FluidStack(FluidStack stack, long amount) {
        this(stack.fluid, amount, stack.tag);
    }

    private FluidStack(class_3611 fluid, long amount, class_2487 tag) {
        // The fluid is settled first so that the next line can zero the amount when the fluid ends
        // up empty. For example, (water, -5) gives class_3612.field_15906 and amount 0.
        this.fluid = amount <= 0 ? class_3612.field_15906 : fluid;
        this.amount = this.fluid == class_3612.field_15906 ? 0L : amount;
        this.tag = tag == null ? null : tag.method_10553();
    }

    /**
     * Accepts either Name or FluidName and either Amount or amount. A null or empty tag, an id
     * that fails to parse, the empty fluid or a non-positive amount each give EMPTY.
     */
    public static FluidStack loadFluidStackFromNBT(class_2487 tag) {
        if (tag == null || tag.method_33133()) {
            return EMPTY;
        }
        String name = tag.method_10545("Name") ? tag.method_10558("Name") : tag.method_10558("FluidName");
        class_2960 id = class_2960.method_12829(name);
        if (id == null) {
            return EMPTY;
        }
        class_3611 fluid = class_7923.field_41173.method_10223(id);
        long amount = tag.method_10545("Amount") ? tag.method_10537("Amount") : tag.method_10537("amount");
        class_2487 fluidTag = tag.method_10545("Tag") ? tag.method_10562("Tag") : null;
        // Empty results return the shared EMPTY rather than building a new empty stack.
        return fluid == class_3612.field_15906 || amount <= 0 ? EMPTY : new FluidStack(fluid, amount, fluidTag);
    }

    /**
     * An empty stack leaves the passed tag as it was. The Tag key is written only when this stack
     * holds a tag.
     */
    public class_2487 writeToNBT(class_2487 tag) {
        if (isEmpty()) {
            return tag;
        }
        tag.method_10582("Name", class_7923.field_41173.method_10221(fluid).toString());
        tag.method_10544("Amount", amount);
        if (this.tag != null) {
            tag.method_10566("Tag", this.tag.method_10553());
        }
        return tag;
    }

    public FluidStack copy() {
        return new FluidStack(this, amount);
    }

    public boolean isEmpty() {
        return fluid == class_3612.field_15906 || amount <= 0L;
    }

    public class_3611 getFluid() {
        return fluid;
    }

    public long getAmount() {
        return amount;
    }

    /**
     * An empty stack maps to the blank variant. Otherwise the held tag, when there is one, goes
     * into the variant.
     */
    public FluidVariant getType() {
        if (isEmpty()) {
            return FluidVariant.blank();
        }
        class_2487 currentTag = getTag();
        return currentTag == null ? FluidVariant.of(fluid) : FluidVariant.of(fluid, currentTag);
    }

    public class_2487 getTag() {
        return tag == null ? null : tag.method_10553();
    }

    public class_2561 getDisplayName() {
        return class_2561.method_43470(class_7923.field_41173.method_10221(fluid).toString());
    }

    /**
     * Checks the fluid only and ignores tag and amount.
     */
    public boolean isFluidEqual(FluidStack other) {
        return other != null && fluid == other.fluid;
    }

    /**
     * Checks fluid and tag but not amount.
     */
    public boolean isFluidStackIdentical(FluidStack other) {
        return other != null && fluid == other.fluid && Objects.equals(tag, other.tag);
    }

    /**
     * A null stack counts as having a null tag. So two nulls, or a null and an untagged stack,
     * compare equal.
     */
    public static boolean areFluidStackTagsEqual(FluidStack first, FluidStack second) {
        return Objects.equals(first == null ? null : first.tag, second == null ? null : second.tag);
    }
}
