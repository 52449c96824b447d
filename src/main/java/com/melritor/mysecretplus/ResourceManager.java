/*
 * Loads images, text and sounds through an Android Context and draws images and text as textured
 * quads with OpenGL ES 1.x. Images from assets or bitmaps become power-of-two textures, uploaded
 * lazily on first request and kept in string-keyed maps until released. A typical textured draw
 * looks its texture up, pushes the matrix, builds a pivot transform for flipping, rotating or
 * scaling, and points GL at the texture's shared coordinate and vertex buffers. It then blends,
 * draws a four-vertex strip and restores blend state, colour and matrix. Text is rendered through
 * a shared Paint into its own texture cache, sound effects go through a SoundPool and music
 * through one MediaPlayer, and raw and string resources are found by name through reflection on R.
 * All GL work goes through the GL10 given to the constructor, so calls need that context current.
 */
package com.melritor.mysecretplus;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.opengl.GLUtils;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.util.Log;

import com.melritor.ms1free.R;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Random;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11Ext;
import javax.microedition.khronos.opengles.GL11ExtensionPack;

/**
 * Texture names stored in the pools belong to mGl's context; releaseTexture() deletes them and
 * empties the pools, so the next request for each image uploads it again.
 */
public class ResourceManager {
	/**
	 * Physical display size in pixels, read once in the constructor; RenderToTexture restores the
	 * viewport to it and clipRect scales the 800x480 layout coordinates onto it.
	 */
	private int m_nRealW, m_nRealH;


	private int[] m_nFrameBufferId = new int[1];

	private int red = 255, green = 255, blue = 255;
	private GL10 mGl;

	/**
	 * Cache of rendered text textures, keyed by the string followed by the decimal colour and
	 * size, e.g. "Hi" with Color.BLACK (-16777216) and size 24 gives the key "Hi-1677721624".
	 */
	private HashMap<String, GlTexture> mTextPool;

    /**
     * Cache of image textures. Keys from several sources share one namespace: asset file names
     * (GetTexture), sprite positions as decimal strings (GetSpriteTexture), Bitmap.toString() text
     * (GetTexture(Bitmap), createMapTexture) and names passed to CreateFrameBufferTexture.
     */
    private HashMap<String, GlTexture> mTexturePool;

    /**
     * Current music player, or null when none; PlayMusic and StopMusic stop, reset and release it
     * before clearing the field, so at most one native player is held.
     */
    private MediaPlayer mMediaPlayer;

    private SoundPool mSoundPool;
    /**
     * Maps a raw resource name to its SoundPool sample id; the entry is added as soon as load() is
     * called, before the sample has finished loading.
     */
    private HashMap<String, Integer> mSoundPoolMap;
    /**
     * Stream id of the looping effect started by PlaySound, or 0 when none; only looping plays are
     * recorded, so StopSound can only stop those.
     */
    private int m_nStreamId;

    private AudioManager mAudioManager;
    private Vibrator mVibrator;
    /**
     * Name of the track that should loop, kept even when it was requested at volume 0 so
     * PlayMusic(int) can start it later; null after a one-shot request.
     */
    private String m_sLoopSound;


    private Context mContext;
    /**
     * Shared Paint, created on first use; createText sets its size, colour, anti-aliasing and bold
     * flag on every build, and the bitmap texture builders set its alpha from the alpha field.
     */
    private Paint mPaint;

    /**
     * Alpha stored by SetAlpha and copied onto mPaint by the bitmap-based texture builders.
     */
    private int alpha = 255;
    /**
     * Text style; 1 makes createText draw fake-bold text, any other value plain text.
     */
    private int style = 0;

    private BitmapFactory.Options mBitmapOptions;
    /**
     * Decoded bitmaps keyed by asset file name, filled by CreateImage and read by GetBitmap.
     */
    private HashMap<String, Bitmap> mBitmapPool;

    /**
     * Static, yet assigned in every constructor, so each new ResourceManager replaces the
     * generator shared by all instances.
     */
    private static Random mRand;

	/**
	 * Keeps the GL10 and Context for all later calls: every texture upload and draw goes through
	 * mGl, so they have to run where that context is current.
	 */
	public ResourceManager(GL10 gl, Context context)
	{
		this.mContext = context;
		this.mGl = gl;

	    mTextPool = new HashMap<String, GlTexture>();
	    mTexturePool = new HashMap<String, GlTexture>();

		mMediaPlayer = null;

        // Up to four effect streams can play at once, on the music stream type; the last argument
        // is the sample-rate conversion quality.
        mSoundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
	    mSoundPoolMap = new HashMap<String, Integer>();

	    mAudioManager = (AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE);
	    mVibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);

	    // options used to decode the images from the assets
	    mBitmapOptions = new BitmapFactory.Options();
	    // inPurgeable lets the system reclaim the pixel memory of bitmaps decoded with these
	    // options; only CreateImage passes them.
	    mBitmapOptions.inPurgeable = true;

	    mRand = new Random();
	    mBitmapPool = new HashMap<String, Bitmap>();


	    // obtain the width and height of the display
		DisplayMetrics display_metrics = context.getResources().getDisplayMetrics();

		m_nRealW = display_metrics.widthPixels;
		m_nRealH = display_metrics.heightPixels;

	    // Every sample PlaySound loads is played once here as soon as loading finishes, at full
	    // volume with no loop, whatever volume and repeat count the triggering PlaySound call
	    // asked for.
	    mSoundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
	        @Override
	        public void onLoadComplete(SoundPool soundPool, int sampleId,
				int status) {
			    mSoundPool.play(sampleId, 1, 1, 1, 0, 1);
			}
		});
	}


    /**
     * Plays a raw resource by name at _volume out of 5. A name already loaded plays at once,
     * looping forever when _times > 0 (its stream id kept for StopSound) or once otherwise. A new
     * name is only loaded on this call; the listener set in the constructor then plays it once at
     * full volume, and later calls play it normally.
     */
    public void PlaySound(String _name, int _volume, int _times){
        // Volume 0 returns before StopSound, so a silent request leaves any current loop running.
        if (_volume==0) return;

    	// Any looping effect is stopped before a new one starts, so at most one loop is tracked at
    	// a time.
    	StopSound();

		int max = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// Multiplies the maximum by _volume before dividing by 5 in integer math, e.g. maximum 15
		// and _volume 3 give 9 and a ratio of 0.6; _volume 5 gives 1.0.
		int cur = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)*_volume/5;

		float volume = (float) cur/ max;


        if(mSoundPoolMap.containsKey(_name)){
			if (_times > 0)
				m_nStreamId = mSoundPool.play(mSoundPoolMap.get(_name), volume, volume, 1, -1, 1);
			else
				mSoundPool.play(mSoundPoolMap.get(_name), volume, volume, 1, 0, 1);
		}
        else {
			// Looks the name up as a static field of R.raw by reflection; a missing field or any
			// other exception is swallowed, so an unknown name does nothing.
			try{
	            Class<R.raw> rawClass = R.raw.class;
		        Field actualField = rawClass.getField(_name);
	            int id = actualField.getInt(null);

	            int soundId = mSoundPool.load(mContext, id, 1);
	            mSoundPoolMap.put(_name, soundId);
	        }catch(Exception e){
	        }
        }
   }

   /**
    * Stops the tracked loop if there is one and clears the id; one-shot streams are not tracked
    * and play to their end.
    */
   public void StopSound(){
		if (m_nStreamId != 0)
			mSoundPool.stop(m_nStreamId);
			m_nStreamId = 0;
   }


   public boolean isPlaying()
   {
		return mMediaPlayer.isPlaying();
   }

   /**
    * Only records which track should loop: the name when _times > 0, otherwise null. Nothing is
    * played or stopped, and the volume does not change the outcome.
    */
   public void SetMusic(String _name, int _volume, int _times)
   {
	   if (_times > 0) m_sLoopSound = _name;
	   else m_sLoopSound = null;

		if (_volume==0){
			if (_times > 0) m_sLoopSound = _name;
			return;
		}

		if (_times > 0) m_sLoopSound = _name;
		else m_sLoopSound = null;
   }

   /**
    * Replaces the current music with the raw resource named _name at _volume out of 5, looping
    * when _times > 0. With volume 0 the old player is still released and the loop name still
    * stored, so a later PlayMusic(int) with a non-zero volume can start that track.
    */
   public void PlayMusic(String _name, int _volume, int _times)
   {
	   // Returns without restarting when this name is already the stored loop and a player exists;
	   // PlayMusic(int) passes the stored string itself, so it takes this path while its track is
	   // still loaded.
	   if (m_sLoopSound == _name && mMediaPlayer != null) return;

	   if (_times > 0) m_sLoopSound = _name;
	   else m_sLoopSound = null;

		// Stop, reset and release free the native player before the field is cleared, so only one
		// player exists at a time.
		if (mMediaPlayer != null){
			if (mMediaPlayer != null) mMediaPlayer.stop();
			if (mMediaPlayer != null) mMediaPlayer.reset();
			if (mMediaPlayer != null) mMediaPlayer.release();
			if (mMediaPlayer != null) mMediaPlayer = null;
		}

		if (_volume==0){
			if (_times > 0) m_sLoopSound = _name;
			return;
		}

		// Reflection lookup, player creation and start share one catch: any failure, including a
		// missing R.raw field, leaves music off without reporting an error.
		try{
			Class<R.raw> rawClass = R.raw.class;
            Field actualField = rawClass.getField(_name);
            int resource_id = actualField.getInt(null);

			// The volume on STREAM_MUSIC
			int max = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			// Same volume formula as PlaySound: _volume 5 gives full volume, _volume 1 a fifth of
			// it.
			int cur = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)*_volume/5;

			float volume = (float) cur/ max;

		    // MediaPlayer.create returns a player that is already prepared, so start can follow
		    // directly.
		    mMediaPlayer = MediaPlayer.create(mContext, resource_id);
		    if (_times > 0) mMediaPlayer.setLooping(true);
		    else mMediaPlayer.setLooping(false);
			mMediaPlayer.setVolume(volume, volume);
		    mMediaPlayer.start();
		    if (_times > 0) m_sLoopSound = _name;
		    else m_sLoopSound = null;
        } catch(Exception e) {
        }
   }

   /**
    * Restarts the remembered loop at a new volume; does nothing when no loop name is stored, e.g.
    * after a one-shot track or SetMusic with _times 0.
    */
   public void PlayMusic(int _volume)
   {
	   if (m_sLoopSound == null) return;
	   PlayMusic(m_sLoopSound, _volume, 1);
   }

   /**
    * Stops and releases the player but keeps m_sLoopSound, so PlayMusic(int) can bring the same
    * track back later.
    */
   public void StopMusic()
   {
		if (mMediaPlayer != null) mMediaPlayer.stop();
		if (mMediaPlayer != null) mMediaPlayer.reset();
		if (mMediaPlayer != null) mMediaPlayer.release();
		if (mMediaPlayer != null) mMediaPlayer = null;
   }

   /**
    * Vibrates for _times milliseconds.
    */
   public void Vibrate(int _times)
   {
		mVibrator.vibrate(_times);
   }

	/**
	 * Returns the cached texture for an asset file, loading and uploading it on first request. A
	 * failed load caches nothing, so each later call tries the asset again and returns null again.
	 */
	public GlTexture GetTexture(String _name)
	{
        if (!mTexturePool.containsKey(_name)) {
        	if (createTexture(mGl, _name) == null)
        		return null;
        }
        return mTexturePool.get(_name);
	}

	/**
	 * Sprite textures are keyed by _pos alone: _bitmap is read only when that position has no
	 * texture yet, so later calls with the same position return the first texture even for a
	 * different bitmap.
	 */
	public GlTexture GetSpriteTexture(Bitmap _bitmap, int _pos)
	{
        if (!mTexturePool.containsKey(Integer.toString(_pos))) {
        	if (createSpriteTexture(mGl, _bitmap, _pos) == null)
        		return null;
        }
        return mTexturePool.get(Integer.toString(_pos));
	}

    /**
     * Keyed by the bitmap's toString() text; createMapTexture, recreateTexture and
     * releaseTexture(Bitmap) use the same key, so they act on the texture this method returns.
     */
    public GlTexture GetTexture(Bitmap _bitmap)
    {
        if (!mTexturePool.containsKey(_bitmap.toString())) {
        	if (createSpriteTexture(mGl, _bitmap, _bitmap.toString()) == null)
        		return null;
        }
        return mTexturePool.get(_bitmap.toString());
    }

	/**
	 * Opens an asset through the AssetManager, decodes it and passes the result through
	 * createScaledBitmap at its own size. When the asset cannot be opened it logs and returns
	 * null.
	 */
	public Bitmap LoadBitmap(String _filename){
    	// Get the asset manager instance. This class provides access to
		// assets like images.
		AssetManager assetManager = mContext.getAssets();
		InputStream is;
		Bitmap bitmap;

		try{
		    is = new BufferedInputStream(assetManager.open(_filename));
		}
		catch(IOException e){
			Log.d("gles", "LoadBitmap: fail to load bitmap - " + _filename);
		    return null;
		}

	    bitmap = BitmapFactory.decodeStream(is);
	    // Close errors are ignored because the bitmap has already been decoded.
	    try { is.close(); } catch (IOException e) { }
	    bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight(), true);
	    return bitmap;
	}

	/**
	 * Same as LoadBitmap without the createScaledBitmap step; returns the decoded bitmap as it
	 * came from the decoder.
	 */
	public Bitmap loadBitmap(String _filename){
		// Get the asset manager instance. This class provides access to
		// assets like images.
		AssetManager assetManager = mContext.getAssets();
		InputStream is;
		Bitmap bitmap;
		
		try {
		    is = new BufferedInputStream(assetManager.open(_filename));
		}
		catch(IOException e){
			Log.d("gles", "LoadBitmap: fail to load bitmap - " + _filename);
		    return null;
		}

	    bitmap = BitmapFactory.decodeStream(is);
	    try { is.close(); } catch (IOException e) { }
	    return bitmap;
	}

	/**
	 * Loads an asset and uploads it into a power-of-two texture by copying it to the top-left
	 * corner of a larger transparent bitmap, so the image is padded rather than stretched. For a
	 * 100x60 image, w and h are 100 and 60 while tex_w and tex_h are 128 and 64. The texture is
	 * cached under the file name.
	 */
	private GlTexture createTexture(GL10 gl, String filename){
		Bitmap bitmap, bitmapOrigin;

		bitmapOrigin = LoadBitmap(filename);
		if (bitmapOrigin == null) {
			Log.d("gles", "createTexture: error - " + filename);
		    return null;
		}

		// create a bitmap with a size of power of 2
		bitmap = Bitmap.createBitmap(getPow2(bitmapOrigin.getWidth()), 
			getPow2(bitmapOrigin.getHeight()), Bitmap.Config.ARGB_8888);

		if(mPaint == null){
			mPaint = new Paint();
		}
		// draw the origin bitmap to the context of the power of 2 bitmap
		Canvas canvas = new Canvas(bitmap);
		// Drawing at (0, 0) leaves the padding along the right and bottom edges fully transparent.
		canvas.drawBitmap(bitmapOrigin, 0, 0, mPaint);

		GlTexture texture = new GlTexture();
		texture.w = bitmapOrigin.getWidth();
		texture.h = bitmapOrigin.getHeight();
		texture.tex_w = bitmap.getWidth();
		texture.tex_h = bitmap.getHeight();
		if (filename.equals("hp_gauge.png"))
			Log.d("portriss2", "load: " + filename + " w=" + texture.w + " h=" + texture.h);
		texture.setTexCoord();

		// Line and point smoothing are switched on around the upload and switched off again after
		// it, so both are disabled when the method returns.
		gl.glEnable(GL10.GL_LINE_SMOOTH);
		gl.glHint(GL10.GL_LINE_SMOOTH_HINT, GL10.GL_NICEST);
		gl.glEnable(GL10.GL_POINT_SMOOTH);
		gl.glHint(GL10.GL_POINT_SMOOTH_HINT, GL10.GL_NICEST);
		// Generates one texture name into texture.id[0] and binds it, so the parameters and the
		// upload below apply to this texture.
		gl.glGenTextures(1, texture.id, 0);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, texture.id[0]);

		gl.glTexParameterf(GL10.GL_TEXTURE_2D, 
				GL10.GL_TEXTURE_MAG_FILTER, 
				GL10.GL_LINEAR);
		// Clamping keeps linear filtering at the edges from sampling texels from the opposite side
		// of the texture.
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, 
				GL10.GL_TEXTURE_WRAP_S, 
				GL10.GL_CLAMP_TO_EDGE);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, 
				GL10.GL_TEXTURE_MIN_FILTER, 
				GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, 
				GL10.GL_TEXTURE_WRAP_T, 
				GL10.GL_CLAMP_TO_EDGE);

		// GLUtils.texImage2D copies the pixels into GL, which is why the padded bitmap can be
		// recycled right after the upload.
		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);

		gl.glDisable(GL10.GL_LINE_SMOOTH);
		gl.glDisable(GL10.GL_POINT_SMOOTH);
		mTexturePool.put(filename, texture);

        bitmap.recycle();
        return texture;
	}


	/**
	 * Unlike createTexture, stretches the bitmap to the power-of-two size instead of padding it,
	 * so the whole texture holds the image; w, h, tex_w and tex_h all keep the original size, e.g.
	 * 100x60 is stretched to 128x64 while the fields stay 100 and 60. Cached under the decimal
	 * position string.
	 */
	private GlTexture createSpriteTexture(GL10 gl, Bitmap _bitmap, int _pos)
	{
		Bitmap bitmap, bitmapOrigin;

		bitmapOrigin = _bitmap;
		if (bitmapOrigin ==null) {
			Log.d("gles", "createTexture: error - ");
			return null;
		}

		// create a scaled bitmap with a size of power of 2
		bitmap = Bitmap.createScaledBitmap(bitmapOrigin, getPow2(bitmapOrigin.getWidth()),
				getPow2(bitmapOrigin.getHeight()), true);

		if (mPaint==null) mPaint = new Paint();
		mPaint.setAlpha(alpha);

		GlTexture texture = new GlTexture();
		texture.w = bitmapOrigin.getWidth();
		texture.h = bitmapOrigin.getHeight();
		texture.tex_w = bitmapOrigin.getWidth();
		texture.tex_h = bitmapOrigin.getHeight();
		texture.setTexCoord();

		gl.glGenTextures(1, texture.id, 0);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, texture.id[0]);

		// Only filtering is set here; the wrap modes stay at GL's default, repeat.
		gl.glTexParameterf(GL10.GL_TEXTURE_2D,
				GL10.GL_TEXTURE_MAG_FILTER,
				GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D,
				GL10.GL_TEXTURE_MIN_FILTER,
				GL10.GL_LINEAR);

		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);

		mTexturePool.put(Integer.toString(_pos), texture);

		bitmap.recycle();
		return texture;
	}

    /**
     * Public form of the stretching builder that caches under any given name; GetTexture(Bitmap)
     * and createMapTexture call it with the bitmap's toString() text.
     */
    public GlTexture createSpriteTexture(GL10 gl, Bitmap _bitmap, String _name)
    {
        Bitmap bitmap, bitmapOrigin;

        bitmapOrigin = _bitmap;
        if (bitmapOrigin ==null) {
            Log.d("gles", "createTexture: error - ");
            return null;
        }

        // create a scaled bitmap with a size of power of 2
        bitmap = Bitmap.createScaledBitmap(bitmapOrigin, getPow2(bitmapOrigin.getWidth()),
                getPow2(bitmapOrigin.getHeight()), true);

        if (mPaint==null) mPaint = new Paint();
        mPaint.setAlpha(alpha);

        GlTexture texture = new GlTexture();
        texture.w = bitmapOrigin.getWidth();
        texture.h = bitmapOrigin.getHeight();
        texture.tex_w = bitmapOrigin.getWidth();
        texture.tex_h = bitmapOrigin.getHeight();
        texture.setTexCoord();

        gl.glGenTextures(1, texture.id, 0);
        gl.glBindTexture(GL10.GL_TEXTURE_2D, texture.id[0]);

        gl.glTexParameterf(GL10.GL_TEXTURE_2D,
                GL10.GL_TEXTURE_MAG_FILTER,
                GL10.GL_LINEAR);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D,
                GL10.GL_TEXTURE_MIN_FILTER,
                GL10.GL_LINEAR);

        GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);

        mTexturePool.put(_name, texture);

        bitmap.recycle();
        return texture;
    }

    /**
     * Uploads a bitmap under its toString() key, so GetTexture(Bitmap) finds it later without
     * another upload; it builds unconditionally, replacing any map entry under that key.
     */
    public void createMapTexture(Bitmap _bitmap)
    {
        createSpriteTexture(mGl, _bitmap, _bitmap.toString());
    }

	/**
	 * Replaces the texture under _name with one built from _bitmap: the old GL texture is deleted
	 * and removed first, then the bitmap is uploaded at its own size with no power-of-two step, so
	 * w equals tex_w and h equals tex_h. The caller's bitmap is not recycled here.
	 */
	public GlTexture reCreateTexture(GL10 gl, Bitmap _bitmap, String _name)
	{
		Bitmap bitmap;

		bitmap = _bitmap;
		if (bitmap==null) {
			Log.d("gles", "recreateTexture: error - bmp is null");
			return null;
		}

		// delete exist texture
		GlTexture texture = mTexturePool.get(_name);
		if (texture != null) {
			mGl.glDeleteTextures(1, texture.id, 0);
			mTexturePool.remove(_name);
		}

		GlTexture new_texture = new GlTexture();
		new_texture.w = bitmap.getWidth();
		new_texture.h = bitmap.getHeight();
		new_texture.tex_w = bitmap.getWidth();
		new_texture.tex_h = bitmap.getHeight();

		new_texture.setTexCoord();
		gl.glGenTextures(1, new_texture.id, 0);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, new_texture.id[0]);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D,
				GL10.GL_TEXTURE_MAG_FILTER,
				GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D,
				GL10.GL_TEXTURE_WRAP_S,
				GL10.GL_CLAMP_TO_EDGE);

		gl.glTexParameterf(GL10.GL_TEXTURE_2D,
				GL10.GL_TEXTURE_MIN_FILTER,
				GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D,
				GL10.GL_TEXTURE_WRAP_T,
				GL10.GL_CLAMP_TO_EDGE);
		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);

		mTexturePool.put(_name, new_texture);
		return new_texture;
	}

	/**
	 * Builds on the context given to the constructor.
	 */
	public GlTexture createTexture(Bitmap _bitmap)
	{
		return createTexture(mGl, _bitmap);
	}
	
	/**
	 * Stretches the bitmap to a power-of-two size like createSpriteTexture but does not put the
	 * result in mTexturePool, so the caller holds the only reference to the returned texture and
	 * its GL name. Throws a RuntimeException through checkGLError if any GL error flag is pending
	 * after the upload.
	 */
	public GlTexture createTexture(GL10 gl, Bitmap _bitmap)
	{
		Bitmap bitmap, bitmapOrigin;
		
		bitmapOrigin = _bitmap;
		if (bitmapOrigin ==null) {
			Log.d("portriss2", "createTexture: error - ");
			return null;
		}
		Log.d("portriss2", "bmp size=" + Integer.toString(bitmapOrigin.getWidth()));

		// create a scaled bitmap with a size of power of 2
		bitmap = Bitmap.createScaledBitmap(bitmapOrigin, getPow2(bitmapOrigin.getWidth()),
			getPow2(bitmapOrigin.getHeight()), true);

		if (mPaint==null) mPaint = new Paint();
		mPaint.setAlpha(alpha);

		GlTexture texture = new GlTexture();
		texture.w = bitmapOrigin.getWidth();
		texture.h = bitmapOrigin.getHeight();
		texture.tex_w = bitmapOrigin.getWidth();
		texture.tex_h = bitmapOrigin.getHeight();
		texture.setTexCoord();

		gl.glEnable(GL10.GL_LINE_SMOOTH);
	    gl.glHint(GL10.GL_LINE_SMOOTH_HINT, GL10.GL_NICEST);
		gl.glEnable(GL10.GL_POINT_SMOOTH);
	    gl.glHint(GL10.GL_POINT_SMOOTH_HINT, GL10.GL_NICEST);
		gl.glGenTextures(1, texture.id, 0);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, texture.id[0]);

		gl.glTexParameterf(GL10.GL_TEXTURE_2D,
				GL10.GL_TEXTURE_MAG_FILTER,
				GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D,
				GL10.GL_TEXTURE_WRAP_S,
				GL10.GL_CLAMP_TO_EDGE);

		gl.glTexParameterf(GL10.GL_TEXTURE_2D,
				GL10.GL_TEXTURE_MIN_FILTER,
				GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D,
				GL10.GL_TEXTURE_WRAP_T,
				GL10.GL_CLAMP_TO_EDGE);
		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);

		gl.glDisable(GL10.GL_LINE_SMOOTH);
	    gl.glDisable(GL10.GL_POINT_SMOOTH);
	    
		checkGLError(gl);
	
		bitmap.recycle();
		return texture;
	}
	
	/**
	 * Draws an asset image at (_x, _y) at its own size. The coordinate and vertex buffers belong
	 * to the cached texture, so setVertices rewrites them on each draw. ONE, ONE_MINUS_SRC_ALPHA
	 * blending treats the texels as already multiplied by their alpha.
	 */
	public void DrawImage(String _file, int _x, int _y) {
		GlTexture texture = GetTexture(_file);
		if (texture == null) return;

		// Push and pop keep any transform made during the draw out of the caller's matrix.
		mGl.glPushMatrix();
		
		mGl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texture.mFloatTextureBuffer);
		texture.setVertices(_x, _y, 0);

		mGl.glVertexPointer(2, GL10.GL_FLOAT, 0, texture.mFloatVerticeBuffer);
		
		mGl.glEnable(GL10.GL_BLEND);
		mGl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
		mGl.glBindTexture(GL10.GL_TEXTURE_2D, texture.id[0]);
		mGl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
		
		mGl.glDisable(GL10.GL_BLEND);

		mGl.glPopMatrix();
	}

	/**
	 * Scales about (x, y): translating there, scaling and translating back keeps that point fixed,
	 * so with sx 2 a vertex 10 pixels right of x lands 20 pixels right of it. The zero z scale
	 * flattens depth to 0.
	 */
	public void DrawScale(String _file, int x, int y, float sx, float sy){
		GlTexture texture = GetTexture(_file);
		if (texture == null) return;

		mGl.glPushMatrix();

		mGl.glTranslatef(x, y, 0);                                        //原点変更(x, y)
		mGl.glScalef(sx, sy, 0);
		mGl.glTranslatef(-x, -y, 0);                                      //原点復帰

		mGl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texture.mFloatTextureBuffer);
		texture.setVertices(x, y, 0);

		mGl.glVertexPointer(2, GL10.GL_FLOAT, 0, texture.mFloatVerticeBuffer);

		mGl.glEnable(GL10.GL_BLEND);
		mGl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
		mGl.glBindTexture(GL10.GL_TEXTURE_2D, texture.id[0]);
		mGl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);

		mGl.glDisable(GL10.GL_BLEND);

		mGl.glPopMatrix();
	}

	/**
	 * The pivot keeps (x, y) fixed while the image grows from it: with w 100, sx 2 and x 10, a
	 * vertex at 10 is shifted by -(50 + 10) to -50, scaled to -100 and moved by 100 + 10 back to
	 * 10, while one at 110 ends at 210.
	 */
	public void DrawScale(Bitmap _bitmap, int x, int y, float sx, float sy){
		GlTexture texture = GetTexture(_bitmap);
		if (texture == null) return;

		mGl.glPushMatrix();
		mGl.glTranslatef(texture.w * sx /2 + x, texture.h * sy /2 + y, 0);//原点変更(x, y)
		mGl.glScalef(sx, sy, 1);
		mGl.glTranslatef(-(texture.w /2 + x), -(texture.h /2 + y), 0);    //原点復帰

		mGl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texture.mFloatTextureBuffer);
		texture.setVertices(x, y, 0);

		mGl.glVertexPointer(2, GL10.GL_FLOAT, 0, texture.mFloatVerticeBuffer);

		mGl.glEnable(GL10.GL_BLEND);
		mGl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
		mGl.glBindTexture(GL10.GL_TEXTURE_2D, texture.id[0]);
		mGl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);

		mGl.glDisable(GL10.GL_BLEND);

		mGl.glPopMatrix();
	}


	/**
	 * Draws the bitmap's texture into a w x h quad at (x, y) at half opacity, with texture
	 * coordinates set from _width and _height by setTexCoord. Because that changes the cached
	 * texture's shared coordinate and vertex buffers, both are reset to the whole-image values at
	 * (x, y) afterwards for later draws of the same bitmap.
	 */
	public void DrawMinimap(Bitmap _bitmap, int x, int y, int w, int h, int _width, int _height) {
		GlTexture texture = GetTexture(_bitmap);
		if (texture == null) return;

		mGl.glPushMatrix();

		texture.setTexCoord(_width, _height);

		mGl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texture.mFloatTextureBuffer);
		texture.setVertices(x, y, w, h);

		mGl.glVertexPointer(2, GL10.GL_FLOAT, 0, texture.mFloatVerticeBuffer);

		// draw with half alpha
		mGl.glEnable(GL10.GL_BLEND);
		// An alpha of 0.5 in glColor4f with SRC_ALPHA blending halves the opacity; the colour is
		// set back to opaque white after the pop.
		mGl.glColor4f(1, 1, 1, 0.5f);
		mGl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		mGl.glBindTexture(GL10.GL_TEXTURE_2D, texture.id[0]);
		mGl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
		mGl.glDisable(GL10.GL_BLEND);

		mGl.glPopMatrix();
		mGl.glColor4f(1, 1, 1, 1);

		texture.setTexCoord();
		texture.setVertices(x, y, 0);
	}

    /**
     * Draws the sprite texture at (_x, _y), with _mir selecting a flip about its centre: 1 mirrors
     * left-right, 2 top-bottom, 3 both, any other value draws unflipped. The centre is (w/2 + _x,
     * h/2 + _y), so a 64-wide sprite at x 100 flips about 132 and its vertex at 100 moves to 164.
     */
    public void drawSprite(Bitmap _bitmap, int _pos, int _x, int _y, int _mir)
    {
        GlTexture texture = GetSpriteTexture(_bitmap, _pos);
        if (texture == null) return;

        mGl.glPushMatrix();

        if (_mir == 1){
	        mGl.glTranslatef(texture.w / 2 + _x, texture.h / 2 + _y, 0);
	        mGl.glScalef(-1, 1, 1);
	        mGl.glTranslatef(-(texture.w / 2 + _x), -(texture.h / 2 + _y), 0);
        }
        else if (_mir == 2){
            mGl.glTranslatef(texture.w / 2 + _x, texture.h / 2 + _y, 0);
            mGl.glScalef(1, -1, 1);
            mGl.glTranslatef(-(texture.w / 2 + _x), -(texture.h / 2 + _y), 0);
        }
        else if (_mir == 3){
            mGl.glTranslatef(texture.w / 2 + _x, texture.h / 2 + _y, 0);
            mGl.glScalef(-1, -1, 1);
            mGl.glTranslatef(-(texture.w / 2 + _x), -(texture.h / 2 + _y), 0);
        }
        else {
        	// With a unit scale this branch's three calls cancel out and leave the matrix
        	// unchanged.
        	mGl.glTranslatef(texture.w / 2 + _x, texture.h / 2 + _y, 0);
	        mGl.glScalef(1, 1, 1);
	        mGl.glTranslatef(-(texture.w / 2 + _x), -(texture.h / 2 + _y), 0);
        }

        mGl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texture.mFloatTextureBuffer);
        texture.setVertices(_x, _y, 0);

        mGl.glVertexPointer(2, GL10.GL_FLOAT, 0, texture.mFloatVerticeBuffer);

        mGl.glEnable(GL10.GL_BLEND);
        mGl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
        mGl.glBindTexture(GL10.GL_TEXTURE_2D, texture.id[0]);
        mGl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);

        mGl.glDisable(GL10.GL_BLEND);

        mGl.glPopMatrix();
    }

	/**
	 * Same flip codes and centre pivot as drawSprite, for a texture loaded from an asset file.
	 */
	public void drawBitmap(Canvas canvas, String _name, int _x, int _y, int _mir)
	{
        GlTexture texture = GetTexture(_name);
        if (texture == null) return;

        mGl.glPushMatrix();

        if (_mir == 1){
	        mGl.glTranslatef(texture.w / 2 + _x, texture.h / 2 + _y, 0);
	        mGl.glScalef(-1, 1, 1);
	        mGl.glTranslatef(-(texture.w / 2 + _x), -(texture.h / 2 + _y), 0);
        }
        else if (_mir == 2){
            mGl.glTranslatef(texture.w / 2 + _x, texture.h / 2 + _y, 0);
            mGl.glScalef(1, -1, 1);
            mGl.glTranslatef(-(texture.w / 2 + _x), -(texture.h / 2 + _y), 0);
        }
        else if (_mir == 3){
            mGl.glTranslatef(texture.w / 2 + _x, texture.h / 2 + _y, 0);
            mGl.glScalef(-1, -1, 1);
            mGl.glTranslatef(-(texture.w / 2 + _x), -(texture.h / 2 + _y), 0);
        }
        else {
        	mGl.glTranslatef(texture.w / 2 + _x, texture.h / 2 + _y, 0);
	        mGl.glScalef(1, 1, 1);
	        mGl.glTranslatef(-(texture.w / 2 + _x), -(texture.h / 2 + _y), 0);
        }

        mGl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texture.mFloatTextureBuffer);
        texture.setVertices(_x, _y, 0);

        mGl.glVertexPointer(2, GL10.GL_FLOAT, 0, texture.mFloatVerticeBuffer);

        mGl.glEnable(GL10.GL_BLEND);
        mGl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
        mGl.glBindTexture(GL10.GL_TEXTURE_2D, texture.id[0]);
        mGl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);

        mGl.glDisable(GL10.GL_BLEND);

        mGl.glPopMatrix();

	}

	/**
	 * Same flip codes for a texture keyed by the bitmap's toString() text; blending is switched on
	 * before the push here, which gives the same result as the other variants.
	 */
	public void drawBitmap(Canvas canvas, Bitmap _bitmap, int _x, int _y, int _mir)
	{
		GlTexture texture = GetTexture(_bitmap);
        if (texture == null) return;

		mGl.glEnable(GL10.GL_BLEND);
		mGl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);

        mGl.glPushMatrix();

        if (_mir == 1){
	        mGl.glTranslatef(texture.w / 2 + _x, texture.h / 2 + _y, 0);
	        mGl.glScalef(-1, 1, 1);
	        mGl.glTranslatef(-(texture.w / 2 + _x), -(texture.h / 2 + _y), 0);
        }
        else if (_mir == 2){
            mGl.glTranslatef(texture.w / 2 + _x, texture.h / 2 + _y, 0);
            mGl.glScalef(1, -1, 1);
            mGl.glTranslatef(-(texture.w / 2 + _x), -(texture.h / 2 + _y), 0);
        }
        else if (_mir == 3){
            mGl.glTranslatef(texture.w / 2 + _x, texture.h / 2 + _y, 0);
            mGl.glScalef(-1, -1, 1);
            mGl.glTranslatef(-(texture.w / 2 + _x), -(texture.h / 2 + _y), 0);
        }
        else {
        	mGl.glTranslatef(texture.w / 2 + _x, texture.h / 2 + _y, 0);
	        mGl.glScalef(1, 1, 1);
	        mGl.glTranslatef(-(texture.w / 2 + _x), -(texture.h / 2 + _y), 0);
        }
        
		mGl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texture.mFloatTextureBuffer);
		texture.setVertices(_x, _y, 0);
		mGl.glVertexPointer(2, GL10.GL_FLOAT, 0, texture.mFloatVerticeBuffer);
	
		mGl.glBindTexture(GL10.GL_TEXTURE_2D, texture.id[0]);
		mGl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
		
		mGl.glDisable(GL10.GL_BLEND);
		mGl.glPopMatrix();
	}

	/**
	 * Places the image at (_sx, _sy) and shifts it by (_dx, _dy); GL applies the matrix at
	 * glDrawArrays, so calling glTranslatef after setVertices still moves the quad. The z offset
	 * of 1 also moves it one unit in depth.
	 */
	public void DrawTranslate(String _file, int _sx, int _sy, int _dx, int _dy){
		GlTexture texture = GetTexture(_file);
		if (texture == null) return;

		mGl.glPushMatrix();

		mGl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texture.mFloatTextureBuffer);
		texture.setVertices(_sx, _sy, 0);

		//座標変更
		mGl.glTranslatef(_dx, _dy, 1);

		mGl.glVertexPointer(2, GL10.GL_FLOAT, 0, texture.mFloatVerticeBuffer);

		mGl.glEnable(GL10.GL_BLEND);
		mGl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
		mGl.glBindTexture(GL10.GL_TEXTURE_2D, texture.id[0]);
		mGl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);

		mGl.glDisable(GL10.GL_BLEND);

		mGl.glPopMatrix();
	}

	/**
	 * Rotates about the image centre by -_angle, whereas the other rotating draws here pass
	 * +_angle, so the same angle turns this one the opposite way.
	 */
	public void drawRotate(Canvas canvas, String _name, int _x, int _y, float _angle)
	{
        GlTexture texture = GetTexture(_name);
        if (texture == null) return;

        mGl.glPushMatrix();
        mGl.glTranslatef(texture.w / 2 + _x, texture.h / 2 + _y, 0);
        mGl.glRotatef(-_angle, 0, 0, 1);
        mGl.glTranslatef(-(texture.w / 2 + _x), -(texture.h / 2 + _y), 0);

        mGl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texture.mFloatTextureBuffer);
        texture.setVertices(_x, _y, 0);

        mGl.glVertexPointer(2, GL10.GL_FLOAT, 0, texture.mFloatVerticeBuffer);

        mGl.glEnable(GL10.GL_BLEND);
        mGl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
        mGl.glBindTexture(GL10.GL_TEXTURE_2D, texture.id[0]);
        texture.setVertices(_x, _y, 0);
        mGl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
        
        mGl.glDisable(GL10.GL_BLEND);
        mGl.glPopMatrix();
	}

	/**
	 * Flips with the same _mir codes, then rotates by _angle about the centre. The scale precedes
	 * the rotation in the matrix, so vertices are rotated first and mirrored afterwards, which
	 * reverses the on-screen turn direction of mirrored draws.
	 */
	public void drawRotate(Canvas canvas, String _name, int _x, int _y, float _angle, int _mir)
	{
        GlTexture texture = GetTexture(_name);
        if (texture == null) return;

        mGl.glPushMatrix();

        if (_mir == 1){
	        mGl.glTranslatef(texture.w / 2 + _x, texture.h / 2 + _y, 0);
	        mGl.glScalef(-1, 1, 1);
	        mGl.glRotatef(_angle, 0, 0, 1);
	        mGl.glTranslatef(-(texture.w / 2 + _x), -(texture.h / 2 + _y), 0);
        }
        else if (_mir == 2){
            mGl.glTranslatef(texture.w / 2 + _x, texture.h / 2 + _y, 0);
            mGl.glScalef(1, -1, 1);
            mGl.glRotatef(_angle, 0, 0, 1);
            mGl.glTranslatef(-(texture.w / 2 + _x), -(texture.h / 2 + _y), 0);
        }
        else if (_mir == 3){
            mGl.glTranslatef(texture.w / 2 + _x, texture.h / 2 + _y, 0);
            mGl.glScalef(-1, -1, 1);
            mGl.glRotatef(_angle, 0, 0, 1);
            mGl.glTranslatef(-(texture.w / 2 + _x), -(texture.h / 2 + _y), 0);
        }
        else {
    		mGl.glTranslatef(texture.w / 2 + _x, texture.h / 2 + _y, 0);
	        mGl.glScalef(1, 1, 1);
            mGl.glRotatef(_angle, 0, 0, 1);
	        mGl.glTranslatef(-(texture.w / 2 + _x), -(texture.h / 2 + _y), 0);
        }

        mGl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texture.mFloatTextureBuffer);
        texture.setVertices(_x, _y, 0);

        mGl.glVertexPointer(2, GL10.GL_FLOAT, 0, texture.mFloatVerticeBuffer);

        mGl.glEnable(GL10.GL_BLEND);
        mGl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
        mGl.glBindTexture(GL10.GL_TEXTURE_2D, texture.id[0]);
        texture.setVertices(_x, _y, 0);
        mGl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);

        mGl.glDisable(GL10.GL_BLEND);

        mGl.glPopMatrix();
	}

	/**
	 * Like the flipping drawRotate, plus opacity _alpha out of 255 (128 gives about 0.5) passed in
	 * glColor4f with SRC_ALPHA blending; the colour is restored to opaque white before the pop.
	 */
	public void drawRotateAlpha(Canvas canvas, String _name, int _x, int _y, float _angle, int _alpha, int _mir)
	{
		GlTexture texture = GetTexture(_name);
        if (texture == null) return;

        mGl.glPushMatrix();

        if (_mir == 1){
	        mGl.glTranslatef(texture.w / 2 + _x, texture.h / 2 + _y, 0);
	        mGl.glScalef(-1, 1, 1);
	        mGl.glRotatef(_angle, 0, 0, 1);
	        mGl.glTranslatef(-(texture.w / 2 + _x), -(texture.h / 2 + _y), 0);
        }
        else if (_mir == 2){
            mGl.glTranslatef(texture.w / 2 + _x, texture.h / 2 + _y, 0);
            mGl.glScalef(1, -1, 1);
            mGl.glRotatef(_angle, 0, 0, 1);
            mGl.glTranslatef(-(texture.w / 2 + _x), -(texture.h / 2 + _y), 0);
        }
        else if (_mir == 3){
            mGl.glTranslatef(texture.w / 2 + _x, texture.h / 2 + _y, 0);
            mGl.glScalef(-1, -1, 1);
            mGl.glRotatef(_angle, 0, 0, 1);
            mGl.glTranslatef(-(texture.w / 2 + _x), -(texture.h / 2 + _y), 0);
        }
        else {
        	mGl.glTranslatef(texture.w / 2 + _x, texture.h / 2 + _y, 0);
	        mGl.glScalef(1, 1, 1);
	        mGl.glRotatef(_angle, 0, 0, 1);
	        mGl.glTranslatef(-(texture.w / 2 + _x), -(texture.h / 2 + _y), 0);
        }

        mGl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texture.mFloatTextureBuffer);
        texture.setVertices(_x, _y, 0);

        mGl.glVertexPointer(2, GL10.GL_FLOAT, 0, texture.mFloatVerticeBuffer);

        mGl.glEnable(GL10.GL_BLEND);
        mGl.glColor4f(1, 1, 1, (float)_alpha / 255);
        mGl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

        mGl.glBindTexture(GL10.GL_TEXTURE_2D, texture.id[0]);
        mGl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);

        mGl.glDisable(GL10.GL_BLEND);
        mGl.glColor4f(1, 1, 1, 1); // 透明をもとに戻す
        mGl.glPopMatrix();
	}

	/**
	 * Rotates a sprite texture by _angle about its centre; the texture is looked up by _pos, with
	 * the same first-bitmap-wins rule as GetSpriteTexture.
	 */
	public void drawRotate(Canvas canvas, Bitmap _bitmap, int _pos, int _x, int _y, float _angle, boolean _aa)
	{
        GlTexture texture = GetSpriteTexture(_bitmap, _pos);
        if (texture == null) return;

        mGl.glPushMatrix();
        mGl.glTranslatef(texture.w / 2 + _x, texture.h / 2 + _y, 0);
        mGl.glRotatef(_angle, 0, 0, 1);
        mGl.glTranslatef(-(texture.w / 2 + _x), -(texture.h / 2 + _y), 0);

        mGl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texture.mFloatTextureBuffer);
        texture.setVertices(_x, _y, 0);

        mGl.glVertexPointer(2, GL10.GL_FLOAT, 0, texture.mFloatVerticeBuffer);

        mGl.glEnable(GL10.GL_BLEND);
        mGl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
        mGl.glBindTexture(GL10.GL_TEXTURE_2D, texture.id[0]);
        texture.setVertices(_x, _y, 0);
        mGl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
        
        mGl.glDisable(GL10.GL_BLEND);

        mGl.glPopMatrix();
	}

	/**
	 * Scales by _scale and rotates about the centre of the scaled image, whose top-left stays at
	 * (_x, _y) when the angle is 0. The original centre w/2 + _x maps to w*_scale/2 + _x, e.g. w
	 * 100, scale 0.5 and _x 20 put it at 45 instead of 70.
	 */
	public void drawRotateScale(Canvas canvas, String _name, int _x, int _y, float _scale, float _angle, int _mir)
	{
		GlTexture texture = GetTexture(_name);
        if (texture == null) return;

        mGl.glPushMatrix();

        if (_mir == 1){
	        mGl.glTranslatef(texture.w *_scale / 2 + _x, texture.h *_scale / 2 + _y, 0);
	        mGl.glScalef(-_scale, _scale, 1);
	        mGl.glRotatef(_angle, 0, 0, 1);
	        mGl.glTranslatef(-(texture.w / 2 + _x), -(texture.h / 2 + _y), 0);
        }
        else if (_mir == 2){
            mGl.glTranslatef(texture.w *_scale / 2 + _x, texture.h *_scale / 2 + _y, 0);
            mGl.glScalef(_scale, -_scale, 1);
            mGl.glRotatef(_angle, 0, 0, 1);
            mGl.glTranslatef(-(texture.w / 2 + _x), -(texture.h / 2 + _y), 0);
        }
        else if (_mir == 3){
            mGl.glTranslatef(texture.w *_scale / 2 + _x, texture.h *_scale / 2 + _y, 0);
            mGl.glScalef(-_scale, -_scale, 1);
            mGl.glRotatef(_angle, 0, 0, 1);
            mGl.glTranslatef(-(texture.w / 2 + _x), -(texture.h / 2 + _y), 0);
        }
        else {
        	mGl.glTranslatef(texture.w *_scale / 2 + _x, texture.h *_scale / 2 + _y, 0);
	        mGl.glScalef(_scale, _scale, 1);
	        mGl.glRotatef(_angle, 0, 0, 1);
	        mGl.glTranslatef(-(texture.w / 2 + _x), -(texture.h / 2 + _y), 0);
        }

        mGl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texture.mFloatTextureBuffer);
        texture.setVertices(_x, _y, 0);

        mGl.glVertexPointer(2, GL10.GL_FLOAT, 0, texture.mFloatVerticeBuffer);

        mGl.glEnable(GL10.GL_BLEND);
        mGl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
        mGl.glBindTexture(GL10.GL_TEXTURE_2D, texture.id[0]);
        texture.setVertices(_x, _y, 0);
        mGl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);

        mGl.glDisable(GL10.GL_BLEND);
        mGl.glPopMatrix();
	}


	/**
	 * Same as drawRotateScale with separate factors per axis; the forward translation uses _scalex
	 * for the horizontal half-width and _scaley for the vertical half-height.
	 */
	public void drawRotateScale2(Canvas _canvas, String _name, int _x, int _y, float _scalex, float _scaley, float _angle, int _mir)
	{
        GlTexture texture = GetTexture(_name);
        if (texture == null) return;

        mGl.glPushMatrix();

        if (_mir == 1){
	        mGl.glTranslatef(texture.w *_scalex / 2 + _x, texture.h *_scaley / 2 + _y, 0);
	        mGl.glScalef(-_scalex, _scaley, 1);
	        mGl.glRotatef(_angle, 0, 0, 1);
	        mGl.glTranslatef(-(texture.w / 2 + _x), -(texture.h / 2 + _y), 0);
        }
        else if (_mir == 2){
            mGl.glTranslatef(texture.w *_scalex / 2 + _x, texture.h *_scaley / 2 + _y, 0);
            mGl.glScalef(_scalex, -_scaley, 1);
            mGl.glRotatef(_angle, 0, 0, 1);
            mGl.glTranslatef(-(texture.w / 2 + _x), -(texture.h / 2 + _y), 0);
        }
        else if (_mir == 3){
            mGl.glTranslatef(texture.w *_scalex / 2 + _x, texture.h *_scaley / 2 + _y, 0);
            mGl.glScalef(-_scalex, -_scaley, 1);
            mGl.glRotatef(_angle, 0, 0, 1);
            mGl.glTranslatef(-(texture.w / 2 + _x), -(texture.h / 2 + _y), 0);
        }
        else {
        	mGl.glTranslatef(texture.w *_scalex / 2 + _x, texture.h *_scaley / 2 + _y, 0);
	        mGl.glScalef(_scalex, _scaley, 1);
	        mGl.glRotatef(_angle, 0, 0, 1);
	        mGl.glTranslatef(-(texture.w / 2 + _x), -(texture.h / 2 + _y), 0);
        }

        mGl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texture.mFloatTextureBuffer);
        texture.setVertices(_x, _y, 0);

        mGl.glVertexPointer(2, GL10.GL_FLOAT, 0, texture.mFloatVerticeBuffer);

        mGl.glEnable(GL10.GL_BLEND);
        mGl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
        mGl.glBindTexture(GL10.GL_TEXTURE_2D, texture.id[0]);
        texture.setVertices(_x, _y, 0);
        mGl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);

        mGl.glDisable(GL10.GL_BLEND);
        mGl.glPopMatrix();
	}

	/**
	 * Scales about the image centre, which stays where the unscaled centre was, unlike
	 * drawRotateScale: with w 64, _x 0 and scale 2, the centre stays at 32 and the edges move to
	 * -32 and 96. _alpha here is a 0..1 fraction, not 0..255.
	 */
	public void drawScaleAlpha(Canvas _canvas, String _name, int _x, int _y, float _scale, float _alpha, int _mir)
	{
		GlTexture texture = GetTexture(_name);
        if (texture == null) return;

        mGl.glPushMatrix();

        if (_mir == 1){
	        mGl.glTranslatef(texture.w / 2 + _x, texture.h / 2 + _y, 0);
	        mGl.glScalef(-_scale, _scale, 1);
	        mGl.glTranslatef(-(texture.w / 2 + _x), -(texture.h / 2 + _y), 0);
        }
        else if (_mir == 2){
            mGl.glTranslatef(texture.w / 2 + _x, texture.h / 2 + _y, 0);
            mGl.glScalef(_scale, -_scale, 1);
            mGl.glTranslatef(-(texture.w / 2 + _x), -(texture.h / 2 + _y), 0);
        }
        else if (_mir == 3){
            mGl.glTranslatef(texture.w / 2 + _x, texture.h / 2 + _y, 0);
            mGl.glScalef(-_scale, -_scale, 1);
            mGl.glTranslatef(-(texture.w / 2 + _x), -(texture.h / 2 + _y), 0);
        }
        else {
        	mGl.glTranslatef(texture.w / 2 + _x, texture.h / 2 + _y, 0);
	        mGl.glScalef(_scale, _scale, 1);
	        mGl.glTranslatef(-(texture.w / 2 + _x), -(texture.h / 2 + _y), 0);
        }

        mGl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texture.mFloatTextureBuffer);
        texture.setVertices(_x, _y, 0);

        mGl.glVertexPointer(2, GL10.GL_FLOAT, 0, texture.mFloatVerticeBuffer);

        mGl.glEnable(GL10.GL_BLEND);
        // the texture is premultiplied, so the colour fades with the alpha
        mGl.glColor4f(_alpha, _alpha, _alpha, _alpha);
        mGl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
        mGl.glBindTexture(GL10.GL_TEXTURE_2D, texture.id[0]);
        texture.setVertices(_x, _y, 0);
        mGl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);

        mGl.glDisable(GL10.GL_BLEND);
        mGl.glColor4f(1, 1, 1, 1); // 透明をもとに戻す
        mGl.glPopMatrix();
	}

	/**
	 * Rotation comes before scaling in the matrix, so each vertex is scaled or mirrored first and
	 * rotated afterwards; a mirrored image therefore turns in the same on-screen direction for a
	 * given _angle. The centre stays fixed, and _alpha is a 0..1 opacity used with SRC_ALPHA
	 * blending.
	 */
	public void draw(String _name, int _x, int _y, int _mir, float _scale, float _angle, float _alpha)
	{
		GlTexture texture = GetTexture(_name);
        if (texture == null) return;

        mGl.glPushMatrix();
        mGl.glTranslatef(texture.w / 2 + _x, texture.h / 2 + _y, 0);
        mGl.glRotatef(_angle, 0, 0, 1);
        if (_mir == 1){
	        mGl.glScalef(-_scale, _scale, 1);
        }
        else if (_mir == 2){
            mGl.glScalef(_scale, -_scale, 1);
        }
        else if (_mir == 3){
            mGl.glScalef(-_scale, -_scale, 1);
        }
        else {
	        mGl.glScalef(_scale, _scale, 1);
        }
        mGl.glTranslatef(-(texture.w / 2 + _x), -(texture.h / 2 + _y), 0);

        mGl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texture.mFloatTextureBuffer);
        texture.setVertices(_x, _y, 0);
        mGl.glVertexPointer(2, GL10.GL_FLOAT, 0, texture.mFloatVerticeBuffer);

        mGl.glEnable(GL10.GL_BLEND);
        mGl.glColor4f(1, 1, 1, _alpha);
        mGl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
        mGl.glBindTexture(GL10.GL_TEXTURE_2D, texture.id[0]);
        mGl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);

        mGl.glDisable(GL10.GL_BLEND);
        mGl.glColor4f(1, 1, 1, 1); // 透明をもとに戻す
        mGl.glPopMatrix();
	}

	/**
	 * Same transform as draw, but SRC_ALPHA, ONE blending adds the texel colour, weighted by
	 * alpha, onto what is already drawn, so it can only brighten, and overlapping draws build up
	 * toward white.
	 */
	public void drawGlOne(String _name, int _x, int _y, int _mir, float _scale, float _angle, float _alpha)
	{
		GlTexture texture = GetTexture(_name);
        if (texture == null) return;

        mGl.glPushMatrix();
        mGl.glTranslatef(texture.w / 2 + _x, texture.h / 2 + _y, 0);
        mGl.glRotatef(_angle, 0, 0, 1);
        if (_mir == 1){
	        mGl.glScalef(-_scale, _scale, 1);
        }
        else if (_mir == 2){
            mGl.glScalef(_scale, -_scale, 1);
        }
        else if (_mir == 3){
            mGl.glScalef(-_scale, -_scale, 1);
        }
        else {
	        mGl.glScalef(_scale, _scale, 1);
        }
        mGl.glTranslatef(-(texture.w / 2 + _x), -(texture.h / 2 + _y), 0);

        mGl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texture.mFloatTextureBuffer);
        texture.setVertices(_x, _y, 0);
        mGl.glVertexPointer(2, GL10.GL_FLOAT, 0, texture.mFloatVerticeBuffer);

        mGl.glEnable(GL10.GL_BLEND);
        mGl.glColor4f(1, 1, 1, _alpha);
        mGl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
        mGl.glBindTexture(GL10.GL_TEXTURE_2D, texture.id[0]);
        mGl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);

        mGl.glDisable(GL10.GL_BLEND);
        mGl.glColor4f(1, 1, 1, 1); // 透明をもとに戻す
        mGl.glPopMatrix();
	}

	/**
	 * Clamps _alpha to 0..1 first, e.g. 1.3 becomes 1.0 and -0.2 becomes 0. Scaling precedes
	 * rotation in the matrix here, so unlike draw the vertices are rotated before they are
	 * mirrored.
	 */
	public void drawStar(String _name, int _x, int _y, int _mir, float _scale, float _angle, float _alpha)
	{
		if (_alpha > 1.0f) _alpha = 1.0f;
		else if (_alpha < 0.0f) _alpha = 0.0f;

		GlTexture texture = GetTexture(_name);
        if (texture == null) return;

        mGl.glPushMatrix();
        mGl.glTranslatef(texture.w / 2 + _x, texture.h / 2 + _y, 0);
        if (_mir == 1){
	        mGl.glScalef(-_scale, _scale, 1);
        }
        else if (_mir == 2){
            mGl.glScalef(_scale, -_scale, 1);
        }
        else if (_mir == 3){
            mGl.glScalef(-_scale, -_scale, 1);
        }
        else {
	        mGl.glScalef(_scale, _scale, 1);
        }
        mGl.glRotatef(_angle, 0, 0, 1);
        mGl.glTranslatef(-(texture.w / 2 + _x), -(texture.h / 2 + _y), 0);

        mGl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texture.mFloatTextureBuffer);
        texture.setVertices(_x, _y, 0);
        mGl.glVertexPointer(2, GL10.GL_FLOAT, 0, texture.mFloatVerticeBuffer);

        mGl.glEnable(GL10.GL_BLEND);
        mGl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
        mGl.glColor4f(1, 1, 1, _alpha);
        mGl.glBindTexture(GL10.GL_TEXTURE_2D, texture.id[0]);
        mGl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);

        mGl.glDisable(GL10.GL_BLEND);
        mGl.glColor4f(1, 1, 1, 1); // 透明をもとに戻す
        mGl.glPopMatrix();
	}




	/**
	 * Creates an empty power-of-two RGBA texture for RenderToTexture to draw into, cached under
	 * name. w and tex_w are both set to the requested size rather than the padded one, e.g.
	 * 300x200 allocates 512x256 pixels while the fields hold 300 and 200. Unlike the image
	 * textures it wraps by repeating.
	 */
	public void CreateFrameBufferTexture(GL10 gl, String name, int width, int height)
	{
		if (mTexturePool.containsKey(name)) {
			mTexturePool.remove(name);
		}

		Bitmap bitmap = Bitmap.createBitmap(getPow2(width), getPow2(height), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawBitmap(bitmap, 0, 0, null);

		GlTexture texture = new GlTexture();
		texture.w = texture.tex_w = width;
		texture.h = texture.tex_h = height;
		texture.setTexCoord();

		gl.glGenTextures(1, texture.id, 0);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, texture.id[0]);

		gl.glTexParameterf(GL10.GL_TEXTURE_2D, 
				GL10.GL_TEXTURE_MAG_FILTER, 
				GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, 
				GL10.GL_TEXTURE_MIN_FILTER, 
				GL10.GL_LINEAR);

		gl.glTexParameterf(GL10.GL_TEXTURE_2D, 
				GL10.GL_TEXTURE_WRAP_S, 
				GL10.GL_REPEAT);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, 
				GL10.GL_TEXTURE_WRAP_T,
				GL10.GL_REPEAT);

		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);


		mTexturePool.put(name, texture);
		bitmap.recycle();
	}



	/**
	 * Draws srcTex into destTex through a temporary framebuffer object: dest is attached as the
	 * colour buffer, the viewport is set to dest's size, and src is drawn at (x, y) with size
	 * desiredWidth x desiredHeight through the draw_texture extension. Afterwards the default
	 * framebuffer, the display viewport and modulate texture mode are restored. The casts need a
	 * context implementing GL11ExtensionPack and GL11Ext, or they throw ClassCastException; a
	 * texture that fails to load makes it return silently.
	 */
	public void RenderToTexture(GL10 gl, String destTexFilename,
		String srcTexFilename, int x, int y, int desiredWidth,
		int desiredHeight)
	{
		GlTexture destTex = GetTexture(destTexFilename);
		GlTexture srcTex = GetTexture(srcTexFilename);
		if (destTex == null || srcTex == null)
		{
			return;
		}

		GL11ExtensionPack gl11ep = (GL11ExtensionPack)gl;

		// generate frame buffer
		int[] frameBufferIds = new int[1];
		gl11ep.glGenFramebuffersOES(1, frameBufferIds, 0);
		int frameBufferId = frameBufferIds[0];
		gl11ep.glBindFramebufferOES(GL11ExtensionPack.GL_FRAMEBUFFER_OES, 
					frameBufferId);

		// generate render buffer
		int[] renderBufferIds = new int[1];

		gl11ep.glGenRenderbuffersOES(1, renderBufferIds, 0);
		int renderBufferId = renderBufferIds[0];


		// attaching the destination texture to the frame buffer
		gl11ep.glFramebufferTexture2DOES(GL11ExtensionPack.GL_FRAMEBUFFER_OES, 
					GL11ExtensionPack.GL_COLOR_ATTACHMENT0_OES, 
					GL10.GL_TEXTURE_2D, destTex.id[0], 0);

		int status = gl11ep.glCheckFramebufferStatusOES(
					GL11ExtensionPack.GL_FRAMEBUFFER_OES);
		// An incomplete framebuffer throws with the status in hex before anything is drawn.
		if (status != GL11ExtensionPack.GL_FRAMEBUFFER_COMPLETE_OES)
		{
			throw new RuntimeException("Framebuffer is not complete: " + 
						Integer.toHexString(status));
		}

		// setup viewport
		gl.glViewport(0, 0, (int)destTex.w, (int)destTex.h);
		// enable texturing
		gl.glEnable(GL10.GL_TEXTURE_2D);

		gl.glBindTexture(GL10.GL_TEXTURE_2D, srcTex.id[0]);
		gl11ep.glBindTexture(GL10.GL_TEXTURE_2D, srcTex.id[0]);
		// REPLACE makes the drawn texels ignore the current glColor; MODULATE is set again at the
		// end because the other draws pass their alpha through glColor.
		gl11ep.glTexEnvf(GL10.GL_TEXTURE_ENV, 
					GL10.GL_TEXTURE_ENV_MODE, GL10.GL_REPLACE);

		// draw texture
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);

		// The crop rectangle starts at texel (0, 0) and spans the image's own w x h, so for a
		// padded texture only the image part is copied.
		float[] cropWorkspace = {
			0, 0,
			srcTex.w,  srcTex.h
		};

		((GL11Ext)gl).glTexParameterfv(GL10.GL_TEXTURE_2D, 
					GL11Ext.GL_TEXTURE_CROP_RECT_OES, 
					cropWorkspace, 0);

		((GL11Ext)gl).glDrawTexfOES(x, y, 0, desiredWidth, desiredHeight);

		gl.glDisable(GL10.GL_BLEND);

		// clean up
		gl.glDisable(GL10.GL_TEXTURE_2D);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, 0);
		gl11ep.glBindFramebufferOES(GL11ExtensionPack.GL_FRAMEBUFFER_OES, 0);

		gl11ep.glBindRenderbufferOES(GL11ExtensionPack.GL_RENDERBUFFER_OES, 0);
		gl11ep.glDeleteRenderbuffersOES(1, renderBufferIds, 0);
		gl11ep.glDeleteFramebuffersOES(1, frameBufferIds, 0);
		// Restores the full-display viewport from the size recorded in the constructor.
		gl.glViewport(0, 0, m_nRealW, m_nRealH);
		gl11ep.glTexEnvf(GL10.GL_TEXTURE_ENV, 
					GL10.GL_TEXTURE_ENV_MODE, 
					GL10.GL_MODULATE);
	}


	/**
	 * True only when the context's extension list names GL_OES_framebuffer_object as a whole
	 * entry; needs a current context.
	 */
	public boolean checkIfContextSupportsFrameBufferObject(GL10 gl)
	{
		return checkIfContextSupportsExtension(gl, "GL_OES_framebuffer_object");
	}


	private boolean checkIfContextSupportsExtension(GL10 gl, String _extension)
	{
		// pad with spaces so that only whole extension names match
		String extensions = " " + gl.glGetString(GL10.GL_EXTENSIONS) + " ";
		// A list holding only "GL_OES_framebuffer_object_ext" becomes "
		// GL_OES_framebuffer_object_ext ", which does not contain " GL_OES_framebuffer_object ",
		// so longer names with the same prefix never match.
		return extensions.indexOf(" " + _extension + " ") >= 0;
	}


	/**
	 * Reads one pending GL error flag and throws it in hex; GL keeps error flags until they are
	 * read, so an error from an earlier unrelated call can surface here.
	 */
	static void checkGLError(GL10 gl) {
		int error = gl.glGetError();
		if (error != GL10.GL_NO_ERROR) {
			throw new RuntimeException("GLError 0x" 
				+ Integer.toHexString(error));
		}
	}


	/**
	 * The unsigned shift clears the sign bit, so the remainder lies in 0.._max-1; a _max of 0
	 * throws ArithmeticException.
	 */
	public int Rand(int _max)
	{
		return (mRand.nextInt() >>> 1) % _max;
	}

	/**
	 * Inclusive at both ends: Rand(3, 5) calls Rand(3) and returns 3, 4 or 5.
	 */
	public int Rand(int _min, int _max)
	{
		return _min + Rand(_max - _min + 1);
	}


	/**
	 * Uploads the asset as a texture if needed and returns its unpadded width, or 0 when it cannot
	 * be loaded.
	 */
	public int GetBitmapWidth(String filename)
	{
        if (!mTexturePool.containsKey(filename)) {
        	if (createTexture(mGl, filename) == null)
        		return 0;
        }
        return (int)mTexturePool.get(filename).w;
	}

	/**
	 * Height counterpart of GetBitmapWidth, with the same upload side effect and the same 0 on
	 * failure.
	 */
	public int GetBitmapHeight(String filename)
	{
        if (!mTexturePool.containsKey(filename)) {
        	if (createTexture(mGl, filename) == null)
        		return 0;
        }
        return (int)mTexturePool.get(filename).h;
	}

	/**
	 * Renders each distinct text, colour and size combination once and reuses it; the style in
	 * force at creation is baked in, so a later SetTextStyle does not change strings already
	 * cached.
	 */
	public GlTexture GetText(String text, int color, int _size)
	{
        if (!mTextPool.containsKey(text+Integer.toString(color)+Integer.toString(_size))) {
        	if (createText(mGl, text, color, _size) == null)
        		return null;
        }
        return mTextPool.get(text+Integer.toString(color)+Integer.toString(_size));
		
	}

	/**
	 * Measures the string with the shared Paint and draws it into a power-of-two ARGB_4444 bitmap
	 * whose height is the size plus a third, with the baseline at _size so descenders fit below
	 * it. For size 24 and a measured width of 70.3, w is 71, h is 32 and the bitmap is 128x32. The
	 * upload uses clamped linear filtering and the result is cached in mTextPool.
	 */
	private GlTexture createText(GL10 gl, String _text, int _color, int _size)
	{
		if(mPaint == null){
			mPaint = new Paint();
		}
		if(style==1) mPaint.setFakeBoldText(true);
		else mPaint.setFakeBoldText(false);
		mPaint.setAntiAlias(true);
		mPaint.setTextSize(_size);
		mPaint.setColor(_color);

		int w = (int) Math.ceil(mPaint.measureText(_text));

		// create a bitmap with a size of power of 2
		Bitmap bitmap = Bitmap.createBitmap(getPow2(w), getPow2(_size+_size/3), Bitmap.Config.ARGB_4444);
		// draw the text into the power of 2 bitmap
		Canvas canvas = new Canvas(bitmap);
		canvas.drawText(_text, 0, _size, mPaint);

		GlTexture texture = new GlTexture();
		texture.w = w;
		texture.h = _size+_size/3;
		texture.tex_w = bitmap.getWidth();
		texture.tex_h = bitmap.getHeight();
		texture.setTexCoord();

		gl.glGenTextures(1, texture.id, 0);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, texture.id[0]);


		gl.glEnable(GL10.GL_LINE_SMOOTH);
	    gl.glHint(GL10.GL_LINE_SMOOTH_HINT, GL10.GL_NICEST);
		gl.glEnable(GL10.GL_POINT_SMOOTH);
	    gl.glHint(GL10.GL_POINT_SMOOTH_HINT, GL10.GL_NICEST);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, 
				GL10.GL_TEXTURE_MAG_FILTER, 
				GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, 
				GL10.GL_TEXTURE_WRAP_S, 
				GL10.GL_CLAMP_TO_EDGE);

		gl.glTexParameterf(GL10.GL_TEXTURE_2D, 
				GL10.GL_TEXTURE_MIN_FILTER, 
				GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, 
				GL10.GL_TEXTURE_WRAP_T, 
				GL10.GL_CLAMP_TO_EDGE);
		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);

		gl.glDisable(GL10.GL_LINE_SMOOTH);
	    gl.glDisable(GL10.GL_POINT_SMOOTH);
	    // Every text build also leaves the depth test switched off.
	    gl.glDisable(GL10.GL_DEPTH_TEST);

	    mTextPool.put(_text+Integer.toString(_color)+Integer.toString(_size), texture);
	    return texture;
	}


	// ----- 文字色設定 ------//
	public void SetTextColor(int _r, int _g, int _b)
	{
		red = _r;
		green = _g;
		blue = _b;
	}

	/**
	 * 1 selects fake bold for strings rendered after this call.
	 */
	public void SetTextStyle(int _style)
	{
		style = _style;
	}

	// ----- 文字列描画 ------
	public void DrawString(String _data, int _x, int _y, int _size, int _mode)
	{
		// Always renders in black at _size. _mode 0 puts the left edge at _x, 1 centres the text
		// on _x, 2 right-aligns it: width 90 and _x 400 give a left edge of 355 in mode 1 and 310
		// in mode 2. Any other mode leaves the vertices from the texture's previous draw.
		GlTexture text = GetText(_data, Color.BLACK, _size);

		mGl.glPushMatrix();

		mGl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, text.mFloatTextureBuffer);
		if (_mode == 0)
			text.setVertices(_x, _y, 0);
		else if (_mode == 1)
			text.setVertices(_x - (int)(text.w /2), _y, 0);
		else if (_mode == 2)
			text.setVertices(_x - (int)text.w, _y, 0);

		mGl.glVertexPointer(2, GL10.GL_FLOAT, 0, text.mFloatVerticeBuffer);

		mGl.glEnable(GL10.GL_BLEND);
		mGl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
		mGl.glBindTexture(GL10.GL_TEXTURE_2D, text.id[0]);
		mGl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);

		mGl.glDisable(GL10.GL_BLEND);

		mGl.glPopMatrix();
	}

	public void drawString(Canvas canvas, String _data, int _x, int _y, int _mode, int _size)
	{
		// Same layout rules as DrawString with the arguments in a different order, also always
		// black.
		GlTexture text = GetText(_data, Color.BLACK, _size);

		mGl.glPushMatrix();

		mGl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, text.mFloatTextureBuffer);
		if (_mode == 0)
			text.setVertices(_x, _y, 0);
		else if (_mode == 1)
			text.setVertices(_x - (int)(text.w /2), _y, 0);
		else if (_mode == 2)
			text.setVertices(_x - (int)text.w, _y, 0);

		mGl.glVertexPointer(2, GL10.GL_FLOAT, 0, text.mFloatVerticeBuffer);

		mGl.glEnable(GL10.GL_BLEND);
		mGl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
		mGl.glBindTexture(GL10.GL_TEXTURE_2D, text.id[0]);
		mGl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);

		mGl.glDisable(GL10.GL_BLEND);

		mGl.glPopMatrix();
	}

	public void drawString(Canvas canvas, String _data, int _x, int _y, int _mode, int _col, int _size)
	{
		// Colour-taking version; null and empty strings return before any texture is built.
		if (_data == null || _data.equals("")) return;

		GlTexture text = GetText(_data, _col, _size);

		mGl.glPushMatrix();

		mGl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, text.mFloatTextureBuffer);
		if (_mode == 0)
			text.setVertices(_x, _y, 0);
		else if (_mode == 1)
			text.setVertices(_x - (int)(text.w /2), _y, 0);
		else if (_mode == 2)
			text.setVertices(_x - (int)text.w, _y, 0);

		mGl.glVertexPointer(2, GL10.GL_FLOAT, 0, text.mFloatVerticeBuffer);

		mGl.glEnable(GL10.GL_BLEND);
		mGl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
		mGl.glBindTexture(GL10.GL_TEXTURE_2D, text.id[0]);
		mGl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);

		mGl.glDisable(GL10.GL_BLEND);

		mGl.glPopMatrix();
	}

	public void drawStringAlpha(Canvas canvas, String _data, int _x, int _y, int _mode, int _col,int _alpha, int _size)
	{
		if (_data == null || _data.equals("")) return;

		// Adds opacity _alpha out of 255 through glColor4f and SRC_ALPHA blending, setting the
		// colour back to opaque white afterwards.
		GlTexture text = GetText(_data, _col, _size);

		mGl.glPushMatrix();

		mGl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, text.mFloatTextureBuffer);
		if (_mode == 0)
			text.setVertices(_x, _y, 0);
		else if (_mode == 1)
			text.setVertices(_x - (int)(text.w /2), _y, 0);
		else if (_mode == 2)
			text.setVertices(_x - (int)text.w, _y, 0);

		mGl.glVertexPointer(2, GL10.GL_FLOAT, 0, text.mFloatVerticeBuffer);

		mGl.glEnable(GL10.GL_BLEND);
        mGl.glColor4f(1, 1, 1, (float)_alpha / 255);
		mGl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

		mGl.glBindTexture(GL10.GL_TEXTURE_2D, text.id[0]);
		mGl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);

		mGl.glDisable(GL10.GL_BLEND);
        mGl.glColor4f(1, 1, 1, 1); // 透明をもとに戻す
		mGl.glPopMatrix();
	}

	public int GetTextWidth(String text, int col, int size)
	{
		// Width of the rendered string in pixels, building and caching its texture if needed; 0
		// for null or empty text.
		if (text == null || text.equals("")) return 0;

		GlTexture str = GetText(text, col, size);

		return (int)str.w;
	}

	public void drawString(Canvas canvas, String _data, int _x, int _y, int _mode, int _col, float _size)
	{
		// The float size is truncated, so 18.7 and 18 share one cached texture.
		GlTexture text = GetText(_data, _col, (int)_size);

		mGl.glPushMatrix();

		mGl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, text.mFloatTextureBuffer);
		if (_mode == 0)
			text.setVertices(_x, _y, 0);
		else if (_mode == 1)
			text.setVertices(_x - (int)(text.w /2), _y, 0);
		else if (_mode == 2)
			text.setVertices(_x - (int)text.w, _y, 0);

		mGl.glVertexPointer(2, GL10.GL_FLOAT, 0, text.mFloatVerticeBuffer);

		mGl.glEnable(GL10.GL_BLEND);
		mGl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
		mGl.glBindTexture(GL10.GL_TEXTURE_2D, text.id[0]);
		mGl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);

		mGl.glDisable(GL10.GL_BLEND);

		mGl.glPopMatrix();
	}


	/**
	 * Splits on '|' and draws each part with DrawString, passing _y + _size for the first line and
	 * moving down _size + 2 per line: "A|B" at _y 100 and size 20 draws A at 120 and B at 142. A
	 * trailing '|' yields an empty last part that is still drawn.
	 */
	public void DrawStringSplit(String _data, int _x, int _y, int _size, int _mode)
	{
		if (_data==null) return;

		int pos = 0;
		while (true)
		{
			int pos2 = _data.indexOf('|', pos);
			String temp;
			if (pos2 >= 0)
				temp = _data.substring(pos, pos2);
			else
				temp = _data.substring(pos);
			DrawString(temp, _x, _y + _size, _size, _mode);
			_y += _size + 2;

			if (pos2 < 0)
				break;
			pos = pos2 + 1;
		}
	}


	/**
	 * Deletes the GL texture of every mTexturePool entry and empties both pools, so later
	 * GetTexture and GetText calls upload again. The loop runs size() times over the key iterator
	 * instead of testing hasNext.
	 */
	public void releaseTexture()
	{
        int i, len;
        String key;
        GlTexture texture;

        len = mTexturePool.size();

        Iterator<String> iter = mTexturePool.keySet().iterator();
        for (i = 0; i < len; i ++) {
            key = iter.next();
            texture = mTexturePool.get(key);
            if (texture != null)
                mGl.glDeleteTextures(1, texture.id, 0);
        }
        mTextPool.clear();
        mTexturePool.clear();
	}



	public void disableBlur()
	{
	}

	public void enableBlur()
	{
	}

	/**
	 * Returns a decoded asset bitmap, decoding and caching it on first request; null when the
	 * asset cannot be opened or does not decode.
	 */
	public Bitmap GetBitmap(String _filename )
	{
		if (!mBitmapPool.containsKey(_filename)) {
			if (CreateImage(_filename) == 0)
				return null;
		}
		return mBitmapPool.get( _filename );
	}

	/**
	 * Returns 1 when the entry already exists or the asset was opened and read, even if decoding
	 * produced null and nothing was stored; 0 only on an IOException, whose stack trace is
	 * printed.
	 */
	private int CreateImage(String _filename)
	{
    	// Get the asset manager instance. This class provides access to
		// assets like images.
		AssetManager assetManager = mContext.getAssets();
		InputStream is;
		Bitmap bitmap;
		
		// already created
        if (mBitmapPool.containsKey(_filename))
        	return 1;

		try {
		    is = new BufferedInputStream(assetManager.open(_filename));
		    bitmap = BitmapFactory.decodeStream(is, null, mBitmapOptions);
		    is.close();
		    if (bitmap != null)
			    mBitmapPool.put(_filename, bitmap);
      		return 1;
		}
		catch(IOException e){
			e.printStackTrace();
			return 0;
	    }
	}

	/**
	 * Draws the w x h sub-rectangle starting at (sx, sy) of the texture at (x, y) without scaling,
	 * with texture coordinates divided by tex_w and tex_h. It gives the texture a new coordinate
	 * buffer and overwrites its vertex buffer, so the cached texture keeps these values until
	 * something resets them. Vertices are listed bottom row first, and texCoords in the same
	 * order.
	 */
	public void drawTexture(GlTexture texture, int x, int y, int sx, int sy, int w, int h)
	{
        if (texture == null) return;

        float[] vertices = {
                x, y + h,
                x + w,  y + h,
                x, y,
                x + w,  y
        };
        float[] texCoords = {
                sx / texture.tex_w, (sy + h) / texture.tex_h,
                (sx + w) / texture.tex_w,  (sy + h) / texture.tex_h,
                (sx) / texture.tex_w, (sy) / texture.tex_h,
                (sx + w) / texture.tex_w,  (sy) / texture.tex_h
        };

        mGl.glPushMatrix();

		// The translation, unit scale and reverse translation cancel out and leave the matrix
		// unchanged.
		mGl.glTranslatef(texture.w / 2 + x, texture.h / 2 + y, 0);
		mGl.glScalef(1, 1, 1);
		mGl.glTranslatef(-(texture.w / 2 + x), -(texture.h / 2 + y), 0);

        // 32 bytes hold 8 floats, two per corner; glTexCoordPointer needs a direct buffer in
        // native byte order, and a new one is allocated on every call.
        texture.mByteTextureBuffer = ByteBuffer.allocateDirect(32);
        texture.mByteTextureBuffer.order(ByteOrder.nativeOrder());
        texture.mFloatTextureBuffer = texture.mByteTextureBuffer.asFloatBuffer();
        texture.mFloatTextureBuffer.put(texCoords);
        texture.mFloatTextureBuffer.position(0);

        mGl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texture.mFloatTextureBuffer);

		// Rewinding before and after the put writes the 8 values from the start and leaves the
		// position at 0 for glVertexPointer; put throws BufferOverflowException if the buffer
		// holds fewer than 8 floats.
		texture.mFloatVerticeBuffer.rewind();
		texture.mFloatVerticeBuffer.put(vertices);
		texture.mFloatVerticeBuffer.rewind();

		mGl.glVertexPointer(2, GL10.GL_FLOAT, 0, texture.mFloatVerticeBuffer);

		mGl.glEnable(GL10.GL_BLEND);
		mGl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		mGl.glBindTexture(GL10.GL_TEXTURE_2D, texture.id[0]);
		mGl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);

		mGl.glDisable(GL10.GL_BLEND);

		mGl.glPopMatrix();
	}


	public void drawBitmap(Canvas canvas, String _name, int _x, int _y, int _sx, int _sy, int _w, int _h)
	{
        // Asset-texture sub-rectangle draw with ONE, ONE_MINUS_SRC_ALPHA blending instead of
        // drawTexture's SRC_ALPHA; it too replaces the texture's coordinate buffer and overwrites
        // its vertices.
        GlTexture texture = GetTexture(_name);
        if (texture == null) return;

        // Here the vertex order starts with the top row, unlike drawTexture. texCoords
        // follows the same order, so each corner still gets its matching texel.
        float[] vertices = {
                _x, _y,
                _x + _w,  _y,
                _x, _y + _h,
                _x + _w,  _y + _h
        };
        float[] texCoords = {
                _sx / texture.tex_w, _sy / texture.tex_h,
                (_sx + _w) / texture.tex_w,  (_sy) / texture.tex_h,
                (_sx) / texture.tex_w, (_sy + _h) / texture.tex_h,
                (_sx + _w) / texture.tex_w,  (_sy + _h) / texture.tex_h
        };

        mGl.glPushMatrix();

		mGl.glTranslatef(texture.w / 2 + _x, texture.h / 2 + _y, 0);
		mGl.glScalef(1, 1, 1);
		mGl.glTranslatef(-(texture.w / 2 + _x), -(texture.h / 2 + _y), 0);

        texture.mByteTextureBuffer = ByteBuffer.allocateDirect(32);
        texture.mByteTextureBuffer.order(ByteOrder.nativeOrder());
        texture.mFloatTextureBuffer = texture.mByteTextureBuffer.asFloatBuffer();
        texture.mFloatTextureBuffer.put(texCoords);
        texture.mFloatTextureBuffer.position(0);

        mGl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texture.mFloatTextureBuffer);

		texture.mFloatVerticeBuffer.rewind();
		texture.mFloatVerticeBuffer.put(vertices);
		texture.mFloatVerticeBuffer.rewind();

		mGl.glVertexPointer(2, GL10.GL_FLOAT, 0, texture.mFloatVerticeBuffer);

		mGl.glEnable(GL10.GL_BLEND);
		mGl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
		mGl.glBindTexture(GL10.GL_TEXTURE_2D, texture.id[0]);
		mGl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);

		mGl.glDisable(GL10.GL_BLEND);

		mGl.glPopMatrix();
	}

	/**
	 * Draws the sub-rectangle additively with colour (0.2, 0.2, 0.2, 0.5): with modulate texturing
	 * and SRC_ALPHA, ONE blending, each pixel gains the texel colour times its alpha times 0.1, a
	 * faint glow that never darkens what is behind it.
	 */
	public void drawBitmapBlendAlpha(Canvas canvas, String _name, int _x, int _y, int _sx, int _sy, int _w, int _h)
	{
        GlTexture texture = GetTexture(_name);
        if (texture == null) return;

        float[] vertices = {
                _x, _y + _h,
                _x + _w,  _y + _h,
                _x, _y,
                _x + _w,  _y
        };
        float[] texCoords = {
                _sx / texture.tex_w, (_sy + _h) / texture.tex_h,
                (_sx + _w) / texture.tex_w,  (_sy + _h) / texture.tex_h,
                (_sx) / texture.tex_w, (_sy) / texture.tex_h,
                (_sx + _w) / texture.tex_w,  (_sy) / texture.tex_h
        };

        mGl.glPushMatrix();

		mGl.glTranslatef(texture.w / 2 + _x, texture.h / 2 + _y, 0);
		mGl.glScalef(1, 1, 1);
		mGl.glTranslatef(-(texture.w / 2 + _x), -(texture.h / 2 + _y), 0);

        texture.mByteTextureBuffer = ByteBuffer.allocateDirect(32);
        texture.mByteTextureBuffer.order(ByteOrder.nativeOrder());
        texture.mFloatTextureBuffer = texture.mByteTextureBuffer.asFloatBuffer();
        texture.mFloatTextureBuffer.put(texCoords);
        texture.mFloatTextureBuffer.position(0);

        mGl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texture.mFloatTextureBuffer);

		texture.mFloatVerticeBuffer.rewind();
		texture.mFloatVerticeBuffer.put(vertices);
		texture.mFloatVerticeBuffer.rewind();

		mGl.glVertexPointer(2, GL10.GL_FLOAT, 0, texture.mFloatVerticeBuffer);

		mGl.glEnable(GL10.GL_BLEND);
        mGl.glColor4f(0.2f, 0.2f, 0.2f, 0.5f);
        mGl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE);



		mGl.glBindTexture(GL10.GL_TEXTURE_2D, texture.id[0]);
		mGl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);

		mGl.glDisable(GL10.GL_BLEND);

		mGl.glPopMatrix();
	}

	public void createMap(Bitmap _bitmap)
	{
	    Log.d("portriss2", "check: " + checkIfContextSupportsFrameBufferObject(mGl));
	}


	public void drawBitmap(Canvas canvas, Bitmap _bitmap, int _x, int _y, int _sx, int _sy, int _w, int _h, int _alpha)
	{
        // Bitmap-keyed sub-rectangle draw using the top-row-first vertex order and ONE,
        // ONE_MINUS_SRC_ALPHA blending.
        GlTexture texture = GetTexture(_bitmap);

        float[] vertices = {
                _x, _y,
                _x + _w,  _y,
                _x, _y + _h,
                _x + _w,  _y + _h
        };
        float[] texCoords = {
                _sx / texture.tex_w, _sy / texture.tex_h,
                (_sx + _w) / texture.tex_w,  (_sy) / texture.tex_h,
                (_sx) / texture.tex_w, (_sy + _h) / texture.tex_h,
                (_sx + _w) / texture.tex_w,  (_sy + _h) / texture.tex_h
        };

        if (texture == null) return;

        mGl.glPushMatrix();

		mGl.glTranslatef(texture.w / 2 + _x, texture.h / 2 + _y, 0);
		mGl.glScalef(1, 1, 1);
		mGl.glTranslatef(-(texture.w / 2 + _x), -(texture.h / 2 + _y), 0);

        texture.mByteTextureBuffer = ByteBuffer.allocateDirect(32);
        texture.mByteTextureBuffer.order(ByteOrder.nativeOrder());
        texture.mFloatTextureBuffer = texture.mByteTextureBuffer.asFloatBuffer();
        texture.mFloatTextureBuffer.put(texCoords);
        texture.mFloatTextureBuffer.position(0);

        mGl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texture.mFloatTextureBuffer);

		texture.mFloatVerticeBuffer.rewind();
		texture.mFloatVerticeBuffer.put(vertices);
		texture.mFloatVerticeBuffer.rewind();

		mGl.glVertexPointer(2, GL10.GL_FLOAT, 0, texture.mFloatVerticeBuffer);

		mGl.glEnable(GL10.GL_BLEND);
		mGl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
		mGl.glBindTexture(GL10.GL_TEXTURE_2D, texture.id[0]);
		mGl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);

		mGl.glDisable(GL10.GL_BLEND);

		mGl.glPopMatrix();
	}


	/**
	 * Only _mir 1 flips (left-right); every other value draws unflipped. The alpha field is set to
	 * _alpha for the call and back to 255 at the end.
	 */
	public void drawBitmapAlpha(Canvas canvas, String _name, int _x, int _y, int _mir, int _alpha)
	{
		SetAlpha(_alpha);

	    GlTexture texture = GetTexture(_name);
        if (texture == null) return;

        mGl.glPushMatrix();

        if (_mir == 1){
	        mGl.glTranslatef(texture.w / 2 + _x, texture.h / 2 + _y, 0);
	        mGl.glScalef(-1, 1, 1);
	        mGl.glTranslatef(-(texture.w / 2 + _x), -(texture.h / 2 + _y), 0);
        }
        else {
        	mGl.glTranslatef(texture.w / 2 + _x, texture.h / 2 + _y, 0);
	        mGl.glScalef(1, 1, 1);
	        mGl.glTranslatef(-(texture.w / 2 + _x), -(texture.h / 2 + _y), 0);
        }

        mGl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texture.mFloatTextureBuffer);
        texture.setVertices(_x, _y, 0);

        mGl.glVertexPointer(2, GL10.GL_FLOAT, 0, texture.mFloatVerticeBuffer);

        mGl.glEnable(GL10.GL_BLEND);
        // Opacity goes into all four channels because the blend treats texels as premultiplied:
        // _alpha 128 gives a ≈ 0.502, which halves colour and coverage alike.
        float a = (float)_alpha / 255;
        mGl.glColor4f(a, a, a, a);
        mGl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);

        mGl.glBindTexture(GL10.GL_TEXTURE_2D, texture.id[0]);
        mGl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);

        mGl.glDisable(GL10.GL_BLEND);
        mGl.glColor4f(1, 1, 1, 1); // 透明をもとに戻す
        mGl.glPopMatrix();

		SetAlpha(255);
	}

	/**
	 * Unlike the flipping variant, puts the opacity only in the fourth channel and blends with
	 * SRC_ALPHA, leaving the colour channels at 1.
	 */
	public void drawBitmapAlpha(Canvas canvas, String _name, int _x, int _y, int _alpha)
	{
		SetAlpha(_alpha);

	    GlTexture texture = GetTexture(_name);
        if (texture == null) return;

        mGl.glPushMatrix();

    	mGl.glTranslatef(texture.w / 2 + _x, texture.h / 2 + _y, 0);
        mGl.glScalef(1, 1, 1);
        mGl.glTranslatef(-(texture.w / 2 + _x), -(texture.h / 2 + _y), 0);

        mGl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texture.mFloatTextureBuffer);
        texture.setVertices(_x, _y, 0);

        mGl.glVertexPointer(2, GL10.GL_FLOAT, 0, texture.mFloatVerticeBuffer);

        mGl.glEnable(GL10.GL_BLEND);
        mGl.glColor4f(1, 1, 1, (float)_alpha / 255);
		mGl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

        mGl.glBindTexture(GL10.GL_TEXTURE_2D, texture.id[0]);
        mGl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);

        mGl.glDisable(GL10.GL_BLEND);
        mGl.glColor4f(1, 1, 1, 1); // 透明をもとに戻す
        mGl.glPopMatrix();

		SetAlpha(255);
	}

	public void drawBitmapAlpha(Canvas canvas, String _name, int _x, int _y, int _sx, int _sy, int _w, int _h, int _alpha)
	{
		SetAlpha(_alpha);
		drawBitmap(canvas, _name, _x, _y, _sx, _sy, _w, _h);
		SetAlpha(255);
	}

	/**
	 * Starts at 2 and doubles at least once, so the result is the smallest power of two not below
	 * src, but never less than 4: 100 gives 128, 64 gives 64, and 1 or 0 give 4.
	 */
	private int getPow2(int src)
	{
		int dst = 2;
		do {
			dst *= 2;
		} while (dst < src);

		return dst;
	}

	/**
	 * Finds the R.string field with this name by reflection and returns its text for the current
	 * locale, or null when no such field exists.
	 */
	public String GetResString(String str)
	{
		int id;

		try{
	        Class<R.string> stringClass = R.string.class;
		    Field actualField = stringClass.getField(str);
	        id = actualField.getInt(null);
		} catch(Exception e){
			return null;
		}
        return mContext.getString( id );
	}
	
   /**
    * Reads a raw resource, named by its R.raw field, into a byte array sized from available() and
    * filled by one read call; returns null on any exception, including an unknown name.
    */
   public byte[] loadRaw(String name){
		try{
            Class<R.raw> rawClass = R.raw.class;
	        Field actualField = rawClass.getField(name);
            int id = actualField.getInt(null);

	        InputStream inStream = mContext.getResources().openRawResource(id);
	        int size = inStream.available();
        	byte[] buffer = new byte[size];
	        inStream.read(buffer, 0, size);
	        inStream.close();

        return buffer;
        } catch(Exception e){
        }
      return null;
   }
	
	/**
	 * Big-endian: the byte at offset is the most significant, so bytes 0x00, 0x00, 0x01, 0x02 give
	 * 258. Masking each byte with 0xff stops sign extension.
	 */
	public int bytesToInt(byte[] data, int offset) {
		return
			((data[offset   ] & 0xff) << 24) |
			((data[offset +1] & 0xff) << 16) |
			((data[offset +2] & 0xff) << 8)  |
			((data[offset +3] & 0xff));
	}
	
	/**
	 * Little-endian, the reverse of bytesToInt: bytes 0x02, 0x01 give 0x0102, i.e. 258; results
	 * above 0x7fff become negative in the short cast.
	 */
	public short bytesToShort(byte[] data, int offset) {
		return (short)
			(((data[offset +1] & 0xff) << 8) |
			((data[offset   ] & 0xff)));
	}

	// draw rect
	public void drawRect(int _r, int _g, int _b, int _a)
	{
	    ByteBuffer byteBuffer;
	    FloatBuffer floatBuffer;
	
        // Fills the whole 800x480 layout area in one colour with four 3D vertices, (0,480), (0,0),
        // (800,480) and (800,0), forming a two-triangle strip.
        float vert[] = {
                        0.0f, 480.0f, 0.0f,
                        0.0f, 0.0f,   0.0f,
                        800.0f,   480.0f, 0.0f,
                        800.0f,   0.0f,   0.0f,
                        };

        // 64 bytes hold 16 floats, more than the 12 used; only four vertices are drawn.
        byteBuffer = ByteBuffer.allocateDirect(4 * 4 * 4);
        byteBuffer.order(ByteOrder.nativeOrder());
        floatBuffer = byteBuffer.asFloatBuffer();
        floatBuffer.rewind();
        floatBuffer.put(vert);
        floatBuffer.rewind();

        mGl.glEnable(GL10.GL_BLEND);
        mGl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
        // Texturing is switched off so the quad is flat colour and switched back on afterwards,
        // since the textured draws here bind textures without enabling GL_TEXTURE_2D themselves.
        mGl.glDisable(GL10.GL_TEXTURE_2D);
        mGl.glVertexPointer(3, GL10.GL_FLOAT, 0, floatBuffer);
        mGl.glTranslatef(0, 0, 0);
        // Components are given as 0..255 and divided down, e.g. _a 64 gives 0.25 opacity.
        mGl.glColor4f((float)_r/255, (float)_g/255, (float)_b/255, (float)_a/255);
        mGl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
        mGl.glEnable(GL10.GL_TEXTURE_2D);
        mGl.glColor4f(1, 1, 1, 1);
        mGl.glDisable(GL10.GL_BLEND);
	}


	/**
	 * Fills a w x h rectangle at (x, y) with colour r, g, b and opacity a, all 0..255, using two
	 * components per vertex in a 32-byte buffer; texturing is switched off and back on as in
	 * drawRect.
	 */
	public void drawRectAlpha(int x, int y, int w, int h, int r, int g, int b, int a)
	{
	    ByteBuffer byteBuffer;
	    FloatBuffer floatBuffer;
	
        float vert[] = {
                        x, y + h,
                        x + w, y + h,
                        x, y,
                        x + w, y,
                        };

        byteBuffer = ByteBuffer.allocateDirect(32);
        byteBuffer.order(ByteOrder.nativeOrder());
        floatBuffer = byteBuffer.asFloatBuffer();
        floatBuffer.rewind();
        floatBuffer.put(vert);
        floatBuffer.rewind();

        mGl.glEnable(GL10.GL_BLEND);
        mGl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
        mGl.glDisable(GL10.GL_TEXTURE_2D);
        mGl.glVertexPointer(2, GL10.GL_FLOAT, 0, floatBuffer);
        mGl.glColor4f((float)r/255, (float)g/255, (float)b/255, (float)a/255);
        mGl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
        mGl.glEnable(GL10.GL_TEXTURE_2D);
        mGl.glColor4f(1, 1, 1, 1);
        mGl.glDisable(GL10.GL_BLEND);
	}


	/**
	 * Both edges are inclusive: with x 10 and w 20, px 10 and 30 are inside and 31 is not; the
	 * same holds vertically.
	 */
	public boolean PointInRect(int x, int y, int w, int h, int px, int py)
	{
		if (x > px || px > x + w) return false;
		if (y > py || py > y + h) return false;

		return true;
	}

	/**
	 * Stores the value the bitmap texture builders copy onto mPaint; the drawBitmapAlpha variants
	 * set it for one call and put back 255.
	 */
	public void SetAlpha(int _alpha)
	{
		alpha = _alpha;
	}

	public void clipRect(int _x, int _y, int _w, int _h)
	{
		mGl.glEnable(GL10.GL_SCISSOR_TEST);
        // Scales from the 800x480 layout to display pixels and flips y, since glScissor measures
        // from the bottom: on a 1600x960 display, (100, 40, 200, 100) becomes x 200, y
        // (480-40-100)*2 = 680, width 400 and height 200. Multiplying before dividing keeps
        // integer precision.
        mGl.glScissor(_x * m_nRealW / 800, (480-_y-_h) * m_nRealH / 480, _w * m_nRealW / 800, _h * m_nRealH / 480);
	}

	/**
	 * Ends any clipping set by clipRect.
	 */
	public void restore()
	{
		mGl.glDisable(GL10.GL_SCISSOR_TEST);
	}

	/**
	 * Pixel size read once in the constructor; it does not follow later rotation or resizing.
	 */
	public int getDisplayWidth()
	{
		return m_nRealW;
	}

	public int getDisplayHeight()
	{
		return m_nRealH;
	}

    /**
     * Rebuilds the texture of a bitmap whose pixels changed, under the same toString() key that
     * GetTexture(Bitmap) looks up.
     */
    public void recreateTexture(Bitmap _bitmap)
    {
        reCreateTexture(mGl, _bitmap, _bitmap.toString());
    }

    /**
     * Deletes and forgets the texture cached for this bitmap, so the next GetTexture(Bitmap)
     * uploads it again; null is ignored.
     */
    public void releaseTexture(Bitmap _bitmap)
	{
		if (_bitmap == null) return;

		// delete exist texture
		String name = _bitmap.toString();
		GlTexture texture = mTexturePool.get(name);
		if (texture != null) {
			mGl.glDeleteTextures(1, texture.id, 0);
			mTexturePool.remove(name);
		}
	}
}
