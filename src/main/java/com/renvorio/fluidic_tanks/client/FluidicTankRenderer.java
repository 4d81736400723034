/*
 * Draws a tank block entity each frame in two parts: small one-texel corner quads where the tank
 * meets same-tier tanks around a bend, and a fluid body whose height comes from the fluid pooled
 * across its connected tank network. The render entry point emits the corners first, then asks a
 * per-level NetworkVisualCache for the tank's VisualFluid. That cache is emptied whenever the
 * level's game time changes. On a miss it computes the whole network at once, spreading the total
 * fluid over y layers from the bottom, so the other members are then served from that one pass.
 * Neighbour lookups decide which faces are drawn, hiding faces shared by tanks of the same tier.
 */
package com.renvorio.fluidic_tanks.client;

import com.renvorio.fluidic_tanks.block.FluidicTankBlock;
import com.renvorio.fluidic_tanks.block.FluidicTankBlockEntity;
import com.renvorio.fluidic_tanks.block.FluidicTankTier;
import com.renvorio.fluidic_tanks.fabric.FluidStack;
import com.renvorio.fluidic_tanks.fluid.FluidicTankNetwork;
import com.renvorio.fluidic_tanks.util.FluidStackCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.WeakHashMap;

import net.fabricmc.fabric.api.client.render.fluid.v1.FluidRenderHandler;
import net.fabricmc.fabric.api.client.render.fluid.v1.FluidRenderHandlerRegistry;
import net.minecraft.class_1047;
import net.minecraft.class_1058;
import net.minecraft.class_1059;
import net.minecraft.class_1921;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_5614;
import net.minecraft.class_827;

/**
 * Each instance is stateless apart from the shared static cache map, so every tank drawn in a
 * frame reads and fills the same per-level cache.
 */
public class FluidicTankRenderer implements class_827<FluidicTankBlockEntity> {
    /**
     * Threshold below which a fluid height or fill is treated as nothing to draw, and the slack
     * used when testing whether the surface reaches the block top.
     */
    private static final float MIN_VISIBLE_HEIGHT = 1.0F / 512.0F;
    /**
     * One texel of a 16-texel block face, used as the width of each corner band.
     */
    private static final float PIXEL = 1.0F / 16.0F;
    /**
     * Pushes corner quads just outside the block's unit cube, so they sit in front of the block's
     * own surface on that side.
     */
    private static final float FACE_OFFSET = 1.0F / 1024.0F;
    /**
     * Opaque white, so vertex colour leaves the texture untinted.
     */
    private static final int WHITE = 0xFFFFFFFF;
    /**
     * Keyed weakly by level, so a cache does not keep an unloaded level reachable; each level gets
     * its own position-to-fluid map.
     */
    private static final Map<class_1937, NetworkVisualCache> VISUAL_CACHES = new WeakHashMap<>();

    public FluidicTankRenderer(class_5614.class_5615 context) {
    }

    /**
     * Corners are drawn even for an empty tank; the fluid pass runs only when the cached visual
     * has a non-empty stack and a positive fill.
     */
    @Override
    public void method_3569(
            FluidicTankBlockEntity tank,
            float partialTick,
            class_4587 poseStack,
            class_4597 buffer,
            int packedLight,
            int packedOverlay
    ) {
        renderInnerCorners(tank, poseStack, buffer, packedLight, packedOverlay);

        NetworkVisualCache visualCache = visualCache(tank);
        VisualFluid visualFluid = visualCache.visualFluid(tank);
        if (visualFluid.stack().isEmpty() || visualFluid.fill() <= 0F) return;

        renderConnectedFluid(tank, visualFluid, visualCache, poseStack, buffer, packedLight);
    }

    private void renderInnerCorners(
            FluidicTankBlockEntity tank,
            class_4587 poseStack,
            class_4597 buffer,
            int packedLight,
            int packedOverlay
    ) {
        // Faces with a same-tier tank beside them are internal to the tank group, and faces whose
        // plane the camera is behind cannot be seen, so both are skipped before any neighbour
        // lookups for corners.
        for (class_2350 face : class_2350.values()) {
            if (connectsToTank(tank, face) || !isFacingCamera(tank, face)) continue;

            // Each face has four corners, and each corner is tested against the two neighbours
            // along its edges; for example the north face's top-left corner uses the up and east
            // neighbours.
            FaceEdges edges = FaceEdges.forFace(face);
            renderInnerCorner(tank, face, edges.top(), edges.left(), Corner.TOP_LEFT,
                    poseStack, buffer, packedLight, packedOverlay);
            renderInnerCorner(tank, face, edges.top(), edges.right(), Corner.TOP_RIGHT,
                    poseStack, buffer, packedLight, packedOverlay);
            renderInnerCorner(tank, face, edges.bottom(), edges.left(), Corner.BOTTOM_LEFT,
                    poseStack, buffer, packedLight, packedOverlay);
            renderInnerCorner(tank, face, edges.bottom(), edges.right(), Corner.BOTTOM_RIGHT,
                    poseStack, buffer, packedLight, packedOverlay);
        }
    }

    private void renderInnerCorner(
            FluidicTankBlockEntity tank,
            class_2350 face,
            class_2350 firstEdge,
            class_2350 secondEdge,
            Corner corner,
            class_4587 poseStack,
            class_4597 buffer,
            int packedLight,
            int packedOverlay
    ) {
        // Only draw where both edge neighbours are tanks but the diagonal one is not.
        if (!connectsToTank(tank, firstEdge) || !connectsToTank(tank, secondEdge)) return;
        // The diagonal neighbour is reached by stepping along both edge directions, so a filled
        // diagonal means the tanks wrap fully around and no inner corner shows.
        if (connectsToTank(tank, firstEdge, secondEdge)) return;

        // The texture depends on both the corner and the tank's tier, so tanks of different tiers
        // use their own corner art.
        class_4588 builder = buffer.getBuffer(class_1921.method_23578(corner.texture(tank.getTier())));
        float[] bounds = cornerBounds(face, firstEdge, secondEdge);
        // The UVs cover a single texel, inset by 0.05 of a texel on each side so that filtering
        // does not pick up the texel next to it. For TOP_RIGHT, pixelX 15 gives u0 = 15.05/16 and
        // u1 = 15.95/16.
        float u0 = (corner.pixelX() + 0.05F) / 16.0F;
        float u1 = (corner.pixelX() + 0.95F) / 16.0F;
        float v0 = (corner.pixelY() + 0.05F) / 16.0F;
        float v1 = (corner.pixelY() + 0.95F) / 16.0F;

        emitFace(
                builder,
                poseStack.method_23760(),
                face,
                bounds[0],
                bounds[1],
                bounds[2],
                bounds[3],
                bounds[4],
                bounds[5],
                u0,
                u1,
                v0,
                v1,
                packedLight,
                packedOverlay
        );
    }

    /**
     * Bounds are {x0, x1, y0, y1, z0, z1}, starting as the full unit cube. The face collapses one
     * axis to a plane and each edge narrows another axis to a one-texel band. For the north face
     * with edges up and east, z becomes -1/1024, y becomes 15/16..1 and x becomes 15/16..1, which
     * is a 1/16 square in that corner.
     */
    private float[] cornerBounds(class_2350 face, class_2350 firstEdge, class_2350 secondEdge) {
        float[] bounds = new float[]{0.0F, 1.0F, 0.0F, 1.0F, 0.0F, 1.0F};
        setPlane(bounds, face);
        setPixelBand(bounds, firstEdge);
        setPixelBand(bounds, secondEdge);
        return bounds;
    }

    /**
     * Collapses the face's axis to a single value one FACE_OFFSET beyond the cube: below 0 for
     * down, north and west, above 1 for up, south and east.
     */
    private void setPlane(float[] bounds, class_2350 direction) {
        switch (direction) {
            case field_11033 -> {
                bounds[2] = -FACE_OFFSET;
                bounds[3] = -FACE_OFFSET;
            }
            case field_11036 -> {
                bounds[2] = 1.0F + FACE_OFFSET;
                bounds[3] = 1.0F + FACE_OFFSET;
            }
            case field_11043 -> {
                bounds[4] = -FACE_OFFSET;
                bounds[5] = -FACE_OFFSET;
            }
            case field_11035 -> {
                bounds[4] = 1.0F + FACE_OFFSET;
                bounds[5] = 1.0F + FACE_OFFSET;
            }
            case field_11039 -> {
                bounds[0] = -FACE_OFFSET;
                bounds[1] = -FACE_OFFSET;
            }
            case field_11034 -> {
                bounds[0] = 1.0F + FACE_OFFSET;
                bounds[1] = 1.0F + FACE_OFFSET;
            }
        }
    }

    /**
     * Narrows the axis along an edge direction to the one-texel strip touching that side of the
     * block, leaving the other axes untouched.
     */
    private void setPixelBand(float[] bounds, class_2350 direction) {
        switch (direction) {
            case field_11039 -> {
                bounds[0] = 0.0F;
                bounds[1] = PIXEL;
            }
            case field_11034 -> {
                bounds[0] = 1.0F - PIXEL;
                bounds[1] = 1.0F;
            }
            case field_11033 -> {
                bounds[2] = 0.0F;
                bounds[3] = PIXEL;
            }
            case field_11036 -> {
                bounds[2] = 1.0F - PIXEL;
                bounds[3] = 1.0F;
            }
            case field_11043 -> {
                bounds[4] = 0.0F;
                bounds[5] = PIXEL;
            }
            case field_11035 -> {
                bounds[4] = 1.0F - PIXEL;
                bounds[5] = 1.0F;
            }
        }
    }

    /**
     * Emits one quad on the given face from the bounds, reading only the coordinate pair that
     * spans that face plus the fixed plane value. Each case lists the corners so that u0 and v0
     * sit at the top-left as seen from outside that face.
     */
    private void emitFace(
            class_4588 builder,
            class_4587.class_4665 pose,
            class_2350 face,
            float x0,
            float x1,
            float y0,
            float y1,
            float z0,
            float z1,
            float u0,
            float u1,
            float v0,
            float v1,
            int packedLight,
            int packedOverlay
    ) {
        switch (face) {
            case field_11033 -> {
                vertex(builder, pose, x0, y0, z1, u0, v1, packedLight, packedOverlay, face);
                vertex(builder, pose, x0, y0, z0, u0, v0, packedLight, packedOverlay, face);
                vertex(builder, pose, x1, y0, z0, u1, v0, packedLight, packedOverlay, face);
                vertex(builder, pose, x1, y0, z1, u1, v1, packedLight, packedOverlay, face);
            }
            case field_11036 -> {
                vertex(builder, pose, x0, y1, z0, u0, v0, packedLight, packedOverlay, face);
                vertex(builder, pose, x0, y1, z1, u0, v1, packedLight, packedOverlay, face);
                vertex(builder, pose, x1, y1, z1, u1, v1, packedLight, packedOverlay, face);
                vertex(builder, pose, x1, y1, z0, u1, v0, packedLight, packedOverlay, face);
            }
            case field_11043 -> {
                vertex(builder, pose, x1, y1, z0, u0, v0, packedLight, packedOverlay, face);
                vertex(builder, pose, x1, y0, z0, u0, v1, packedLight, packedOverlay, face);
                vertex(builder, pose, x0, y0, z0, u1, v1, packedLight, packedOverlay, face);
                vertex(builder, pose, x0, y1, z0, u1, v0, packedLight, packedOverlay, face);
            }
            case field_11035 -> {
                vertex(builder, pose, x0, y1, z1, u0, v0, packedLight, packedOverlay, face);
                vertex(builder, pose, x0, y0, z1, u0, v1, packedLight, packedOverlay, face);
                vertex(builder, pose, x1, y0, z1, u1, v1, packedLight, packedOverlay, face);
                vertex(builder, pose, x1, y1, z1, u1, v0, packedLight, packedOverlay, face);
            }
            case field_11039 -> {
                vertex(builder, pose, x0, y1, z0, u0, v0, packedLight, packedOverlay, face);
                vertex(builder, pose, x0, y0, z0, u0, v1, packedLight, packedOverlay, face);
                vertex(builder, pose, x0, y0, z1, u1, v1, packedLight, packedOverlay, face);
                vertex(builder, pose, x0, y1, z1, u1, v0, packedLight, packedOverlay, face);
            }
            case field_11034 -> {
                vertex(builder, pose, x1, y1, z1, u0, v0, packedLight, packedOverlay, face);
                vertex(builder, pose, x1, y0, z1, u0, v1, packedLight, packedOverlay, face);
                vertex(builder, pose, x1, y0, z0, u1, v1, packedLight, packedOverlay, face);
                vertex(builder, pose, x1, y1, z0, u1, v0, packedLight, packedOverlay, face);
            }
        }
    }

    /**
     * Position and normal go through the current pose's matrices, so the quad follows any
     * transform already on the pose stack. The normal is the face direction's unit step, and the
     * colour is fixed white.
     */
    private void vertex(
            class_4588 builder,
            class_4587.class_4665 pose,
            float x,
            float y,
            float z,
            float u,
            float v,
            int packedLight,
            int packedOverlay,
            class_2350 normal
    ) {
        builder.method_22918(pose.method_23761(), x, y, z)
                .method_39415(WHITE)
                .method_22913(u, v)
                .method_22922(packedOverlay)
                .method_22916(packedLight)
                .method_23763(pose.method_23762(), normal.method_10148(), normal.method_10164(), normal.method_10165())
                .method_1344();
    }

    private void renderConnectedFluid(
            FluidicTankBlockEntity tank,
            VisualFluid visualFluid,
            NetworkVisualCache visualCache,
            class_4587 poseStack,
            class_4597 buffer,
            int packedLight
    ) {
        FluidStack fluidStack = visualFluid.stack();
        // The fill is clamped to 0..1 first, so the heights derived from it never leave the block.
        float fill = class_3532.method_15363(visualFluid.fill(), 0F, 1F);
        if (fill < MIN_VISIBLE_HEIGHT) return;

        // With this flag false, the fluid occupies the block from its floor (yMin 0) up to fill
        // (yMax); the true branches would instead anchor it to the ceiling.
        boolean lighterThanAir = false;
        float yMin = lighterThanAir ? 1F - fill : 0F;
        float yMax = lighterThanAir ? 1F : fill;
        if (yMax - yMin < MIN_VISIBLE_HEIGHT) return;

        // A side is hidden when the same-tier tank on that side shows any fluid, so adjacent fluid
        // bodies merge without inner walls.
        boolean renderNorth = !neighborHasFluid(tank, class_2350.field_11043, visualCache);
        boolean renderSouth = !neighborHasFluid(tank, class_2350.field_11035, visualCache);
        boolean renderWest = !neighborHasFluid(tank, class_2350.field_11039, visualCache);
        boolean renderEast = !neighborHasFluid(tank, class_2350.field_11034, visualCache);
        boolean renderDown = lighterThanAir
                ? yMin > MIN_VISIBLE_HEIGHT || !neighborHasFluid(tank, class_2350.field_11033, visualCache)
                : !neighborHasFluid(tank, class_2350.field_11033, visualCache);
        // The surface is drawn if it sits visibly below the top, for example fill 0.5 gives yMax
        // 0.5, or if the tank above shows no fluid. A full block under a filled tank therefore has
        // no top face.
        boolean renderUp = lighterThanAir
                ? !neighborHasFluid(tank, class_2350.field_11036, visualCache)
                : yMax < 1.0F - MIN_VISIBLE_HEIGHT || !neighborHasFluid(tank, class_2350.field_11036, visualCache);

        if (!renderNorth && !renderSouth && !renderWest && !renderEast && !renderDown && !renderUp) {
            return;
        }

        // One buffer, sprite, tint and light value are computed once and shared by all the faces
        // drawn below.
        class_4588 builder = buffer.getBuffer(class_1921.method_23583());
        class_1058 sprite = getStillSprite(tank, fluidStack);
        int color = forceVisibleAlpha(fluidTint(tank, fluidStack));
        // Raise block light to the fluid's own light level, keeping sky light.
        int luminosity = Math.max((packedLight >> 4) & 0xF, FluidStackCompat.lightLevel(fluidStack));
        int fluidLight = (packedLight & 0xF00000) | (luminosity << 4);

        if (renderNorth) {
            // Side faces span the full block width and the fluid height, on the plane at 0 or 1 of
            // their axis.
            renderFluidFace(class_2350.field_11043, 0F, yMin, 1F, yMax, 0F, builder, poseStack, fluidLight, color, sprite);
        }
        if (renderSouth) {
            renderFluidFace(class_2350.field_11035, 0F, yMin, 1F, yMax, 1F, builder, poseStack, fluidLight, color, sprite);
        }
        if (renderWest) {
            renderFluidFace(class_2350.field_11039, 0F, yMin, 1F, yMax, 0F, builder, poseStack, fluidLight, color, sprite);
        }
        if (renderEast) {
            renderFluidFace(class_2350.field_11034, 0F, yMin, 1F, yMax, 1F, builder, poseStack, fluidLight, color, sprite);
        }
        // The bottom lies at yMin and the top at yMax; each spans the whole block in x and z.
        if (!lighterThanAir && renderDown) {
            renderFluidFace(class_2350.field_11033, 0F, 0F, 1F, 1F, yMin, builder, poseStack, fluidLight, color, sprite);
        }
        if (lighterThanAir) {
            if (renderDown) {
                renderFluidFace(class_2350.field_11033, 0F, 0F, 1F, 1F, yMin, builder, poseStack, fluidLight, color, sprite);
            }
            if (renderUp) {
                renderFluidFace(class_2350.field_11036, 0F, 0F, 1F, 1F, yMax, builder, poseStack, fluidLight, color, sprite);
            }
        } else if (renderUp) {
            renderFluidFace(class_2350.field_11036, 0F, 0F, 1F, 1F, yMax, builder, poseStack, fluidLight, color, sprite);
        }
    }

    /**
     * Arguments are named by role rather than axis. For up and down, first is x, second is z and
     * plane is y. For north and south, first is x, second is y and plane is z. For west and east,
     * first is z, second is y and plane is x.
     */
    private void renderFluidFace(
            class_2350 direction,
            float firstMin,
            float secondMin,
            float firstMax,
            float secondMax,
            float plane,
            class_4588 builder,
            class_4587 poseStack,
            int packedLight,
            int color,
            class_1058 sprite
    ) {
        class_4587.class_4665 pose = poseStack.method_23760();
        // UVs come from the block-space span times 16, so a side face of fill 0.5 samples only
        // half the sprite's height rather than squashing the whole sprite into the shorter quad.
        float u0 = sprite.method_4580(firstMin * 16.0F);
        float u1 = sprite.method_4580(firstMax * 16.0F);
        float v0 = sprite.method_4570(secondMin * 16.0F);
        float v1 = sprite.method_4570(secondMax * 16.0F);

        switch (direction) {
            case field_11033 -> {
                fluidVertex(builder, pose, firstMin, plane, secondMax, u0, v1, packedLight, color, direction);
                fluidVertex(builder, pose, firstMin, plane, secondMin, u0, v0, packedLight, color, direction);
                fluidVertex(builder, pose, firstMax, plane, secondMin, u1, v0, packedLight, color, direction);
                fluidVertex(builder, pose, firstMax, plane, secondMax, u1, v1, packedLight, color, direction);
            }
            case field_11036 -> {
                fluidVertex(builder, pose, firstMin, plane, secondMin, u0, v0, packedLight, color, direction);
                fluidVertex(builder, pose, firstMin, plane, secondMax, u0, v1, packedLight, color, direction);
                fluidVertex(builder, pose, firstMax, plane, secondMax, u1, v1, packedLight, color, direction);
                fluidVertex(builder, pose, firstMax, plane, secondMin, u1, v0, packedLight, color, direction);
            }
            case field_11043 -> {
                fluidVertex(builder, pose, firstMax, secondMax, plane, u0, v0, packedLight, color, direction);
                fluidVertex(builder, pose, firstMax, secondMin, plane, u0, v1, packedLight, color, direction);
                fluidVertex(builder, pose, firstMin, secondMin, plane, u1, v1, packedLight, color, direction);
                fluidVertex(builder, pose, firstMin, secondMax, plane, u1, v0, packedLight, color, direction);
            }
            case field_11035 -> {
                fluidVertex(builder, pose, firstMin, secondMax, plane, u0, v0, packedLight, color, direction);
                fluidVertex(builder, pose, firstMin, secondMin, plane, u0, v1, packedLight, color, direction);
                fluidVertex(builder, pose, firstMax, secondMin, plane, u1, v1, packedLight, color, direction);
                fluidVertex(builder, pose, firstMax, secondMax, plane, u1, v0, packedLight, color, direction);
            }
            case field_11039 -> {
                fluidVertex(builder, pose, plane, secondMax, firstMin, u0, v0, packedLight, color, direction);
                fluidVertex(builder, pose, plane, secondMin, firstMin, u0, v1, packedLight, color, direction);
                fluidVertex(builder, pose, plane, secondMin, firstMax, u1, v1, packedLight, color, direction);
                fluidVertex(builder, pose, plane, secondMax, firstMax, u1, v0, packedLight, color, direction);
            }
            case field_11034 -> {
                fluidVertex(builder, pose, plane, secondMax, firstMax, u0, v0, packedLight, color, direction);
                fluidVertex(builder, pose, plane, secondMin, firstMax, u0, v1, packedLight, color, direction);
                fluidVertex(builder, pose, plane, secondMin, firstMin, u1, v1, packedLight, color, direction);
                fluidVertex(builder, pose, plane, secondMax, firstMin, u1, v0, packedLight, color, direction);
            }
        }
    }

    /**
     * The fluid's registered render handler supplies the sprites, and index 0 of its array is the
     * still sprite in Fabric's handler contract. With no handler, an empty array or a null first
     * entry, a fixed sprite looked up from the block atlas is used instead, so a sprite is always
     * returned.
     */
    private class_1058 getStillSprite(FluidicTankBlockEntity tank, FluidStack fluidStack) {
        FluidRenderHandler handler = FluidRenderHandlerRegistry.INSTANCE.get(fluidStack.getFluid());
        if (handler == null) {
            return class_310.method_1551()
                    .method_1549(class_1059.field_5275)
                    .apply(class_1047.method_4539());
        }

        class_1058[] sprites = handler.getFluidSprites(
                tank.method_10997(),
                tank.method_11016(),
                fluidStack.getFluid().method_15785()
        );
        return sprites.length == 0 || sprites[0] == null
                ? class_310.method_1551().method_1549(class_1059.field_5275)
                .apply(class_1047.method_4539())
                : sprites[0];
    }

    /**
     * Without a registered handler the fluid is drawn untinted.
     */
    private int fluidTint(FluidicTankBlockEntity tank, FluidStack fluidStack) {
        FluidRenderHandler handler = FluidRenderHandlerRegistry.INSTANCE.get(fluidStack.getFluid());
        return handler == null ? WHITE : handler.getFluidColor(
                tank.method_10997(),
                tank.method_11016(),
                fluidStack.getFluid().method_15785()
        );
    }

    /**
     * A colour whose alpha byte is zero is made fully opaque, so a handler returning a bare RGB
     * value does not produce invisible fluid. For example, 0x00123456 becomes 0xFF123456, while
     * any non-zero alpha is kept as it is.
     */
    private int forceVisibleAlpha(int color) {
        return (color & 0xFF000000) == 0 ? (color | 0xFF000000) : color;
    }

    /**
     * Same layout as vertex, but it carries the fluid tint and a fixed overlay constant instead of
     * the tank's overlay.
     */
    private void fluidVertex(
            class_4588 builder,
            class_4587.class_4665 pose,
            float x,
            float y,
            float z,
            float u,
            float v,
            int packedLight,
            int color,
            class_2350 normal
    ) {
        builder.method_22918(pose.method_23761(), x, y, z)
                .method_39415(color)
                .method_22913(u, v)
                .method_22922(class_4608.field_21444)
                .method_22916(packedLight)
                .method_23763(pose.method_23762(), normal.method_10148(), normal.method_10164(), normal.method_10165())
                .method_1344();
    }

    /**
     * A tank without a level gets the shared UNBOUND cache, which ignores beginTick. For any other
     * tank, the first use in each new game tick clears the level's cache, so fluid changes show
     * within one tick.
     */
    private NetworkVisualCache visualCache(FluidicTankBlockEntity tank) {
        class_1937 level = tank.method_10997();
        if (level == null) return NetworkVisualCache.UNBOUND;

        NetworkVisualCache cache = VISUAL_CACHES.computeIfAbsent(level, ignored -> new NetworkVisualCache());
        cache.beginTick(level.method_8510());
        return cache;
    }

    /**
     * Tests the block state at the neighbour, so a same-tier tank block counts even before its
     * block entity exists.
     */
    private boolean connectsToTank(FluidicTankBlockEntity tank, class_2350 direction) {
        if (tank.method_10997() == null) return false;
        return isSameTierTank(tank.method_10997(), tank.method_11016().method_10093(direction), tank.getTier());
    }

    /**
     * Steps from the tank's position along first and then second, reaching the diagonal neighbour
     * shared by two edges.
     */
    private boolean connectsToTank(FluidicTankBlockEntity tank, class_2350 first, class_2350 second) {
        class_1937 level = tank.method_10997();
        if (level == null) return false;
        return isSameTierTank(level, tank.method_11016().method_10093(first).method_10093(second), tank.getTier());
    }

    private boolean neighborHasFluid(
            FluidicTankBlockEntity tank,
            class_2350 direction,
            NetworkVisualCache visualCache
    ) {
        class_1937 level = tank.method_10997();
        if (level == null) return false;

        // This test uses the neighbour's block entity rather than its block state, and asking the
        // cache may compute that neighbour's whole network if it is not cached yet.
        if (level.method_8321(tank.method_11016().method_10093(direction)) instanceof FluidicTankBlockEntity neighbor
                && neighbor.getTier() == tank.getTier()) {
            return visualCache.hasVisibleFluid(neighbor);
        }
        return false;
    }

    /**
     * A tank block of a different tier is not treated as connected.
     */
    private boolean isSameTierTank(class_1937 level, class_2338 pos, FluidicTankTier tier) {
        return level.method_8320(pos).method_26204() instanceof FluidicTankBlock tankBlock && tankBlock.tier() == tier;
    }

    /**
     * A face counts as facing the camera only when the camera lies strictly beyond that face's
     * plane. For example, the up face needs the camera y above the block's y + 1.
     */
    private boolean isFacingCamera(FluidicTankBlockEntity tank, class_2350 face) {
        class_243 camera = class_310.method_1551().field_1773.method_19418().method_19326();
        class_2338 pos = tank.method_11016();
        return switch (face) {
            case field_11033 -> camera.field_1351 < pos.method_10264();
            case field_11036 -> camera.field_1351 > pos.method_10264() + 1.0D;
            case field_11043 -> camera.field_1350 < pos.method_10260();
            case field_11035 -> camera.field_1350 > pos.method_10260() + 1.0D;
            case field_11039 -> camera.field_1352 < pos.method_10263();
            case field_11034 -> camera.field_1352 > pos.method_10263() + 1.0D;
        };
    }

    /**
     * Each corner names its texture suffix and the texel (0 or 15 on each axis) that its quad
     * samples.
     */
    private enum Corner {
        TOP_LEFT("tank_corner_top_left", 0, 0),
        TOP_RIGHT("tank_corner_top_right", 15, 0),
        BOTTOM_LEFT("tank_corner_bottom_left", 0, 15),
        BOTTOM_RIGHT("tank_corner_bottom_right", 15, 15);

        private final String textureName;
        private final int pixelX;
        private final int pixelY;

        Corner(String textureName, int pixelX, int pixelY) {
            this.textureName = textureName;
            this.pixelX = pixelX;
            this.pixelY = pixelY;
        }

        /**
         * The path is built as the tier prefix followed by the corner name, under the
         * fluidic_tanks namespace.
         */
        private class_2960 texture(FluidicTankTier tier) {
            return new class_2960(
                    "fluidic_tanks",
                    "textures/block/" + tier.texturePrefix() + textureName + ".png"
            );
        }

        private int pixelX() {
            return pixelX;
        }

        private int pixelY() {
            return pixelY;
        }
    }

    /**
     * For each face, this gives the neighbour directions that lie beyond its top, bottom, left and
     * right edges as seen from outside that face. For example, the north face has east on its
     * left.
     */
    private record FaceEdges(class_2350 top, class_2350 bottom, class_2350 left, class_2350 right) {
        private static FaceEdges forFace(class_2350 face) {
            return switch (face) {
                case field_11033 -> new FaceEdges(class_2350.field_11035, class_2350.field_11043, class_2350.field_11039, class_2350.field_11034);
                case field_11036 -> new FaceEdges(class_2350.field_11043, class_2350.field_11035, class_2350.field_11039, class_2350.field_11034);
                case field_11043 -> new FaceEdges(class_2350.field_11036, class_2350.field_11033, class_2350.field_11034, class_2350.field_11039);
                case field_11035 -> new FaceEdges(class_2350.field_11036, class_2350.field_11033, class_2350.field_11039, class_2350.field_11034);
                case field_11039 -> new FaceEdges(class_2350.field_11036, class_2350.field_11033, class_2350.field_11043, class_2350.field_11035);
                case field_11034 -> new FaceEdges(class_2350.field_11036, class_2350.field_11033, class_2350.field_11035, class_2350.field_11043);
            };
        }
    }

    /**
     * Holds one VisualFluid per tank position for a single game tick of one level.
     */
    private static class NetworkVisualCache {
        private static final NetworkVisualCache UNBOUND = new NetworkVisualCache();

        /**
         * Filled a whole network at a time by computeNetwork, so one tank's miss answers every
         * other member of that network.
         */
        private final Map<class_2338, VisualFluid> visualFluids = new HashMap<>();
        /**
         * Starts at Long.MIN_VALUE so the first beginTick with a real game time always clears the
         * map.
         */
        private long gameTime = Long.MIN_VALUE;

        private void beginTick(long gameTime) {
            if (this == UNBOUND || this.gameTime == gameTime) return;

            this.gameTime = gameTime;
            visualFluids.clear();
        }

        /**
         * On a miss the whole network is computed. A tank that is still not present afterwards,
         * because it is not in its own network, reads as EMPTY without being stored.
         */
        private VisualFluid visualFluid(FluidicTankBlockEntity tank) {
            VisualFluid cached = visualFluids.get(tank.method_11016());
            if (cached != null) return cached;

            computeNetwork(tank);
            return visualFluids.getOrDefault(tank.method_11016(), VisualFluid.EMPTY);
        }

        private boolean hasVisibleFluid(FluidicTankBlockEntity tank) {
            VisualFluid visualFluid = visualFluid(tank);
            return !visualFluid.stack().isEmpty() && visualFluid.fill() > 0F;
        }

        // Spreads the network's fluid over its layers from the bottom up.
        private void computeNetwork(FluidicTankBlockEntity origin) {
            // An empty member list stores EMPTY for the origin, so later lookups in the same tick
            // stop recomputing it.
            List<FluidicTankBlockEntity> members = FluidicTankNetwork.collectUnsorted(origin);
            if (members.isEmpty()) {
                visualFluids.put(origin.method_11016().method_10062(), VisualFluid.EMPTY);
                return;
            }

            // The network fluid is the first non-empty fluid in member order. Members holding a
            // different fluid or different components add nothing to the total.
            FluidStack networkFluid = firstFluid(members);
            if (networkFluid.isEmpty()) {
                cacheAll(members, VisualFluid.EMPTY);
                return;
            }

            long totalAmount = 0L;
            TreeMap<Integer, List<FluidicTankBlockEntity>> layers = new TreeMap<>();
            for (FluidicTankBlockEntity member : members) {
                // Members are grouped by their y coordinate, and the TreeMap keeps the layers in
                // ascending y order.
                layers.computeIfAbsent(member.method_11016().method_10264(), ignored -> new ArrayList<>()).add(member);

                FluidStack localFluid = member.getLocalTank().getFluid();
                if (FluidStackCompat.sameFluidSameComponents(networkFluid, localFluid)) {
                    totalAmount += localFluid.getAmount();
                }
            }

            if (totalAmount <= 0L) {
                cacheAll(members, VisualFluid.EMPTY);
                return;
            }

            long remaining = totalAmount;
            // The per-block capacity is read from the origin and applied to every member.
            int capacity = origin.getCapacityMbPerBlock();
            boolean lighterThanAir = false;
            Iterable<List<FluidicTankBlockEntity>> orderedLayers = lighterThanAir
                    ? layers.descendingMap().values()
                    : layers.values();

            // Example: capacity 1000, 4 tanks at y 10 and 2 at y 11, total 5000. Layer y 10 holds
            // 4000, so it fills completely (1000 each, fill 1.0), leaving 1000. Layer y 11 holds
            // 2000, so the 1000 left is split as 500 each (fill 0.5), and any higher layer becomes
            // EMPTY.
            for (List<FluidicTankBlockEntity> layer : orderedLayers) {
                long layerCapacity = (long) layer.size() * capacity;
                VisualFluid visualFluid = VisualFluid.EMPTY;
                if (remaining > 0L) {
                    float amountInThisBlock = remaining >= layerCapacity
                            ? capacity
                            : (float) remaining / layer.size();
                    float fill = class_3532.method_15363(amountInThisBlock / capacity, 0F, 1F);
                    // The visible amount is at least 1, so even a tiny share still yields a
                    // non-empty stack and is drawn.
                    FluidStack visibleStack = FluidStackCompat.copyWithAmount(networkFluid, Math.max(1, class_3532.method_15386(amountInThisBlock)));
                    visualFluid = new VisualFluid(visibleStack, fill);
                    // A full layer consumes its whole capacity, and a partial layer consumes
                    // everything left, so the remaining amount reaches 0 there.
                    remaining -= Math.min(remaining, layerCapacity);
                }
                cacheAll(layer, visualFluid);
            }
        }

        /**
         * Every listed member gets the same VisualFluid instance.
         */
        private void cacheAll(List<FluidicTankBlockEntity> members, VisualFluid visualFluid) {
            for (FluidicTankBlockEntity member : members) {
                visualFluids.put(member.method_11016().method_10062(), visualFluid);
            }
        }

        /**
         * Returns EMPTY when no member holds any fluid, and the result depends on the iteration
         * order of the list it is given.
         */
        private FluidStack firstFluid(List<FluidicTankBlockEntity> members) {
            for (FluidicTankBlockEntity member : members) {
                FluidStack fluidStack = member.getLocalTank().getFluid();
                if (!fluidStack.isEmpty()) return fluidStack;
            }
            return FluidStack.EMPTY;
        }
    }

    /**
     * Holds the stack to draw, with its per-block amount, and fill as a 0..1 fraction of the
     * block's height. EMPTY is shared for all tanks that show nothing.
     */
    private record VisualFluid(FluidStack stack, float fill) {
        private static final VisualFluid EMPTY = new VisualFluid(FluidStack.EMPTY, 0F);
    }
}
