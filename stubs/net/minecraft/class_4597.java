// Stand-in for Minecraft 1.20.1's VertexConsumerProvider (intermediary class_4597), with a provider whose
// consumers record the vertices they get in place of drawing them.
package net.minecraft;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.joml.Vector4f;

public interface class_4597 {
    class_4588 getBuffer(class_1921 layer);

    /** One finished vertex, its position and normal already transformed. */
    record Vertex(float x, float y, float z, int color, float u, float v, int overlay, int light, Vector3f normal) {
    }

    final class Recording implements class_4597 {
        private final Map<class_1921, List<Vertex>> vertices = new LinkedHashMap<>();

        @Override
        public class_4588 getBuffer(class_1921 layer) {
            return new Consumer(vertices.computeIfAbsent(layer, key -> new ArrayList<>()));
        }

        public Map<class_1921, List<Vertex>> vertices() {
            return vertices;
        }

        public List<Vertex> all() {
            return vertices.values().stream().flatMap(List::stream).toList();
        }
    }

    final class Consumer implements class_4588 {
        private final List<Vertex> out;
        private Vector4f position;
        private int color;
        private float u;
        private float v;
        private int overlay;
        private int light;
        private Vector3f normal;

        Consumer(List<Vertex> out) {
            this.out = out;
        }

        @Override
        public class_4588 method_22918(Matrix4f matrix, float x, float y, float z) {
            position = matrix.transform(new Vector4f(x, y, z, 1.0F));
            return this;
        }

        @Override
        public class_4588 method_39415(int argb) {
            color = argb;
            return this;
        }

        @Override
        public class_4588 method_22913(float u, float v) {
            this.u = u;
            this.v = v;
            return this;
        }

        @Override
        public class_4588 method_22922(int overlay) {
            this.overlay = overlay;
            return this;
        }

        @Override
        public class_4588 method_22916(int light) {
            this.light = light;
            return this;
        }

        @Override
        public class_4588 method_23763(Matrix3f matrix, float x, float y, float z) {
            normal = matrix.transform(new Vector3f(x, y, z));
            return this;
        }

        @Override
        public void method_1344() {
            // Fields left unset since the last vertex carry over, and with no position given yet
            // this throws NullPointerException, where Minecraft's buffer builder throws on a
            // vertex with elements missing.
            out.add(new Vertex(position.x, position.y, position.z, color, u, v, overlay, light, normal));
        }
    }
}
