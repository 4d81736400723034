// Stand-in for Create's FluidTankBlockEntity: a tank of one or more blocks whose controller holds the fluid, its
// capacity following the tank's size, and the boiler.
package com.simibubi.create.content.fluids.tank;

import com.simibubi.create.foundation.fluid.SmartFluidTank;

import io.github.fabricators_of_create.porting_lib.fluids.FluidStack;

import net.fabricmc.fabric.api.transfer.v1.fluid.FluidConstants;
import net.fabricmc.fabric.api.transfer.v1.fluid.FluidVariant;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2487;
import net.minecraft.class_2586;
import net.minecraft.class_2591;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

public class FluidTankBlockEntity extends class_2586 {
    /** Eight buckets a block, in droplets. */
    public static final long CAPACITY_PER_BLOCK = 8 * FluidConstants.BUCKET;

    public BoilerData boiler = new BoilerData();
    protected SmartFluidTank tankInventory = new SmartFluidTank(CAPACITY_PER_BLOCK);
    protected boolean updateConnectivity;
    protected class_2338 controller;
    protected int width = 1;
    protected int height = 1;
    protected boolean window = true;

    public FluidTankBlockEntity(class_2591<?> type, class_2338 pos, class_2680 state) {
        super(type, pos, state);
    }

    /** Joins the tank again when asked to; the controller's boiler boils. */
    public void tick() {
        if (updateConnectivity) {
            updateConnectivity();
        }
        if (isController()) {
            boiler.tick();
        }
    }

    /** Create forms its rectangular multiblock here; the stand-in keeps each tank on its own. */
    protected void updateConnectivity() {
        updateConnectivity = false;
        controller = null;
    }

    public boolean isController() {
        return controller == null || controller.equals(field_11867);
    }

    public FluidTankBlockEntity getControllerBE() {
        if (isController()) {
            return this;
        }
        return field_11863 != null && field_11863.method_8321(controller) instanceof FluidTankBlockEntity tank ? tank : null;
    }

    public SmartFluidTank getTankInventory() {
        return tankInventory;
    }

    /** The capacity follows the size in blocks; fluid beyond it is lost. */
    public void applyFluidTankSize(int blocks) {
        tankInventory.setCapacity(blocks * CAPACITY_PER_BLOCK);
        FluidStack fluid = tankInventory.getFluid();
        if (fluid.getAmount() > tankInventory.getCapacity()) {
            tankInventory.setFluid(new FluidStack(fluid, tankInventory.getCapacity()));
        }
    }

    /** Create recounts a rectangular tank's engines and whistles here; a lone stand-in tank has none. */
    public void updateBoilerState() {
        boiler.attachedEngines = 0;
        boiler.attachedWhistles = 0;
    }

    /** Create rereads the heaters under a rectangular tank here; a lone stand-in tank has none. */
    public void updateBoilerTemperature() {
        boiler.needsHeatLevelUpdate = false;
    }

    public int getTotalTankSize() {
        return width * width * height;
    }

    public int getMaxWidth() {
        return 3;
    }

    public int getMaxLength(class_2350.class_2351 axis, int width) {
        // The height limit grows with the width here, eight per block of width, so a tank three
        // wide allows 24. Create instead takes a fixed maximum height from its server config.
        return width * 8;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    public void setWindows(boolean window) {
        // Only the flag is stored, and read and write leave it out. Create's tank also changes the
        // window shape of each of its blocks and saves the flag.
        this.window = window;
    }

    public void sendData() {
        if (field_11863 != null) {
            field_11863.method_8413(field_11867, method_11010(), method_11010(), 2);
        }
    }

    public void notifyUpdate() {
        method_5431();
        sendData();
    }

    public void sendDataImmediately() {
        sendData();
    }

    protected void read(class_2487 tag, boolean clientPacket) {
        class_2487 pos = tag.method_10562("Controller");
        controller = tag.method_10573("Controller", 10) ? new class_2338(pos.method_10550("X"), pos.method_10550("Y"), pos.method_10550("Z")) : null;
        width = Math.max(1, tag.method_10550("Width"));
        height = Math.max(1, tag.method_10550("Height"));
        tankInventory.setCapacity(tag.method_10537("Capacity"));
        class_2487 fluid = tag.method_10562("TankContent");
        class_2960 fluidId = class_2960.method_12829(fluid.method_10558("FluidName"));
        tankInventory.setFluid(fluidId == null ? FluidStack.EMPTY : new FluidStack(FluidVariant.of(class_7923.field_41173.method_10223(fluidId),
                fluid.method_10573("Tag", 10) ? fluid.method_10562("Tag") : null), fluid.method_10537("Amount")));
        boiler.read(tag.method_10562("Boiler"), getTotalTankSize());
    }

    protected void write(class_2487 tag, boolean clientPacket) {
        if (controller != null) {
            class_2487 pos = new class_2487();
            pos.method_10569("X", controller.method_10263());
            pos.method_10569("Y", controller.method_10264());
            pos.method_10569("Z", controller.method_10260());
            tag.method_10566("Controller", pos);
        }
        tag.method_10569("Width", width);
        tag.method_10569("Height", height);
        tag.method_10544("Capacity", tankInventory.getCapacity());
        class_2487 fluid = new class_2487();
        FluidStack stack = tankInventory.getFluid();
        if (!stack.isEmpty()) {
            fluid.method_10582("FluidName", class_7923.field_41173.method_10221(stack.getFluid()).toString());
            fluid.method_10544("Amount", stack.getAmount());
            if (stack.getTag() != null) {
                fluid.method_10566("Tag", stack.getTag());
            }
        }
        tag.method_10566("TankContent", fluid);
        tag.method_10566("Boiler", boiler.write());
    }

    @Override
    protected void method_11007(class_2487 tag) {
        write(tag, false);
    }

    @Override
    public void method_11014(class_2487 tag) {
        read(tag, false);
    }
}
