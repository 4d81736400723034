package com.renvorio.fluidic_tanks.client;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraftforge.client.model.BakedModelWrapper;

/**
 * Wraps a baked item model, passing every call not overridden here through to the wrapped model.
 */
public class FluidicTankItemBakedModel extends BakedModelWrapper<BakedModel> {

    public FluidicTankItemBakedModel(BakedModel originalModel) {
        super(originalModel);
    }

    // The item is drawn by a custom renderer instead of the baked quads
    @Override
    public boolean m_7521_() {
        return true;
    }

    // Re-wrap transformed models so the custom renderer flag is kept
    @Override
    public BakedModel applyTransform(ItemDisplayContext pTransformType, PoseStack pPoseStack, boolean pApplyLeftHandTransform) {
        BakedModel result = originalModel.applyTransform(pTransformType, pPoseStack, pApplyLeftHandTransform);
        // Reference check: when the transform returns the same model, this wrapper is reused
        // instead of allocating a new one.
        if (result == originalModel)
            return this;
        return new FluidicTankItemBakedModel(result);
    }
}
