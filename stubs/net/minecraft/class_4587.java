// Stand-in for Minecraft 1.20.1's MatrixStack (intermediary class_4587): here one entry, the identity.
package net.minecraft;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

public class class_4587 {
    private final class_4665 entry = new class_4665(new Matrix4f(), new Matrix3f());

    /**
     * Always the same identity entry, since this stub has no push, pop or transforms.
     */
    public class_4665 method_23760() {
        return entry;
    }

    public static final class class_4665 {
        private final Matrix4f positionMatrix;
        private final Matrix3f normalMatrix;

        class_4665(Matrix4f positionMatrix, Matrix3f normalMatrix) {
            this.positionMatrix = positionMatrix;
            this.normalMatrix = normalMatrix;
        }

        public Matrix4f method_23761() {
            return positionMatrix;
        }

        public Matrix3f method_23762() {
            return normalMatrix;
        }
    }
}
