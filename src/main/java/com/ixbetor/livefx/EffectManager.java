/*
 * Builds the app's fixed catalogue of shader effects once and holds it in a process-wide
 * singleton. The constructor gets shader source text by instantiating shader classes by
 * reflection. It pairs each fragment source with a vertex source in a LazyDrawable and wraps these
 * in DrawableGroup entries. It then appends an editable EffectChain and one chain per saved custom
 * name, and copies every non-chain entry into visibleEffects. update() stores the Context,
 * precompiles shared shaders, warms up built-in effects once within a time budget, and reloads
 * every chain's shaders. The add, update and remove methods change only the effects list;
 * visibleEffects keeps the set the constructor built.
 */
package com.ixbetor.livefx;

import android.content.Context;

import com.lannonia.shader.NarrowFocusShader;
import com.lannonia.shader.PassthroughShader;
import com.lannonia.shader.PeepHoleShader;
import com.lannonia.shader.PixelateShader;
import com.lannonia.shader.OneColourShader;
import com.lannonia.shader.RippleShaderSource;
import com.lannonia.shader.SepiaShaderSource;
import com.lannonia.engine.shader.ProbeFragmentShader;
import com.lannonia.engine.shader.ProbeVertexShader;
import com.lannonia.engine.shader.FlatFragmentShader;
import com.lannonia.shader.CartoonShader;
import com.lannonia.shader.SobelShader;
import com.lannonia.shader.FlipShader;
import com.lannonia.shader.TextureTintShader;
import com.lannonia.shader.SolidColorShader;
import com.lannonia.shader.TransformShader;
import com.lannonia.shader.TextureColorMixShader;
import com.lannonia.shader.GradientShader;
import com.lannonia.shader.AnimatedShader;
import com.lannonia.shader.MediumBlendShader;
import com.lannonia.shader.TintShader;
import com.lannonia.shader.SwirlShader;
import com.lannonia.shader.WaveShader;
import com.lannonia.shader.MirrorRightShader;
import com.lannonia.shader.MirrorTopShader;
import com.lannonia.engine.shader.FlatVertexShader;
import com.lannonia.engine.shader.ColourCycleShader;
import com.lannonia.engine.shader.ColourPeepholeShader;
import com.lannonia.engine.shader.ColourEdgeShader;
import com.lannonia.shader.EmbossShader;
import com.lannonia.shader.ThermalShader;
import com.lannonia.shader.ColorMatrixShader;
import com.lannonia.engine.shader.ColourEffectShader;
import com.lannonia.shader.DistortionShader;
import com.lannonia.shader.ColourSketchShader;
import com.lannonia.shader.BlurShader;
import com.lannonia.shader.InvertShader;
import com.lannonia.shader.HeatHazeFragmentShader;
import com.lannonia.shader.SketchShader;
import com.lannonia.shader.LightingShader;
import com.lannonia.shader.LitTextureShader;
import com.lannonia.shader.MirrorLeftShader;
import com.lannonia.shader.CheckerboardShader;
import com.lannonia.shader.OutlineSketchShader;
import com.lannonia.shader.GreyScaleShader;
import com.lannonia.shader.ShaderSource;
import com.lannonia.shader.MirrorBottomShader;
import com.lannonia.shader.NormalTransformShader;
import com.lannonia.shader.TransformVertexShader;
import com.lannonia.shader.VertexTransformShader;
import com.lannonia.effect.ShaderTemplate;
import com.a.a.time.Stopwatch;
import com.a.a.time.UptimeStopwatch;
import com.a.a.config.LicenseController;
import com.ixbetor.graphics.ShaderDrawable;
import com.ixbetor.graphics.DrawableGroup;
import com.ixbetor.graphics.DrawableTree;
import com.ixbetor.graphics.EffectChain;
import com.ixbetor.graphics.LazyDrawable;
import com.ixbetor.graphics.Material;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;

/**
 * Effects management; builds a hard-coded list of effects.
 */
public final class EffectManager {

	/**
	 * Provides access to this singleton.
	 */
	public static final EffectManager INSTANCE = new EffectManager();
	
	/**
	 * True until the first {@link #update(Context)} has precompiled the visible effects.
	 */
    public boolean warmingUp = true;
	
	/**
	 * Limits the initial precompiling of visible effects to 2 seconds.
	 */
	private final Stopwatch clock = new UptimeStopwatch();
	
	/**
	 * Host context.
	 */
	private Context context;
	
	/**
	 * Collection of all possible effects.
	 */
	private final ArrayList effects = new ArrayList();

	/**
	 * Private constructor - use {@link #INSTANCE} to get a reference to this singleton.
	 */
	private EffectManager() {

		// additiveMaterial is initialised where it is declared, and field initialisers run before the
		// constructor body, so it is already set here even though it is declared further down.
		additiveMaterial.enableAdditive();
		
		// Semi-transparent black shade.
		shadeMaterial = new Material();
		// shadeMaterial is final and has no initialiser, so it must be assigned exactly once in this
		// constructor.
		shadeMaterial.enableAdditive();
		shadeMaterial.setColour(new float[] { 0f, 0f, 0f, .5f });

		// =====================================================================================
		// Shader sources are created by class name and compiled lazily by LazyDrawable.
		// =====================================================================================

	    String identityVertexSource = loadShaderSource(NormalTransformShader.class.getName());
	    // identitySource is the fragment half; altIdentityEffect below reuses the same vertex
	    // source with a different fragment shader.
	    String identitySource = loadShaderSource(LitTextureShader.class.getName());
	    // identityVertexSource is reused as the vertex source of altIdentityEffect below.
	    identityEffect = new LazyDrawable(identityVertexSource,identitySource);

	    String chainVertexSource = loadShaderSource(TransformShader.class.getName());
	    String chainSource = loadShaderSource(SolidColorShader.class.getName());
	    // chainEffect is returned by getChainEffect and is one of the three drawables that
	    // update() checks on every call.
	    chainEffect = new LazyDrawable(chainVertexSource, chainSource);

	    // Vertex shader shared by most effects.
	    String vertexSource = loadShaderSource(TransformVertexShader.class.getName());
	    // vertexSource is loaded once and passed to every LazyDrawable built from it below,
	    // including the catalog entries from addCatalogEffect, so a failed load here gives all of
	    // them a null vertex source.
	    baseShader = new LazyDrawable(vertexSource, loadShaderSource(TintShader.class.getName()));

	    altIdentityEffect = new LazyDrawable(identityVertexSource,loadShaderSource(LightingShader.class.getName()));

	    String flatVertexSource = loadShaderSource(FlatVertexShader.class.getName());
	    String flatSource = loadShaderSource(FlatFragmentShader.class.getName());
	    flatEffect = new LazyDrawable(flatVertexSource, flatSource);

		warpEffect = new LazyDrawable(vertexSource, loadShaderSource(TextureTintShader.class.getName()));

	    gradientEffect = new LazyDrawable(vertexSource, loadShaderSource(FlipShader.class.getName()));

	    colourEffect = new LazyDrawable(vertexSource, loadShaderSource(ColourEffectShader.class.getName()));

	    maskEffect = new LazyDrawable(vertexSource, loadShaderSource(TextureColorMixShader.class.getName()));

	    String pipelineVertexSource = loadShaderSource(VertexTransformShader.class.getName());
	    String pipelineSource = loadShaderSource(CheckerboardShader.class.getName());
	    pipelineEffect = new LazyDrawable(pipelineVertexSource,pipelineSource);
	    
	    String probeVertexSource = loadShaderSource(ProbeVertexShader.class.getName());
	    String probeSource = loadShaderSource(ProbeFragmentShader.class.getName());
	    // probeEffect is a local; only defaultEffect keeps it, and only when isValid() returns
	    // true, a test that runs while INSTANCE is being built during class initialisation.
	    ShaderDrawable probeEffect = new LazyDrawable(probeVertexSource, probeSource);
	    
	    // Only use the probe shader if it works on this hardware.
	    if (probeEffect.isValid()) {
	    	defaultEffect = probeEffect;
	    } else {
	    	defaultEffect = identityEffect;
	    }
	    
	    placeholderEffect = null;
	    
	    embossEffect = new LazyDrawable(vertexSource, loadShaderSource(EmbossShader.class.getName()));

	    waveEffect = new LazyDrawable(vertexSource, loadShaderSource(WaveShader.class.getName()));

	    edgeEffect = new LazyDrawable(vertexSource, loadShaderSource(ColourEdgeShader.class.getName()));
	    
	    sepiaEffect = new LazyDrawable(vertexSource, loadShaderSource(SepiaShaderSource.class.getName()));
	    
	    autochromeEffect = new LazyDrawable(vertexSource, loadShaderSource(ColorMatrixShader.class.getName()));

	    invertEffect = new LazyDrawable(vertexSource, loadShaderSource(InvertShader.class.getName()));

	    sketchEffect2 = new LazyDrawable(vertexSource, loadShaderSource(OutlineSketchShader.class.getName()));

	    sketchEffect1 = new LazyDrawable(vertexSource, loadShaderSource(SketchShader.class.getName()));

	    noEffect = new LazyDrawable(vertexSource, loadShaderSource(PassthroughShader.class.getName()));

	    rippleEffect = new LazyDrawable(vertexSource, loadShaderSource(RippleShaderSource.class.getName()));

	    vignetteEffect = new LazyDrawable(vertexSource, loadShaderSource(MediumBlendShader.class.getName()));
	    
		// Single channel colour filters built from the shader template.
	    redEffect = new LazyDrawable(vertexSource, ShaderTemplate.wrapEffect("vec4(tex_col.r, 0.0, 0.0, 1.0)"));
	    // The red, green and blue filters get their fragment source from ShaderTemplate.wrapEffect
	    // rather than a ShaderSource class, so they bypass loadShaderSource and its
	    // null-on-failure path.
	    greenEffect = new LazyDrawable(vertexSource, ShaderTemplate.wrapEffect("vec4(0.0, tex_col.g, 0.0, 1.0)"));
	    blueEffect = new LazyDrawable(vertexSource, ShaderTemplate.wrapEffect("vec4(0.0, 0.0, tex_col.b, 1.0)"));
	    
	    greyScaleEffect = new LazyDrawable(vertexSource, loadShaderSource(GreyScaleShader.class.getName()));
	    
	    floodEffect = new LazyDrawable(vertexSource, loadShaderSource(HeatHazeFragmentShader.class.getName()));
	    
	    mirrorTopEffect = new LazyDrawable(vertexSource, loadShaderSource(MirrorTopShader.class.getName()));
	    
	    mirrorBottomEffect = new LazyDrawable(vertexSource, loadShaderSource(MirrorBottomShader.class.getName()));

	    mirrorLeftEffect = new LazyDrawable(vertexSource, loadShaderSource(MirrorLeftShader.class.getName()));
	    
	    mirrorRightEffect = new LazyDrawable(vertexSource, loadShaderSource(MirrorRightShader.class.getName()));

	    twisterEffect = new LazyDrawable(vertexSource, loadShaderSource(SwirlShader.class.getName()));
	    
	    strongLensEffect = new LazyDrawable(vertexSource, loadShaderSource(DistortionShader.class.getName()));
	    
	    peepholeEffect = new LazyDrawable(vertexSource, loadShaderSource(PeepHoleShader.class.getName()));
	    
	    colourPeepholeEffect = new LazyDrawable(vertexSource, loadShaderSource(ColourPeepholeShader.class.getName()));
	    
	    thermalEffect = new LazyDrawable(vertexSource, loadShaderSource(ThermalShader.class.getName()));
	    
	    sunsetEffect = new LazyDrawable(vertexSource, loadShaderSource(GradientShader.class.getName()));
	    
	    colourSketchEffect = new LazyDrawable(vertexSource, loadShaderSource(ColourSketchShader.class.getName()));
	    
	    nullEffect = null;
	    
	    oneColourEffect = new LazyDrawable(vertexSource, loadShaderSource(OneColourShader.class.getName()));
	    
	    // initialEffect is the same object as noEffect, not a separate drawable.
	    initialEffect = noEffect;
	    
	    colourCycleEffect = new LazyDrawable(vertexSource, loadShaderSource(ColourCycleShader.class.getName()));
	    
	    titles = new String[] {
	    	"NO TITLE"
	    };
	    
		// =====================================================================================
		// Built-in effects list.
		// =====================================================================================
	    
	    effects.add(new DrawableGroup("No Effect", 0, noEffect, 
	    		new ShaderDrawable[] {noEffect}));
	    
	    // Item indices do not follow list position. The catalog entries 28 to 33 are added before
	    // Sepia Tone (13).
	    DrawableGroup oneColourGroup = new DrawableGroup("One Colour", 1, oneColourEffect, 
	    		new ShaderDrawable[] {oneColourEffect});
	    // The label is set before the group is added; no other group in this list gets a label.
	    oneColourGroup.setLabel("Touch image to set colour");
	    effects.add(oneColourGroup);
	    
	    effects.add(new DrawableGroup("Strong Lens", 2, strongLensEffect, 
	    		new ShaderDrawable[] {strongLensEffect}));
	    
	    // Sketch 1 and Sketch 2 use the DrawableGroup constructor that takes a second string
	    // before the item index; every other built-in group uses the form without it.
	    effects.add(new DrawableGroup("Sketch 1", "hatchedDrawing2", 3, sketchEffect1, 
	    		new ShaderDrawable[] {sketchEffect1}));
	    
	    effects.add(new DrawableGroup("Sketch 2", "Hatched Sketch", 4, sketchEffect2, 
	    		new ShaderDrawable[] {sketchEffect2}));
	        
	    effects.add(new DrawableGroup("Colour Sketch", 5, colourSketchEffect, 
	    		new ShaderDrawable[] {colourSketchEffect}));
	    
	    effects.add(new DrawableGroup("Emboss", 7, embossEffect, 
	    		new ShaderDrawable[] {embossEffect}));
	    
	    effects.add(new DrawableGroup("Ripple", 8, rippleEffect, 
	    		new ShaderDrawable[] {rippleEffect}));
	    
	    effects.add(new DrawableGroup("Wavey", 9, waveEffect, 
	    		new ShaderDrawable[] {waveEffect}));
	        
	    // Flood is the only group whose drawable array has two entries, noEffect first and
	    // floodEffect second, while its third argument is still floodEffect alone.
	    effects.add(new DrawableGroup("Flood", 10, floodEffect, 
	    		new ShaderDrawable[] {noEffect, floodEffect}));
	    
	    effects.add(new DrawableGroup("Twister", 11, twisterEffect, 
	    		new ShaderDrawable[] {twisterEffect}));
	    	    
	    effects.add(new DrawableGroup("Colour Edge Detect", 12, edgeEffect, 
	    		new ShaderDrawable[] {edgeEffect}));
	        	    
	    // Each catalog call loads its class's source and builds a LazyDrawable that no field
	    // keeps, so these six effects are reachable only through the effects list and
	    // visibleEffects.
	    addCatalogEffect(effects, vertexSource, SobelShader.class, "Sobel", 28);
	    addCatalogEffect(effects, vertexSource, CartoonShader.class, "Cartoon", 29);
	    addCatalogEffect(effects, vertexSource, AnimatedShader.class, "TV Pixels", 30);
	    addCatalogEffect(effects, vertexSource, PixelateShader.class, "Pixelate", 31);
	    addCatalogEffect(effects, vertexSource, BlurShader.class, "Blur", 32);
	    addCatalogEffect(effects, vertexSource, NarrowFocusShader.class, "Narrow Focus", 33);
	        
	    // -------------------------------------------------------------------------------------
	          
	    effects.add(new DrawableGroup("Sepia Tone", 13, sepiaEffect, 
	    		new ShaderDrawable[] {sepiaEffect}));
	    
	    // Autochrome has item index 6 but is added after Sepia Tone (13), so here too a group's
	    // index differs from its position in effects.
	    effects.add(new DrawableGroup("Autochrome", 6, autochromeEffect, 
	    		new ShaderDrawable[] {autochromeEffect}));
	    
	    effects.add(new DrawableGroup("Invert", 14, invertEffect, 
	    		new ShaderDrawable[] {invertEffect}));
	    
	    effects.add(new DrawableGroup("Colour Peephole", 15, colourPeepholeEffect, 
	    		new ShaderDrawable[] {colourPeepholeEffect}));
	    
	    effects.add(new DrawableGroup("Peephole", 16, peepholeEffect, 
	    		new ShaderDrawable[] {peepholeEffect}));
	        
	    effects.add(new DrawableGroup("Thermal", 17, thermalEffect, 
	    		new ShaderDrawable[] {thermalEffect}));
	    
	    effects.add(new DrawableGroup("Sunset", 18, sunsetEffect, 
	    		new ShaderDrawable[] {sunsetEffect}));
	    	        
	    effects.add(new DrawableGroup("Mirror Top", 19, mirrorTopEffect, 
	    		new ShaderDrawable[] {mirrorTopEffect}));
	        
	    effects.add(new DrawableGroup("Mirror Bottom", 20, mirrorBottomEffect, 
	    		new ShaderDrawable[] {mirrorBottomEffect}));
	    
	    effects.add(new DrawableGroup("Mirror Left", 21, mirrorLeftEffect, 
	    		new ShaderDrawable[] {mirrorLeftEffect}));
	    
	    effects.add(new DrawableGroup("Mirror Right", 22, mirrorRightEffect, 
	    		new ShaderDrawable[] {mirrorRightEffect}));
	    	    
	    effects.add(new DrawableGroup("Colour Cycle", 23, colourCycleEffect, 
	    		new ShaderDrawable[] {colourCycleEffect}));
	    
	    effects.add(new DrawableGroup("Red", 24, redEffect, 
	    		new ShaderDrawable[] {redEffect}));
	    
	    effects.add(new DrawableGroup("Green", 25, greenEffect, 
	    		new ShaderDrawable[] {greenEffect}));
	        
	    effects.add(new DrawableGroup("Blue", 26, blueEffect, 
	    		new ShaderDrawable[] {blueEffect}));
	    
	    effects.add(new DrawableGroup("Grey Scale", 27, greyScaleEffect, 
	    		new ShaderDrawable[] {greyScaleEffect}));
	    	    	    
	    // -------------------------------------------------------------------------------------
	    
	    // User-editable custom effect.
	    EffectChain customChain = new EffectChain(null, "Custom", EDITABLE_CHAIN_SUFFIX, noEffect, true);
	    // Only the editable chain gets this tag; the chains restored from settings below get none.
	    customChain.setTag("Press +fx and -fx to build up a composite effect");
	    // Its third argument EDITABLE_CHAIN_SUFFIX and final true set it apart from saved chains,
	    // which pass their own name in both places and false.
	    effects.add(customChain);

	    // Add all custom effects saved from previous sessions.
	    ArrayList<String> savedNames = AppSettings.instance.getCustomShaderNames();
	    // Each saved name is used as both the first and third EffectChain argument, and the chains
	    // are appended after the editable chain in the order the settings return them.
	    for (String savedName : savedNames) {
		    // The one custom effect created above is skipped in this loop.
	    	if (!savedName.equals(EDITABLE_CHAIN_SUFFIX)) {
		    	// A saved name equal to EDITABLE_CHAIN_SUFFIX would duplicate the chain created above.
		    	effects.add(new EffectChain(savedName, "Custom", savedName, noEffect, false));
		    }
	    }
	    
	    // Count the built-in (non-custom) effects.
	    int count = 0;
	    // lim is read after all chains are added, so both passes below scan built-in groups and
	    // custom chains alike.
	    int lim = effects.size();
	    for (int i=0; i<lim; i++) {
	    	DrawableTree effect = (DrawableTree)effects.get(i);
	    	if (!(effect instanceof EffectChain)) count++;
	    }

	    // Now, build an array to point to all built-in effects.
	    visibleEffects = new DrawableGroup[count];
	    
	    // The first pass sized the array and this one fills it in list order, so visibleEffects[0]
	    // is No Effect and the rest follow effects without its chains. Its runtime type is
	    // DrawableGroup[], so storing a DrawableTree that is neither a DrawableGroup nor an
	    // EffectChain would throw ArrayStoreException.
	    int slot = 0;
	    for (int i=0; i<lim; i++) {
	    	DrawableTree effect = (DrawableTree)effects.get(i);
	    	if (!(effect instanceof EffectChain)) {
	    		visibleEffects[slot++] = effect;
	    	}
	    }
    }

    /**
     * Adds a one-stage group whose drawable both represents and makes up the group. If
     * loadShaderSource fails, a null fragment source is passed on.
     */
    private static void addCatalogEffect(ArrayList list, String vertexSource, Class shaderClass, String name, int itemIndex) {
    	// getName() yields the binary class name, for example com.lannonia.shader.SobelShader,
    	// which is the form Class.forName in loadShaderSource expects.
    	String fragmentSource = loadShaderSource(shaderClass.getName());
		LazyDrawable drawable = new LazyDrawable(vertexSource, fragmentSource);
		// The same drawable is passed as the group's single drawable and as its only array entry,
		// matching the one-stage built-ins in the constructor.
		list.add(new DrawableGroup(name, itemIndex, drawable, new ShaderDrawable[] { drawable }));
	}
		
	/**
	 * Precompiles a few shared shaders and, the first time through, as many visible effects
	 * as fit in 2 seconds; then reloads the custom effect chains.
	 *
	 * @param context	Android context
	 */
	public final void update(Context context) {

        // The context is stored on every call, each time replacing the earlier one.
        this.context = context;
		// The budget counts from this call: if the stopwatch reads 5000 ms now, warm-up stops
		// starting new precompiles once it reads 7000 ms.
		long deadline = clock.getElapsedMillis() + 2000;
		
		// chainEffect, warpEffect and colourEffect are checked on every call, not only the first;
		// the return values are not used, so these calls matter only as the shared-shader
		// precompiling the method's Javadoc describes.
		chainEffect.isValid();

		warpEffect.isValid();

		colourEffect.isValid();

		// Only once: precompile visible effects until 2 seconds have passed.
		if (warmingUp) {
			// The flag is cleared before the loop, so a later update() skips warm-up even when the
			// deadline stopped it partway; effects it did not reach are not precompiled here.
			warmingUp = false;
			int lim = visibleEffects.length;
			// The deadline is tested before each precompile, not during one, so a slow compile can
			// carry the loop past 2 seconds: with a 2000 ms deadline and the third precompile
			// ending at 2100 ms, the loop stops after three.
			for (int idx=0; clock.getElapsedMillis()<deadline && idx<lim; idx++) {
				visibleEffects[idx].precompile();
			}
		}

        // hideOverlay runs on every update, after any warm-up.
        LicenseController.instance.hideOverlay();

		// Reload the shaders of all custom effects.
	    int lim = effects.size();
	    // Every chain reloads, including the editable one and chains appended later by
	    // addCustomEffect or updateCustomEffect.
	    for (int idx=0; idx<lim; idx++) {
	    	DrawableTree effect = (DrawableTree)effects.get(idx);
	    	if (effect instanceof EffectChain) {
	    		((EffectChain)effect).loadShaders();
	    	}
	    }
	}
	
	/**
	 * As a compile-time String constant its value is inlined, so it is usable while INSTANCE,
	 * declared earlier, is constructed during class initialisation; a non-constant initialiser
	 * would still be null at that point.
	 */
	private static final String EDITABLE_CHAIN_SUFFIX = "1";
	
	/**
	 * Instantiates the named shader class and returns its source, or null on failure.
	 */
	private static String loadShaderSource(String name) {
		// source stays null unless both the instantiation and source() succeed, so every caught
		// failure returns null.
		String source = null;
		ShaderSource shader = null;
		try {
			// The named class must implement ShaderSource, and its first public constructor must
			// take no arguments. A cast failure or a class with no public constructor is not
			// caught and propagates.
			shader = (ShaderSource)Class.
					forName(name).
						getConstructors()[0].
							newInstance(new Object[] { });
			// A runtime exception thrown by source() propagates unless it is an
			// IllegalArgumentException, which is caught below.
			source = shader.source();
		} catch (ClassNotFoundException err) {
			// Each handler only prints the stack trace and none rethrows, so the caller gets null.
			err.printStackTrace();
		} catch (IllegalArgumentException err) {
			err.printStackTrace();
		} catch (InstantiationException err) {
			err.printStackTrace();
		} catch (IllegalAccessException err) {
			err.printStackTrace();
		} catch (InvocationTargetException err) {
			err.printStackTrace();
		}
		// Every caller passes the result on to LazyDrawable without a null check.
		return source;
	}

	// =========================================================================================		
	// Getters
	// =========================================================================================
	
	private final ShaderDrawable identityEffect;
	
	public final ShaderDrawable getIdentityEffect() { return identityEffect; }
	
	private final ShaderDrawable chainEffect;

	public final ShaderDrawable getChainEffect() { return chainEffect; }

	private final ShaderDrawable baseShader;
	
	private final ShaderDrawable altIdentityEffect;
	
	private final ShaderDrawable flatEffect;

	private final ShaderDrawable warpEffect;

	public final ShaderDrawable getWarpEffect() { return warpEffect; }
	
	private final ShaderDrawable gradientEffect;

	private final ShaderDrawable colourEffect;

	public final ShaderDrawable getColourEffect() { return colourEffect; }

	/**
	 * Returns the same effect as {@link #getColourEffect()}.
	 */
	public final ShaderDrawable getColourOverlayEffect() { return colourEffect; }

	private final ShaderDrawable maskEffect;

	public final ShaderDrawable getMaskEffect() { return maskEffect; }
	
	private final ShaderDrawable pipelineEffect;
	
	/**
	 * Probe shader if valid on this hardware, else the identity effect.
	 */
	private final ShaderDrawable defaultEffect;
	
	private final ShaderDrawable placeholderEffect;

	private final ShaderDrawable embossEffect;
	
	private final ShaderDrawable waveEffect;
	
	private final ShaderDrawable edgeEffect;
		
	private final ShaderDrawable sepiaEffect;
	
	private final ShaderDrawable autochromeEffect;

	private final ShaderDrawable invertEffect;
	
	private final ShaderDrawable sketchEffect2;
	
	private final ShaderDrawable sketchEffect1;
	
	private final ShaderDrawable noEffect;
	
	private final ShaderDrawable rippleEffect;
	
	private final ShaderDrawable vignetteEffect;
	
	private final ShaderDrawable redEffect;
	private final ShaderDrawable greenEffect;
	private final ShaderDrawable blueEffect;

	private final ShaderDrawable greyScaleEffect;

	private final ShaderDrawable floodEffect;

	private final ShaderDrawable mirrorTopEffect;
	private final ShaderDrawable mirrorBottomEffect;
	private final ShaderDrawable mirrorLeftEffect;
	private final ShaderDrawable mirrorRightEffect;

	private final ShaderDrawable twisterEffect;

	private final ShaderDrawable strongLensEffect;

	private final ShaderDrawable peepholeEffect;

	private final ShaderDrawable colourPeepholeEffect;

	private final ShaderDrawable thermalEffect;
	
	private final ShaderDrawable sunsetEffect;
	
	private final ShaderDrawable colourSketchEffect;
	
	private final ShaderDrawable nullEffect;

	private final ShaderDrawable oneColourEffect;

	private final ShaderDrawable initialEffect;

	private final ShaderDrawable colourCycleEffect;
	
	private final String[] titles;
	
	/**
	 * enableAdditive() is called on it in the constructor; getAdditiveMaterial hands out this one
	 * shared instance, so a change made by one caller is seen by all.
	 */
	private final Material additiveMaterial = new Material();
	private final Material shadeMaterial;
	
	public final Material getAdditiveMaterial() {
		return additiveMaterial;
	}

	/**
	 * idx ranges over the whole effects list, custom chains included; an index outside 0 to
	 * getEffectCount()-1 makes ArrayList.get throw IndexOutOfBoundsException.
	 */
	public final DrawableTree getEffect(int idx) {
		return (DrawableTree)effects.get(idx);
	}
	
	/**
	 * Custom chains are counted too, so this can exceed getVisibleEffects().length, which is fixed
	 * by the constructor.
	 */
	public final int getEffectCount() {
		return effects.size();
	}

	/**
	 * Provides passthrough effect.
	 */
	public final ShaderDrawable getNoEffect() { return noEffect; }
	
	/**
	 * Built-in effects, i.e. all effects that are not custom effect chains.
	 */
	private final DrawableTree[] visibleEffects;

	/**
	 * Provides the built-in effects.
	 */
	public final DrawableTree[] getVisibleEffects() { return visibleEffects; }
	
	/**
	 * Returns the live list, not a copy, with the raw ArrayList typed as ArrayList<DrawableTree>
	 * unchecked; anything a caller adds or removes is seen by getEffect, getEffectCount and
	 * update.
	 */
	public final ArrayList<DrawableTree> getEffects() {
		return effects;
	}
	
	/**
	 * Non-chain drawables are ignored. The given chain saves its shaders under effectKey, then a
	 * new chain built with effectKey as its first three arguments loads them and is appended; the
	 * original stays in the list, and repeating the call with the same key appends another chain.
	 */
	public final void updateCustomEffect(DrawableTree drawable, String effectKey) {
		if (drawable instanceof EffectChain) {
			((EffectChain)drawable).saveCustomShaders(effectKey);
			EffectChain chain = new EffectChain(effectKey, effectKey, effectKey, noEffect, false);
			chain.loadShaders();
			effects.add(chain);
		}
	}
	
	/**
	 * Unlike updateCustomEffect this does not call loadShaders, so the new chain's shaders are
	 * loaded by the next update(); with save false, saveCustomShaders is skipped.
	 */
	public final void addCustomEffect(String effectList, String effectKey, boolean save) {
		EffectChain chain = new EffectChain(effectKey, effectKey, effectKey, noEffect, false);
		chain.restoreEffects(effectList);
		if (save) {
			chain.saveCustomShaders(effectKey);
		}
		effects.add(chain);
	}
	
	/**
	 * Only EffectChain entries are removed, so built-in groups stay. removeShaders runs before the
	 * list removal, ArrayList.remove(Object) drops the first entry equal to drawable, and
	 * visibleEffects is not touched.
	 */
	public final void removeCustomEffect(DrawableTree drawable) {
		if (drawable instanceof EffectChain) {
			((EffectChain)drawable).removeShaders();
			effects.remove(drawable);
		}
	}
}
