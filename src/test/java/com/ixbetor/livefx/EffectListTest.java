/*
 * Checks the GLSL behind the effects. Each of the 34 visible effects has a distinct code and
 * non-null sources in every child. Each vertex/fragment pair must declare only attributes and
 * uniforms named in BOUND, read only varyings its vertex stage writes with the same type, and
 * compile and link under glslangValidator. The pairs come from the last child of each visible
 * effect, EffectManager's identity, chain, warp, colour and mask effects, and four fixed shader
 * classes. sources() reads each pair by reflection, and declarations() splits it into qualifier,
 * type and name with DECL.
 */
package com.ixbetor.livefx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.ixbetor.graphics.ShaderDrawable;
import com.ixbetor.graphics.DrawableTree;
import com.ixbetor.graphics.LazyDrawable;
import com.lannonia.engine.shader.FlatFragmentShader;
import com.lannonia.engine.shader.FlatVertexShader;
import com.lannonia.engine.shader.ProbeVertexShader;
import com.lannonia.engine.shader.ProbeFragmentShader;
import com.lannonia.shader.FlipShader;
import com.lannonia.shader.LightingShader;
import com.lannonia.shader.NormalTransformShader;
import com.lannonia.shader.TransformVertexShader;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EffectListTest {
    /** The attribute and uniform names MaterialShaderProgram looks up. */
    private static final Set<String> BOUND = new HashSet<>(Arrays.asList("aPosition", "rm_Vertex",
            "aTextureCoord", "aNormalCoord", "rm_Normal", "uMVPMatrix", "view_proj_matrix",
            "matViewInverseTranspose", "uMMatrix", "view_matrix", "world_matrix", "uCamera", "eye_pos",
            "uSunDirection", "light_pos", "myColour", "myColour2", "KeyColour", "fTime0_X", "fFXScaleX",
            "fFXScaleY", "fCentre", "sTexture", "sTexture1", "sTexture2", "sTexture3", "sTexture4",
            "sTexture5", "sTexture6", "sTexture7"));
    /**
     * For "uniform highp vec4 myColour;" the groups are uniform, vec4, myColour, with the
     * precision word skipped. A declaration of an array or of several names does not match, so it
     * goes unchecked.
     */
    private static final Pattern DECL = Pattern.compile(
            "(uniform|attribute|varying)\\s+(?:(?:lowp|mediump|highp)\\s+)?(\\w+)\\s+(\\w+)\\s*;");

    /**
     * Holds the numbered .vert/.frag files handed to glslangValidator; the rule deletes them after
     * each test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void setUp() {
        AppSettings.init(Robolectric.buildActivity(Activity.class).get());
    }

    @Test
    public void effectListBuildsWholeWithDistinctCodes() throws Exception {
        DrawableTree[] effects = EffectManager.INSTANCE.getVisibleEffects();
        // A fixed count, so adding or removing a visible effect means changing this number.
        assertEquals(34, effects.length);
        Set<String> codes = new HashSet<>();
        for (DrawableTree effect : effects) {
            // Set.add returns false on a repeat, failing with the effect's name and its code.
            assertTrue(effect.getPrimaryName() + " repeats " + effect.getCode(), codes.add(effect.getCode()));
            for (int i = 0; i < effect.getChildCount(); i++) {
                // Every child's pair is read here, not just the last. sources() works only on a
                // LazyDrawable, since Field.get throws IllegalArgumentException on any other
                // object.
                for (String source : sources(effect.getChild(i))) {
                    assertNotNull(effect.getPrimaryName(), source);
                }
            }
        }
    }

    @Test
    public void everyPairLinksThroughTheNamesMaterialShaderProgramBinds() throws Exception {
        EffectManager em = EffectManager.INSTANCE;
        Map<String, String[]> pairs = new LinkedHashMap<>();
        int n = 0;
        for (DrawableTree effect : em.getVisibleEffects()) {
            // Keyed by primary name, so an effect whose name repeats replaces the earlier entry
            // and only the later pair is checked.
            pairs.put(effect.getPrimaryName(), sources(effect.getChild(effect.getChildCount() - 1)));
        }
        pairs.put("identity", sources(em.getIdentityEffect()));
        pairs.put("chain", sources(em.getChainEffect()));
        pairs.put("warp", sources(em.getWarpEffect()));
        pairs.put("colour", sources(em.getColourEffect()));
        pairs.put("mask", sources(em.getMaskEffect()));
        pairs.put("probe", new String[] {new ProbeVertexShader().source(), new ProbeFragmentShader().source()});
        pairs.put("flat", new String[] {new FlatVertexShader().source(), new FlatFragmentShader().source()});
        pairs.put("gradient", new String[] {new TransformVertexShader().source(), new FlipShader().source()});
        pairs.put("lighting", new String[] {new NormalTransformShader().source(), new LightingShader().source()});

        for (Map.Entry<String, String[]> pair : pairs.entrySet()) {
            String name = pair.getKey();
            Set<String> written = new HashSet<>();
            // Built from the vertex stage alone, as "type name", so a fragment varying with the
            // right name but another type fails.
            for (String[] decl : declarations(pair.getValue()[0])) {
                if (decl[0].equals("varying")) written.add(decl[1] + " " + decl[2]);
            }
            // Both stages are scanned; vertex varyings pass trivially. Every uniform or attribute,
            // in either stage, must be one MaterialShaderProgram binds.
            for (int stage = 0; stage < 2; stage++) {
                for (String[] decl : declarations(pair.getValue()[stage])) {
                    if (decl[0].equals("varying")) {
                        assertTrue(name + " reads an unwritten varying", written.contains(decl[1] + " " + decl[2]));
                    } else {
                        assertTrue(name + " declares an unbound " + decl[0], BOUND.contains(decl[2]));
                    }
                }
            }
            // The counter n gives each pair its own files (0.vert, 0.frag, 1.vert, …). The
            // .vert/.frag extension is how glslangValidator picks each file's stage.
            File vert = tmp.newFile(n++ + ".vert");
            File frag = new File(vert.getPath().replace(".vert", ".frag"));
            Files.writeString(vert.toPath(), pair.getValue()[0]);
            Files.writeString(frag.toPath(), pair.getValue()[1]);
            // -l links the two stages together. Output is discarded, so a failure names only the
            // pair. glslangValidator must be on the PATH, or start() throws IOException.
            Process glslang = new ProcessBuilder("glslangValidator", "-l", vert.getPath(), frag.getPath())
                    .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
            assertEquals(name + " fails to compile or link", 0, glslang.waitFor());
        }
    }

    private static List<String[]> declarations(String source) {
        List<String[]> found = new java.util.ArrayList<>();
        Matcher m = DECL.matcher(source);
        while (m.find()) found.add(new String[] {m.group(1), m.group(2), m.group(3)});
        return found;
    }

    /** The vertex and fragment sources a LazyDrawable was made with. */
    private static String[] sources(ShaderDrawable drawable) throws Exception {
        // Index 0 holds LazyDrawable's name field (the vertex source) and index 1 its key field
        // (the fragment source), the order the pair checks rely on.
        String[] result = new String[2];
        String[] fields = {"name", "key"};
        for (int i = 0; i < 2; i++) {
            Field f = LazyDrawable.class.getDeclaredField(fields[i]);
            f.setAccessible(true);
            result[i] = (String) f.get(drawable);
        }
        return result;
    }
}
