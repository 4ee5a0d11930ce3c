/*
 * Keeps a frame's batches sorted by order. Each insert scans back from the end, so equal orders
 * stay in the order they were added. A Batch copies its transform and records whether it is the
 * identity, and a Handle lets a caller draw the same batch again later.
 */
package com.ixbetor.graphics;

import java.util.ArrayList;

/**
 * The batches of one frame, kept in ascending order; equal orders keep the order they were added.
 */
public class DrawList {
    private final ArrayList<Batch> batches = new ArrayList<Batch>();

    /**
     * Returns the live list, not a copy. Callers see every later add and clear.
     */
    public final ArrayList<Batch> getBatches() {
        return batches;
    }

    protected final void clear() {
        batches.clear();
    }

    protected final void add(Batch batch) {
        // This is one insertion-sort step that walks back past batches with a strictly greater
        // order. For example, orders [0,2,2,5] plus a new 2 give [0,2,2,2,5]. Adding batches in
        // ascending order costs no steps back.
        int i = batches.size();
        while (i > 0 && batches.get(i - 1).order > batch.order)
            i--;
        batches.add(i, batch);
    }

    /**
     * One draw: mesh, layer order, program, material and a copy of the transform.
     */
    public static final class Batch {
        private final MeshBuffers meshes;
        private final int order;
        private final ShaderDrawable drawable;
        private final Material material;
        /**
         * Allocated once per batch. setTransform overwrites it in place, so a batch carries no
         * history of earlier transforms.
         */
        private final float[] transform = new float[16];
        private boolean absolute;

        Batch(int order, MeshBuffers meshes, ShaderDrawable drawable, Material material) {
            this.order = order;
            this.meshes = meshes;
            this.drawable = drawable;
            this.material = material;
        }

        /**
         * Copies the matrix, because the frame's matrix is reused by the next listener.
         */
        final void setTransform(TransformMatrix matrix) {
            System.arraycopy(matrix.matrix, 0, transform, 0, 16);
            absolute = matrix.isIdentity();
        }

        public MeshBuffers getMeshes() { return meshes; }

        public int getOrder() { return order; }

        public ShaderDrawable getDrawable() { return drawable; }

        public Material getMaterial() { return material; }

        public float[] getTransform() { return transform; }

        /**
         * True when the transform is the identity, so the renderer can skip multiplying it in.
         */
        public boolean isAbsolute() { return absolute; }
    }

    /**
     * Refers to a registered batch.
     */
    public static final class Handle {
        final Batch batch;

        Handle(Batch batch) {
            this.batch = batch;
        }
    }
}
