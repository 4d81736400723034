/*
 * Draws the fluid stored in a tank item stack as a box inside the item's unit cube, with its
 * height set by how full the stack is. method_3166 calls renderStoredFluid, which reads the fluid
 * and capacity and takes a sprite and tint from the fluid's Fabric FluidRenderHandler. It then
 * raises the tint's alpha, raises the light by the fluid's own light level, and emits six quads
 * through renderFluidFace and fluidVertex. One renderer is shared through a lazily built static
 * instance.
 */
package com.renvorio.fluidic_tanks.client;

import com.renvorio.fluidic_tanks.fabric.FluidStack;
import com.renvorio.fluidic_tanks.item.FluidicTankItemData;
import com.renvorio.fluidic_tanks.util.FluidStackCompat;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.fabric.api.client.render.fluid.v1.FluidRenderHandler;
import net.fabricmc.fabric.api.client.render.fluid.v1.FluidRenderHandlerRegistry;
import net.minecraft.class_1047;
import net.minecraft.class_1058;
import net.minecraft.class_1059;
import net.minecraft.class_1087;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1921;
import net.minecraft.class_2350;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_5599;
import net.minecraft.class_756;
import net.minecraft.class_811;
import net.minecraft.class_824;

public class FluidicTankItemRenderer extends class_756 {

    /**
     * One sixteenth of a block; the fluid box is inset by this on every side, so it spans 0.0625
     * to 0.9375 horizontally and starts 0.0625 above the bottom.
     */
    private static final float PIXEL = 0.0625f;
    private static final Map<class_1792, class_1087> BASE_MODELS = new ConcurrentHashMap<>();
    private static FluidicTankItemRenderer instance;

    public FluidicTankItemRenderer(class_824 dispatcher, class_5599 modelSet) {
        super(dispatcher, modelSet);
    }

    /**
     * Builds the shared renderer on the first call from the two values class_310.method_1551()
     * supplies, and returns that same object on every later call.
     */
    public static FluidicTankItemRenderer instance() {
        if (instance == null) {
            class_310 minecraft = class_310.method_1551();
            instance = new FluidicTankItemRenderer(minecraft.method_31975(), minecraft.method_31974());
        }
        return instance;
    }

    /**
     * Keys the model by item in a concurrent map, so registering the same item again replaces its
     * earlier model.
     */
    public static void registerBaseModel(class_1792 item, class_1087 model) {
        BASE_MODELS.put(item, model);
    }

    @Override
    public void method_3166(class_1799 stack, class_811 displayContext, class_4587 poseStack, class_4597 buffer, int packedLight, int packedOverlay) {
        renderStoredFluid(stack, poseStack, buffer, packedLight);
        renderBaseModel(stack, buffer, poseStack, packedLight, packedOverlay);
    }

    private void renderBaseModel(class_1799 stack, class_4597 buffer, class_4587 poseStack, int packedLight, int packedOverlay) {
        // Intentionally draws nothing; only the stored fluid is rendered here.
    }

    private void renderStoredFluid(class_1799 stack, class_4587 poseStack, class_4597 buffer, int packedLight) {
        if (class_310.method_1551().field_1687 == null) {
            return;
        }

        FluidicTankItemData.StoredFluid stored = FluidicTankItemData.storedFluid(stack);
        if (stored.isEmpty()) {
            return;
        }

        FluidStack fluid = stored.fluid();
        // Fill is the stored amount over capacity, capped at 1 so an overfull stack never draws
        // past the top; e.g. 4000 of 8000 mB gives 0.5.
        float fill = Math.min(1f, (float) fluid.getAmount() / stored.capacityMb());
        if (fill <= 0f) {
            return;
        }

        class_1058 sprite = this.getStillSprite(fluid);
        class_4588 builder = buffer.getBuffer(class_1921.method_23583());
        int color = this.visibleFluidColor(this.fluidTint(fluid));
        // Takes the larger of the nibble in bits 4 to 7 of packedLight and the fluid's own light
        // level, so a glowing fluid stays bright in the dark; e.g. packedLight 0x00F00050 has
        // nibble 5, and a fluid level of 15 makes luminosity 15.
        int luminosity = Math.max((packedLight >> 4) & 0xF, FluidStackCompat.lightLevel(fluid));
        // Keeps only bits 20 to 23 of packedLight and puts luminosity into bits 4 to 7, so the
        // example above becomes 0x00F000F0.
        int fluidLight = (packedLight & 0xF00000) | (luminosity << 4);

        float min = PIXEL;
        float max = 1f - PIXEL;
        float yMin = PIXEL;
        // Only the top edge moves with fill: at 0.5 it is 0.0625 + 0.875 * 0.5 = 0.5, and at 1 it
        // reaches 0.9375.
        float yMax = yMin + (max - min) * fill;

        // The four side faces each lie on the plane passed last and span yMin to yMax; the last
        // two calls cover the whole inset square at heights yMax and yMin.
        this.renderFluidFace(class_2350.field_11043, min, yMin, max, yMax, min, builder, poseStack, fluidLight, color, sprite);
        this.renderFluidFace(class_2350.field_11035, min, yMin, max, yMax, max, builder, poseStack, fluidLight, color, sprite);
        this.renderFluidFace(class_2350.field_11039, min, yMin, max, yMax, min, builder, poseStack, fluidLight, color, sprite);
        this.renderFluidFace(class_2350.field_11034, min, yMin, max, yMax, max, builder, poseStack, fluidLight, color, sprite);
        this.renderFluidFace(class_2350.field_11036, min, min, max, max, yMax, builder, poseStack, fluidLight, color, sprite);
        this.renderFluidFace(class_2350.field_11033, min, min, max, max, yMin, builder, poseStack, fluidLight, color, sprite);
    }

    /**
     * Raises alpha to at least 204 and keeps the RGB bits, so a faint or alpha-less tint still
     * shows; 0x403F76E4 becomes 0xCC3F76E4, and 0xFFFFFFFF is unchanged.
     */
    private int visibleFluidColor(int color) {
        int alpha = color >>> 24 & 0xFF;
        if (alpha < 204) {
            alpha = 204;
        }
        return (alpha << 24) | (color & 0xFFFFFF);
    }

    /**
     * Uses the first sprite from the fluid's registered FluidRenderHandler, queried with null for
     * both context arguments; with no handler, or an empty or null first entry, it falls back to
     * the class_1059.field_5275 atlas entry for class_1047.method_4539().
     */
    private class_1058 getStillSprite(FluidStack fluid) {
        FluidRenderHandler handler = FluidRenderHandlerRegistry.INSTANCE.get(fluid.getFluid());
        if (handler == null) {
            return class_310.method_1551().method_1549(class_1059.field_5275).apply(class_1047.method_4539());
        }
        class_1058[] sprites = handler.getFluidSprites(null, null, fluid.getFluid().method_15785());
        if (sprites.length == 0 || sprites[0] == null) {
            return class_310.method_1551().method_1549(class_1059.field_5275).apply(class_1047.method_4539());
        }
        return sprites[0];
    }

    private int fluidTint(FluidStack fluid) {
        FluidRenderHandler handler = FluidRenderHandlerRegistry.INSTANCE.get(fluid.getFluid());
        // Without a registered handler the tint is 0xFFFFFFFF, whose alpha of 255
        // visibleFluidColor leaves alone.
        return handler == null ? 0xFFFFFFFF : handler.getFluidColor(null, null, fluid.getFluid().method_15785());
    }

    /**
     * For field_11043 and field_11035, first is x, second is y and plane is z; for field_11039 and
     * field_11034, first is z, second is y and plane is x; for field_11036 and field_11033, first
     * is x, second is z and plane is y. Each case lists its corners counter-clockwise as seen from
     * outside the box.
     */
    private void renderFluidFace(class_2350 direction, float firstMin, float secondMin, float firstMax, float secondMax, float plane, class_4588 builder, class_4587 poseStack, int packedLight, int color, class_1058 sprite) {
        class_4587.class_4665 pose = poseStack.method_23760();
        float u0 = sprite.method_4594();
        float u1 = sprite.method_4577();
        float v0 = sprite.method_4593();
        float v1 = sprite.method_4575();

        // Side faces map v0 to the top edge and v1 to the bottom, so the whole sprite is squeezed
        // into the filled height instead of being cropped; a direction not listed here adds no
        // vertices.
        switch (direction) {
            case field_11043 -> {
                this.fluidVertex(builder, pose, firstMax, secondMax, plane, u0, v0, packedLight, color, direction);
                this.fluidVertex(builder, pose, firstMax, secondMin, plane, u0, v1, packedLight, color, direction);
                this.fluidVertex(builder, pose, firstMin, secondMin, plane, u1, v1, packedLight, color, direction);
                this.fluidVertex(builder, pose, firstMin, secondMax, plane, u1, v0, packedLight, color, direction);
            }
            case field_11035 -> {
                this.fluidVertex(builder, pose, firstMin, secondMax, plane, u0, v0, packedLight, color, direction);
                this.fluidVertex(builder, pose, firstMin, secondMin, plane, u0, v1, packedLight, color, direction);
                this.fluidVertex(builder, pose, firstMax, secondMin, plane, u1, v1, packedLight, color, direction);
                this.fluidVertex(builder, pose, firstMax, secondMax, plane, u1, v0, packedLight, color, direction);
            }
            case field_11039 -> {
                this.fluidVertex(builder, pose, plane, secondMax, firstMin, u0, v0, packedLight, color, direction);
                this.fluidVertex(builder, pose, plane, secondMin, firstMin, u0, v1, packedLight, color, direction);
                this.fluidVertex(builder, pose, plane, secondMin, firstMax, u1, v1, packedLight, color, direction);
                this.fluidVertex(builder, pose, plane, secondMax, firstMax, u1, v0, packedLight, color, direction);
            }
            case field_11034 -> {
                this.fluidVertex(builder, pose, plane, secondMax, firstMax, u0, v0, packedLight, color, direction);
                this.fluidVertex(builder, pose, plane, secondMin, firstMax, u0, v1, packedLight, color, direction);
                this.fluidVertex(builder, pose, plane, secondMin, firstMin, u1, v1, packedLight, color, direction);
                this.fluidVertex(builder, pose, plane, secondMax, firstMin, u1, v0, packedLight, color, direction);
            }
            case field_11036 -> {
                this.fluidVertex(builder, pose, firstMin, plane, secondMin, u0, v0, packedLight, color, direction);
                this.fluidVertex(builder, pose, firstMin, plane, secondMax, u0, v1, packedLight, color, direction);
                this.fluidVertex(builder, pose, firstMax, plane, secondMax, u1, v1, packedLight, color, direction);
                this.fluidVertex(builder, pose, firstMax, plane, secondMin, u1, v0, packedLight, color, direction);
            }
            case field_11033 -> {
                this.fluidVertex(builder, pose, firstMin, plane, secondMax, u0, v1, packedLight, color, direction);
                this.fluidVertex(builder, pose, firstMin, plane, secondMin, u0, v0, packedLight, color, direction);
                this.fluidVertex(builder, pose, firstMax, plane, secondMin, u1, v0, packedLight, color, direction);
                this.fluidVertex(builder, pose, firstMax, plane, secondMax, u1, v1, packedLight, color, direction);
            }
        }
    }

    /**
     * Chains one complete vertex onto builder: the position transformed by the pose, the colour,
     * sprite u and v, class_4608.field_21444, the packed light and the direction's normal, ending
     * with method_1344.
     */
    private void fluidVertex(class_4588 builder, class_4587.class_4665 pose, float x, float y, float z, float u, float v, int packedLight, int color, class_2350 normal) {
        builder.method_22918(pose.method_23761(), x, y, z).method_39415(color).method_22913(u, v).method_22922(class_4608.field_21444).method_22916(packedLight).method_23763(pose.method_23762(), normal.method_10148(), normal.method_10164(), normal.method_10165()).method_1344();
    }
}
