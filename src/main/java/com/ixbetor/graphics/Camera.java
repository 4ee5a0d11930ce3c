/*
 * Gathers one frame's batches. Drawing a mesh creates a batch and returns a handle, and drawing a
 * handle re-adds that same batch with a new transform.
 */
package com.ixbetor.graphics;

/**
 * Collects a scene's batches for one frame. update() starts a new frame, and each frame holds only
 * what was drawn since.
 */
public final class Camera extends DrawList implements DrawSource {

    /**
     * Call at the start of each frame. Handles stay valid after clearing because each Handle holds
     * its batch directly.
     */
    public final void update() {
        clear();
    }

    @Override
    public final DrawList.Handle draw(int layer, MeshBuffers meshes, TransformMatrix matrix,
            ShaderDrawable drawable, Material material) {
        Batch batch = new Batch(layer, meshes, drawable, material);
        batch.setTransform(matrix);
        add(batch);
        return new Handle(batch);
    }

    @Override
    public final void draw(DrawList.Handle handle, TransformMatrix matrix) {
        handle.batch.setTransform(matrix);
        // The same batch object is added again. If one handle is drawn twice in a frame, both
        // entries share the later transform.
        add(handle.batch);
    }
}
