package com.ixbetor.graphics;

/**
 * Takes the draw calls of frame listeners for the current frame.
 */
public interface DrawSource {
    /**
     * Adds a batch to this frame and returns a handle that later frames can draw again.
     */
    DrawList.Handle draw(int layer, MeshBuffers meshes, TransformMatrix matrix, ShaderDrawable drawable,
            Material material);

    /**
     * Adds the batch registered under the handle to this frame, with the new matrix.
     */
    void draw(DrawList.Handle handle, TransformMatrix matrix);
}
