/*
 * Stacks effects over a base ShaderDrawable and exposes the result as a tree of leaf layers.
 * applyEffect flattens each effect into layers and records the prior layer count, so undoEffect
 * can cut back to it. addEffect and an undoEffect with something to undo also save the effects'
 * secondary names to AppSettings, under a key built from the suffix. loadShaders rebuilds the
 * stack from those names and restoreEffects from an EffectCodec string. The display name is
 * recomputed after each change.
 */
package com.ixbetor.graphics;

import com.a.a.config.LicenseController;
import com.ixbetor.livefx.AppSettings;
import com.ixbetor.livefx.EffectManager;

import java.util.ArrayList;
import java.util.Stack;

public final class EffectChain extends ForwardingDrawable implements DrawableTree {
    /**
     * Holds leaf drawables in application order; it never holds a DrawableTree, because addLayer
     * expands them.
     */
    private final ArrayList layers;
    private final ShaderDrawable baseLayer;
    /**
     * Holds the layer count from before each applied effect; it grows and shrinks together with
     * effects, so its size equals the effect count.
     */
    private final Stack undoSizes;
    private final String explicitName;
    private final Stack effects;
    private final String shaderSetName;
    private final String baseName;
    private final boolean cacheable;
    private String displayName;
    public final int maxEffects;
    private boolean applied;
    private String tag;

    public EffectChain(final String explicitName, final String baseName, final String suffix, final ShaderDrawable baseLayer, final boolean cacheable) {
        this.maxEffects = 6;
        this.applied = false;
        this.layers = new ArrayList();
        this.undoSizes = new Stack();
        this.effects = new Stack();
        this.setTarget(baseLayer);
        this.baseName = baseName;
        this.explicitName = explicitName;
        this.shaderSetName = customShadersName(suffix);
        this.baseLayer = baseLayer;
        this.cacheable = cacheable;
        this.updateDisplayName();
    }

    private static String customShadersName(final String suffix) {
        // For suffix "Day" the key is "CustomDay_shaders".
        return String.format("Custom%s_shaders", suffix);
    }

    private void writeShaders(final String key) {
        final String[] array = new String[this.effects.size()];
        for (int i = 0; i < array.length; ++i) {
            // Stack.get(0) is the first effect applied, so names are stored oldest first, the
            // order in which loadShaders re-applies them.
            array[i] = ((NamedDrawable)this.effects.get(i)).getSecondaryName();
        }
        AppSettings.instance.putStringArray(key, array);
    }

    public final void saveCustomShaders(final String suffix) {
        this.writeShaders(customShadersName(suffix));
    }

    private void saveShaders() {
        this.writeShaders(this.shaderSetName);
    }

    public final void removeShaders() {
        AppSettings.instance.remove(this.shaderSetName);
    }

    public final void loadShaders() {
        if (!this.applied) {
            this.applied = true;
            final String[] stringArray = AppSettings.instance.getStringArray(this.shaderSetName);
            for (int i = 0; i < stringArray.length; ++i) {
                final EffectManager instance = EffectManager.INSTANCE;
                final String name = stringArray[i];
                final int effectCount = instance.getEffectCount();
                NamedDrawable effect = null;
                int j = 0;
                // Matches the stored name against each effect's secondary name. A name with no
                // match yields null, which applyEffect ignores, and nothing is saved while
                // loading.
                while (j < effectCount) {
                    final NamedDrawable candidate = instance.getEffect(j);
                    if (candidate.getSecondaryName().equals(name)) {
                        effect = candidate;
                        break;
                    }
                    ++j;
                }
                this.applyEffect(effect);
            }
        }
    }

    @Override
    public final int getChildCount() {
        // A chain with no layers still reports one child, the base layer, which getChild also
        // returns for any index past the layers.
        return Math.max(1, this.layers.size());
    }

    @Override
    public final ShaderDrawable getChild(final int index) {
        ShaderDrawable child;
        if (index >= this.layers.size()) {
            child = this.baseLayer;
        }
        else {
            child = (ShaderDrawable)this.layers.get(index);
        }
        return child;
    }

    @Override
    public final ShaderDrawable getParent() {
        ShaderDrawable parent;
        final int size = this.layers.size();
        if (size > 0) {
            if (size == 1) {
                parent = (ShaderDrawable) this.layers.get(0);
            }
            else {
                parent = this;
            }
        }
        else {
            parent = this.baseLayer;
        }
        return parent;
    }

    private void updateDisplayName() {
        if (this.explicitName != null) {
            this.displayName = this.explicitName;
        }
        else {
            final String baseName = this.baseName;
            // With base "Sky": no effects gives "Sky", one effect A gives "A (Sky)", A then B
            // gives "A+B", and three effects give "Sky (3 effects)".
            switch (this.undoSizes.size()) {
                default: {
                    this.displayName = String.format("%s (%d effects)", baseName, this.undoSizes.size());
                    break;
                }
                case 0: {
                    this.displayName = baseName;
                    break;
                }
                case 1: {
                    this.displayName = String.format("%s (%s)", ((NamedDrawable)this.effects.firstElement()).getPrimaryName(), baseName);
                    break;
                }
                case 2: {
                    this.displayName = String.format("%s+%s", ((NamedDrawable)this.effects.firstElement()).getPrimaryName(), ((NamedDrawable)this.effects.peek()).getPrimaryName());
                    break;
                }
            }
        }
    }

    @Override
    public final String getPrimaryName() {
        return this.displayName;
    }

    @Override
    public final String getSecondaryName() {
        return this.baseName;
    }

    public final void addEffect(final NamedDrawable namedDrawable) {
        this.applyEffect(namedDrawable);
        // Only this public path saves; applyEffect on its own, as the restore paths use it, does
        // not write to AppSettings.
        this.saveShaders();
    }

    private void applyEffect(final NamedDrawable namedDrawable) {
        // Null and the no-effect entry are rejected silently. A third or later effect also needs
        // getShop().isUnlocked() to be true. canAddEffect is tested last, so its limit dialog
        // appears only when the other tests pass.
        if (namedDrawable != null && namedDrawable != EffectManager.INSTANCE.getNoEffect() && (this.effects.size() < 2 || LicenseController.instance.getShop().isUnlocked()) && this.canAddEffect()) {
            // Records the layer count first, so undoEffect can drop exactly the layers this effect
            // adds.
            this.undoSizes.add(this.layers.size());
            this.effects.add(namedDrawable);
            this.addLayer(namedDrawable);
            this.updateDisplayName();
        }
    }

    private void addLayer(final ShaderDrawable drawable) {
        // Trees, including another EffectChain, are expanded recursively so only leaves are
        // stored; a chain with no layers contributes its base layer through getChild.
        if (drawable instanceof DrawableTree) {
            final DrawableTree drawableTree = (DrawableTree)drawable;
            for (int childCount = drawableTree.getChildCount(), i = 0; i < childCount; ++i) {
                this.addLayer(drawableTree.getChild(i));
            }
        }
        else {
            this.layers.add(drawable);
        }
    }

    @Override
    public final boolean isAnimated() {
        final int size = this.layers.size();
        int i = 0;
        boolean b = false;
        while (i < size) {
            // The chain is animated as soon as any layer is animated. Otherwise the base decides.
            b = ((ShaderDrawable)this.layers.get(i)).isAnimated();
            if (b) {
                return b;
            }
            ++i;
        }
        return this.baseLayer.isAnimated();
    }

    public final void undoEffect() {
        // With nothing to undo, layers and effects are cleared without saving or renaming.
        if (this.undoSizes.empty()) {
            this.layers.clear();
            this.effects.clear();
            return;
        }
        final Integer previousSize = (Integer)this.undoSizes.pop();
        this.effects.pop();
        // Example: A adds one layer after recording 0, and B adds two after recording 1; undoing B
        // pops 1 and trims three layers back to one.
        while (this.layers.size() > previousSize) {
            this.layers.remove(this.layers.size() - 1);
        }
        this.updateDisplayName();
        this.saveShaders();
    }

    public final boolean canAddEffect() {
        // Six effects is the cap; reaching it shows a dialog through LicenseController and refuses
        // the effect.
        if (this.effects.size() >= 6) {
            LicenseController.instance.showLicenseDialog("Limit hit", String.format("Sorry, a maximum of %d effects can be combined at once.", 6));
            return false;
        }
        return true;
    }

    @Override
    public final int getIndex() {
        return 0;
    }

    public final boolean isCacheable() {
        return this.cacheable;
    }

    public final void setTag(final String tag) {
        this.tag = tag;
    }

    @Override
    public final String getLabel() {
        return this.tag;
    }

    @Override
    public final String getCode() {
        // There are always six slots, and unused ones stay 0, which restoreEffects skips.
        // EffectCodec.encodeIds keeps only the low byte of each getIndex value.
        final int[] array = new int[6];
        for (int size = this.effects.size(), i = 0; i < size; ++i) {
            array[i] = ((NamedDrawable)this.effects.get(i)).getIndex();
        }
        return EffectCodec.encodeIds(array);
    }

    public final void restoreEffects(final String code) {
        // Only the first call to this or loadShaders on a chain applies anything; a code that
        // fails to decode throws before the chain counts as applied.
        if (!this.applied) {
            final int[] ids = EffectCodec.decodeIds(code);
            this.applied = true;
            for (int i = 0; i < ids.length; ++i) {
                if (ids[i] != 0) {
                    final EffectManager instance = EffectManager.INSTANCE;
                    final int effectId = ids[i];
                    final int effectCount = instance.getEffectCount();
                    int k = 0;
                    NamedDrawable effect = null;
                    // Finds the effect whose getIndex equals the decoded id; no match gives null,
                    // which applyEffect ignores.
                    while (k < effectCount) {
                        final NamedDrawable candidate = instance.getEffect(k);
                        if (candidate.getIndex() == effectId) {
                            effect = candidate;
                            break;
                        }
                        ++k;
                    }
                    this.applyEffect(effect);
                }
            }
        }
    }
}
