/*
 * Connects a native game engine to the Android app: the native methods drive the game, and the
 * public Java methods give it sound, music, images, file I/O, a TCP connection and drawing or
 * store requests, most of which are passed on to the view. Images are cached in two maps, one
 * holding decoded bitmaps and one holding their raw pixel bytes, and ReleaseImgPool empties both
 * together. Sound effects use a SoundPool that is preloaded at construction, while music uses a
 * single MediaPlayer that is released and recreated on every change. Network bytes wait in
 * 1024-byte arrays that a sender thread and a receiver thread move to and from the socket every
 * 250 ms. ConnectServer must succeed before SendMsg or RecvMsg do anything, and DisconnectServer
 * ends the connection.
 */
package com.melritor.wipi;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.AsyncTask;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.melritor.ms1free.R;
import com.melritor.mysecretplus.Base64;
import com.melritor.mysecretplus.C;
import com.melritor.mysecretplus.MySecretView;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.nio.ByteBuffer;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

public class Clet {
  // native 메서드
  public native void StartClet(short[] screenBuf, int width, int height, int execCount, int review);
  public native void PauseClet();
  public native void ResumeClet();
  public native void setCursorX(int x);
  public native void handleCletEvent(int id, int x, int y);
  public native void GameLoop();
  public native void goTitle();
  public native void saveOption();
  public native void setSaveOption();
  public native void saveDone();
  public native int  getItemBuy(int id);
  public native void setItemBuy(int id);
  public native int  getItemSlotState();
  public native void GetCashItem(int zen);
  public native int  getGMenuState();
  public native void handleRewindLeft();
  public native void handleRewindRight();
  public native void handleRewindClear();
  public native void handleGallery(int nid, int bis);
  public native int  getItemEquip(int id);
  public native int  equipItem(int id);
  public native int  getCgOpen(int id);
  public native int  getNextMonth();
  public native int  getNextYear();
  public native int  getNextDay();
  public native int  getNextWeekday();
  public native void setInviteCount(int count);
  public native int SetKakaoLoginState(int state);
  public native void setGiftCount(int day, int count);
  public native void recvGift(int item, int count);
  static {
    // The native methods declared above resolve only once this library is loaded, which happens a
    // single time when the class is first initialized.
    System.loadLibrary("MySecret");
  }

  /**
   * Effects share this pool, which plays at most four streams at once on the music stream, as set
   * in the constructor.
   */
  private SoundPool mSoundPool;
  /**
   * Maps a raw resource name to the sound id that SoundPool.load returned, so each effect is
   * loaded only once.
   */
  private HashMap<String, Integer> mSoundPoolMap;
  private AudioManager mAudioManager;
  private Context mContext;
  private MySecretView mView;
  private Vibrator mVibrator;
  private MediaPlayer mMediaPlayer;

  /**
   * Decoded bitmaps keyed by asset path or URL. Only CreateImage adds to it, so GetBmpWidth and
   * GetBmpHeight know only these images.
   */
  private HashMap<String, Bitmap> mResPool;
  /**
   * Pixel data in R,G,B,A byte order, keyed either by an image name or, for LoadRes, by the pack
   * file name with the entry id appended.
   */
  private HashMap<String, byte[]> mImgPool;
  /**
   * Name of the music that is currently looping, kept so PlayMusic(int) can restart it. It is null
   * when no looping music is set.
   */
  private String m_sLoopSound;
  /**
   * Stream id of the looping effect. Zero means none is playing, which StopSound relies on.
   */
  private int m_nStreamId;

  /**
   * Raw resource names that InitSound preloads into the sound pool. Each must match a field on
   * R.raw.
   */
  private String mSoundFile[] = {	"s1",
                                  "s2",
                                  "s3",
                                  "s4",
                                  "s5",
                                  "s6",
                                  "s7" ,
                                  "s8",
                                  "s9",
                                  "s10",
                                  "s11",
                                  "s12",
                                  "s13",
                                  "s14",
                                  "s15",
                                  "s16",
                                  "s17",
                                  "s18",
                                  "s19",
                                  "s20",
                                  "s21",
                                  "s22",
                                  "s23",
                                  "s24",
                                  "s25",
                                  "s26",
                                  "s27",
                                  "s28",
                                  "s29",
                                  "s30",
                                  "s31",
                                  "s32"
  };
  private String mImageFile[] = {	"mainmenu/bg.png",
                                  "mainmenu/arrow.png",
                                  "mainmenu/bg.png",
                                  "mainmenu/Collection1.png",
                                  "mainmenu/Collection2.png",
                                  "mainmenu/Configuration1.png",
                                  "mainmenu/Configuration2.png",
                                  "mainmenu/Continue1.png",
                                  "mainmenu/Continue2.png",
                                  "mainmenu/Information1.png",
                                  "mainmenu/Information2.png",
                                  "mainmenu/ItemShop1.png",
                                  "mainmenu/ItemShop2.png",
                                  "mainmenu/NEWGame1.png",
                                  "mainmenu/NEWGame2.png",
                                  "mainmenu/mCharacter.png",
  };
  /**
   * Set only after every preload succeeds, so a failed preload is retried by the next InitSound
   * call.
   */
  private boolean m_bInitialized;

  public Clet(MySecretView view, Context context) {
    mView = view;
    mContext = context;

    mResPool = new HashMap<>();
    mImgPool = new HashMap<>();
    mMediaPlayer = null;

    // Built before InitSound runs at the end of the constructor, because the preload loop loads
    // into this pool.
    mSoundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
    mSoundPoolMap = new HashMap<>();

    mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
    mVibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);

    m_bInitialized = false;
    InitSound();
  }

  /**
   * Caches the RGBA bytes of an image under its name. A name already cached is left untouched, and
   * decoding goes through GetBitmap, so the bitmap is cached as well.
   */
  public void InitImage(String fileName) {
    if(mImgPool.containsKey(fileName)) {
      return;
    }

    Bitmap bmp = GetBitmap(fileName);
    byte buffer[] = GetBmpBytes(bmp);

    mImgPool.put(fileName, buffer);
  }

  /**
   * Calendar.HOUR runs from 0 to 11, so the result is milliseconds since the start of the current
   * half day. For 3:04:05.006 PM it is 10800000 + 240000 + 5000 + 6 = 11045006.
   */
  public int GetToday() {
    Calendar calendar = Calendar.getInstance();
    int hour = calendar.get(Calendar.HOUR) * 60 * 60 * 1000;
    int min = calendar.get(Calendar.MINUTE) * 60 * 1000;
    int sec = calendar.get(Calendar.SECOND) * 1000;
    int mils = calendar.get(Calendar.MILLISECOND);

    return hour + min + sec + mils;
  }

  public void InitSound() {
    int i, resId, soundId;

    // The early return keeps a second call from loading every effect again.
    if(m_bInitialized) {
      return;
    }

    try {
      for(i = 0 ; i < mSoundFile.length ; i++) {
        // Raw resources are found by field name on R.raw. The field is static, so no receiver is
        // needed. An unknown name throws NoSuchFieldException.
        resId = R.raw.class.getField(mSoundFile[i]).getInt(null);
        soundId = mSoundPool.load(mContext, resId, 1);
        mSoundPoolMap.put(mSoundFile[i], soundId);
      }

      // Reached only when no lookup or load throws. After a failure part way through, the next
      // call starts again from the first name.
      m_bInitialized = true;
    } catch (Exception e) {

    }
  }

  /**
   * Plays an effect at a volume of soundFactor out of 5. A positive repeat loops it until
   * StopSound runs, and anything else plays it once. A name that is not in the map yet is loaded
   * and registered on this call but not played; a later call with the same name plays it.
   */
  public void PlaySound(String soundName, int soundFactor, int repeat) {
    int resId, soundId;

    // Any looping effect is stopped first, so at most one looping effect is tracked. One-shot
    // effects are not tracked and are never stopped here.
    StopSound();

    if(soundFactor == 0)
      return;

    // The multiply and divide are done in int before the conversion to float. With a maximum of 13
    // and a factor of 2 this gives 26 / 5 = 5, so the ratio is 5 / 13, about 0.385.
    float volume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * soundFactor / 5;
    float ratio = volume / mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

    if(mSoundPoolMap.containsKey(soundName)) {
      soundId = mSoundPoolMap.get(soundName);

      // A loop count of -1 makes SoundPool repeat without end, and only this stream id is kept for
      // StopSound.
      if(repeat > 0)
        m_nStreamId = mSoundPool.play(soundId, ratio, ratio, 1, -1, 1f);
      else
        mSoundPool.play(soundId, ratio, ratio, 1, 0, 1f);
    } else {
      // A name that is not a field on R.raw throws, and nothing is registered.
      try {
        resId = R.raw.class.getField(soundName).getInt(null);
        soundId = mSoundPool.load(mContext, resId, 1);
        mSoundPoolMap.put(soundName, soundId);
      } catch (Exception e) {

      }
    }
  }

  public void StopSound() {
    if(m_nStreamId != 0) {
      mSoundPool.stop(m_nStreamId);
      m_nStreamId = 0;
    }
  }

  /**
   * Starts a music track from raw resources at soundFactor out of 5, using the same integer volume
   * math as PlayMusic for effects. The previous player is always released first, so a factor of 0
   * simply silences the music.
   */
  public void PlayMusic(String soundName, int soundFactor, int repeat) {
    int resId;

    if(mMediaPlayer != null) {
      mMediaPlayer.stop();
      mMediaPlayer.reset();
      mMediaPlayer.release();
      mMediaPlayer = null;
    }

    // This check comes after the release, so a zero factor stops the current track without
    // starting a new one.
    if(soundFactor == 0)
      return;

    try {
      resId = R.raw.class.getField(soundName).getInt(null);

      mMediaPlayer = MediaPlayer.create(mContext, resId);
      float volume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * soundFactor / 5;
      float ratio = volume / mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

      if(repeat > 0)
        mMediaPlayer.setLooping(true);
      else
        mMediaPlayer.setLooping(false);

      mMediaPlayer.setVolume(ratio, ratio);
      mMediaPlayer.start();

      // Only looping music is remembered, so PlayMusic(int) restarts background tracks but not
      // one-shot jingles.
      if(repeat > 0)
        m_sLoopSound = soundName;
      else
        m_sLoopSound = null;
    } catch (Exception e) {
    }
  }

  /**
   * Restarts the remembered looping track from its beginning, for example after a volume change or
   * after PauseMusic. It does nothing when no looping track is remembered.
   */
  public void PlayMusic(int soundFactor) {
    if(m_sLoopSound == null)
      return;

    PlayMusic(m_sLoopSound, soundFactor, 1);
  }

  public void StopMusic() {
    if(mMediaPlayer != null) {
      mMediaPlayer.stop();
      mMediaPlayer.reset();
      mMediaPlayer.release();
      mMediaPlayer = null;
      m_sLoopSound = null;
    }
  }

  /**
   * Unlike StopMusic, this keeps m_sLoopSound, so PlayMusic(int) can start the same track again.
   * It starts from the beginning, because the player is released rather than paused.
   */
  public void PauseMusic() {
    if(mMediaPlayer != null) {
      mMediaPlayer.stop();
      mMediaPlayer.reset();
      mMediaPlayer.release();
      mMediaPlayer = null;
    }
  }

  public void Vibrate(int duration) {
    mVibrator.vibrate(duration);
  }

  /**
   * Returns the whole content of a raw resource, or null if it cannot be opened.
   */
  public byte [] GetResource(String filename) {
    byte buffer[] = null;
    InputStream is;
    int resId;

    // The last four characters are cut off to form the R.raw field name, so "map.bin" is looked up
    // as "map". A name must therefore keep a four-character extension.
    String sub = filename.substring(0, filename.length() - 4);

    try {
      resId = R.raw.class.getField(sub).getInt(null);
      is = mContext.getResources().openRawResource(resId);
      if(is != null) {
        // The array is sized from available(), and the data is taken with a single read call.
        buffer = new byte[is.available()];
        is.read(buffer);
        is.close();
      }
    } catch(Exception e) {
      e.printStackTrace();
    }

    return buffer;
  }

  public int GetResourceSize(String filename) {
    InputStream is;
    int resId;
    int retval = 0;

    String sub = filename.substring(0, filename.length() - 4);

    try {
      resId = R.raw.class.getField(sub).getInt(null);
      is = mContext.getResources().openRawResource(resId);
      if(is != null) {
        retval = is.available();
        is.close();
      }
    } catch(Exception e) {
      e.printStackTrace();
    }

    return retval;
  }

  /**
   * Decodes every image of a packed raw resource into mImgPool and returns the entry count read
   * from its header, or 0 when the resource is missing.
   */
  public int LoadRes(String filename) {
    byte[] buffer = GetResource(filename);

    if(buffer == null)
      return 0;

    // The header is a little-endian 16-bit count, followed by 8-byte entries that start at offset
    // 2.
    int count = bytesToShort(buffer, 0);

    for(int i=0; i<count; i++) {
      // Each entry holds the id in 2 bytes, the data offset in 4 bytes and the size in 2 bytes,
      // all little-endian. For entry 1 that means idx = 10, the id comes from bytes 10 and 11, the
      // offset from bytes 12 to 15 and the size from bytes 16 and 17.
      int idx = 2 + 8 * i;

      int id = (buffer[idx + 1] & 0xFF) * 256 + (buffer[idx + 0] & 0xFF);
      // 4 + 8 * i is the same position as idx + 2.
      int off = bytesToInt(buffer, 4 + 8 * i);
      // The size field has only 16 bits, so an entry can hold at most 65535 bytes of encoded
      // image.
      int size = (buffer[idx + 7] & 0xFF) * 256 + (buffer[idx + 6] & 0xFF);

      if(mResPool.containsKey(filename + id))
        continue;

      Bitmap bmp = BitmapFactory.decodeByteArray(buffer, off, size);
      if(bmp != null) {
        if(!mImgPool.containsKey(filename + id)) {
          byte buffer2[] = GetBmpBytes(bmp);
          mImgPool.put(filename + id, buffer2);
        }

        // Only the byte copy is kept, so the bitmap is recycled at once. Entries that do not
        // decode are skipped but still count toward the returned total.
        bmp.recycle();
      }
    }

    return count;
  }

  /**
   * Converts a bitmap to 4 bytes per pixel in row order, with a length of width * height * 4. It
   * returns null for a null bitmap.
   */
  private byte[] GetBmpBytes(Bitmap bmp) {
    if(bmp == null)
      return null;

    int width = bmp.getWidth();
    int height = bmp.getHeight();
    int count = width * height;
    int buf[] = new int[count];
    int color;

    bmp.getPixels(buf, 0, width, 0, 0, width, height);

    int bytes = width * height * 4;
    byte buffer[] = new byte[bytes];
    // getPixels gives packed ARGB ints, and each one is reordered to R, G, B, A. For example,
    // 0x80FF2010 becomes the bytes FF, 20, 10, 80.
    for(int i=0; i<count; i++) {
      color = buf[i];
      buffer[i * 4 + 0] = (byte)((color >> 16) & 0xFF);
      buffer[i * 4 + 1] = (byte)((color >> 8) & 0xFF);
      buffer[i * 4 + 2] = (byte)((color >> 0) & 0xFF);
      buffer[i * 4 + 3] = (byte)((color >> 24) & 0xFF);
    }

    return buffer;
  }

  /**
   * Loads a bitmap into mResPool and returns 1 on a cache hit or a load, or 0 on an IOException.
   */
  public int CreateImage(String filename) {
    AssetManager am = mContext.getAssets();
    BufferedInputStream buf;

    if(mResPool.containsKey(filename)) {
      return 1;
    }

    try {
      // Names starting with "http" are fetched over the network, and every other name is read from
      // the assets folder.
      if(filename.substring(0, 4).equals("http")) {
        buf = new BufferedInputStream(OpenHttpConnection(filename));
      } else {
        String longfile = "img/" + filename;
        buf = new BufferedInputStream(am.open(longfile));
      }

      Bitmap bmp = BitmapFactory.decodeStream(buf);
      buf.close();
      // A stream that does not decode leaves the pool unchanged, yet 1 is still returned, so
      // GetBitmap then gets null from the map.
      if(bmp != null)
        mResPool.put(filename, bmp);
    } catch (IOException e) {
      e.printStackTrace();
      return 0;
    }

    return 1;
  }

  /**
   * Performs a GET request and returns the response body stream only for status 200. Any other
   * status, or any failure, returns null.
   */
  private InputStream OpenHttpConnection(String urlString) {
    InputStream in = null;
    int response = -1;

    URL url;
    try {
      url = new URL(urlString);
      HttpURLConnection httpConn = (HttpURLConnection)url.openConnection();
      httpConn.setRequestMethod("GET");
      httpConn.connect();

      response = httpConn.getResponseCode();
      if(response == HttpURLConnection.HTTP_OK) {
        in = httpConn.getInputStream();
      }
    } catch(Exception e) {
      e.printStackTrace();
    }

    return in;
  }

  /**
   * Returns the cached bitmap, loading it through CreateImage on first use. It returns null when
   * that load fails.
   */
  public Bitmap GetBitmap(String filename) {
    if(!mResPool.containsKey(filename)) {
      if(CreateImage(filename) == 0) {
        return null;
      }
    }

    return mResPool.get(filename);
  }

  /**
   * Decodes encoded image bytes and returns an 8-byte header, made of the width and then the
   * height as little-endian ints, followed by RGBA pixels from GetBmpBytes. A 2x3 image gives 8 +
   * 24 = 32 bytes. It returns null when decoding fails.
   */
  public byte[] GrpCreateImage(byte []res) {
    byte buffer[] = null;
    ByteBuffer byteBuf;

    try {
      Bitmap bmp = BitmapFactory.decodeByteArray(res, 0, res.length);
      if(bmp == null) {
        Log.d("MySecret", "GrpCreateImage: bmp is null");
        return null;
      }

      if(bmp.getConfig() == Bitmap.Config.ARGB_8888) {
        byteBuf = ByteBuffer.allocate(bmp.getWidth() * bmp.getHeight() * 4);
        byteBuf.rewind();
        bmp.copyPixelsToBuffer(byteBuf);
      } else {
        Bitmap bmp2 = bmp.copy(Bitmap.Config.ARGB_8888, true);
        byteBuf = ByteBuffer.allocate(bmp2.getWidth() * bmp2.getHeight() * 4);
        byteBuf.rewind();
        bmp2.copyPixelsToBuffer(byteBuf);
        bmp2.recycle();
      }

      // The returned pixels come from GetBmpBytes, so they use the same R,G,B,A order as every
      // other image buffer.
      byte buf[] = GetBmpBytes(bmp);
      buffer = new byte[buf.length + 8];
      intToBytes(buffer, 0, bmp.getWidth());
      intToBytes(buffer, 4, bmp.getHeight());
      System.arraycopy(buf, 0, buffer, 8, buf.length);

      bmp.recycle();
    } catch(Exception e) {
      e.printStackTrace();
      return null;
    }

    return buffer;
  }

  /**
   * Same caching as InitImage, except that the bytes are also returned.
   */
  public byte [] GetImageBuffer(String filename) {
    byte buffer[];

    if(mImgPool.containsKey(filename)) {
      return mImgPool.get(filename);
    }

    Bitmap bmp = GetBitmap(filename);
    buffer = GetBmpBytes(bmp);

    mImgPool.put(filename, buffer);

    return buffer;
  }

  /**
   * Only bitmaps held in mResPool are known here, so images that come from LoadRes report 0.
   */
  public int GetBmpWidth(String filename) {
    if(!mResPool.containsKey(filename)) {
      return 0;
    }

    return mResPool.get(filename).getWidth();
  }
  public int GetBmpHeight(String filename) {
    if(!mResPool.containsKey(filename)) {
      return 0;
    }

    return mResPool.get(filename).getHeight();
  }

  /**
   * Both caches are cleared together, so the next request decodes the image again from its source.
   */
  public void ReleaseImgPool() {
    mImgPool.clear();
    mResPool.clear();
    mView.ReleaseBmpImage();
  }

  /**
   * Saves the buffer to a private app file. Depending on the name, it also sends the buffer to the
   * view as Base64 text: "secret.cfg" goes out as options, "itemback.sav" stays local only, and
   * any other name is sent as a save slot.
   */
  public void SaveData(String filename, byte[] buffer, int size) {
    if(filename.equals("secret.cfg")) {
      mView.ReqSaveOption(new String(Base64.encode(buffer)));
    } else if(filename.equals("itemback.sav")) {

    } else {
      // The slot comes from the seventh character of the name plus one, so a name whose seventh
      // character is '2' goes to slot 3. The name must have a digit there, or parseInt throws.
      int slot = Integer.parseInt(filename.substring(6, 7)) + 1;

      mView.ReqSave(slot, new String(Base64.encode(buffer)), size);
    }

    FileOutputStream fos;
    try {
      // Mode 0 is Context.MODE_PRIVATE, which replaces any earlier file. The whole array is
      // written to the file, while size is only passed on to the view.
      fos = mContext.openFileOutput(filename, 0);
      fos.write(buffer, 0, buffer.length);
      fos.close();
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  /**
   * Reads a private app file whole. It returns null if the file is missing or empty.
   */
  public byte[] LoadData(String filename) {
    FileInputStream fis;
    byte buffer[] = null;

    try {
      fis = mContext.openFileInput(filename);
      int size = fis.available();
      if(size > 0) {
        buffer = new byte[size];
        fis.read(buffer, 0, size);
      }
      fis.close();
    } catch(IOException ex) {
    }

    return buffer;
  }

  /**
   * Returns 0 for a missing file as well as for an empty one.
   */
  public int GetFileSize(String filename) {
    FileInputStream fis;
    int size = 0;

    try {
      fis = mContext.openFileInput(filename);
      size = fis.available();
      fis.close();
    } catch(IOException ex) {
    }

    return size;
  }

  // 리틀 엔디언 2바이트를 short 값으로 변환
  private int bytesToShort(byte[] data, int idx) {
    // The result is always between 0 and 65535. For example, the bytes 0x34, 0x12 give 0x1234,
    // which is 4660.
    return ((data[idx + 1] & 0x00FF) << 8) | (data[idx + 0] & 0x00FF);
  }

  // 리틀 엔디언 4바이트를 int 값으로 변환
  private int bytesToInt(byte[] data, int idx) {
    // The top byte lands in the sign bit, so a value of 0x80 or more in data[idx + 3] gives a
    // negative int.
    return ((data[idx + 3] & 0x00FF) << 24) | ((data[idx + 2] & 0x00FF) << 16) | ((data[idx + 1] & 0x00FF) << 8) | (data[idx + 0] & 0x00FF);
  }

  /**
   * Writes value in little-endian order, the reverse of bytesToInt. For example, 640 (0x280) is
   * stored as 0x80, 0x02, 0x00, 0x00.
   */
  private void intToBytes(byte []bytes, int idx, int value) {
    bytes[idx + 3]   = (byte)((value >>> 24) & 0xFF);
    bytes[idx + 2]   = (byte)((value >>> 16) & 0xFF);
    bytes[idx + 1]   = (byte)((value >>>  8) & 0xFF);
    bytes[idx + 0]   = (byte)((value >>>  0) & 0xFF);
  }

  /**
   * Opens the socket to m_sServer and m_nPort off the calling thread. On failure mSocket stays
   * null, and the result is always true.
   */
  private class SocketTask extends AsyncTask<String, Void, Boolean> {
    @Override
    protected Boolean doInBackground(String... urls) {
      try {
        mSocket = new Socket(m_sServer, m_nPort);
      } catch (Exception e) {

      }

      return true;
    }
  }

  /**
   * Collects outgoing bytes and writes them to the socket in batches every 250 ms until stopThread
   * runs or a write fails.
   */
  class SenderThread extends Thread {
    Socket mSocket;
    DataOutputStream mDos;
    boolean m_bLoop;
    byte[] m_SendBuf;
    int m_nSendBufCount;

    SenderThread(Socket socket) {
      mSocket = socket;

      try {
        mDos = new DataOutputStream(mSocket.getOutputStream());

        m_SendBuf = new byte[1024];
        m_nSendBufCount = 0;
      } catch(IOException e) {

      }
    }

    /**
     * Appends to the 1024-byte buffer under the same lock the flush uses. The bytes still waiting
     * plus len must fit in 1024, or arraycopy throws.
     */
    public synchronized void writeBuf(byte[] buf, int len) {
      System.arraycopy(buf, 0, m_SendBuf, m_nSendBufCount, len);
      m_nSendBufCount += len;
    }

    public void stopThread() {
      m_bLoop = false;
    }

    public void run() {
      m_bLoop = true;

      try {
        while (m_bLoop==true) {
          synchronized (this) {
            // Flushing and resetting inside the lock keeps writeBuf from adding bytes between the
            // write and the reset.
            if (m_nSendBufCount > 0) {
              mDos.write(m_SendBuf, 0, m_nSendBufCount);
              m_nSendBufCount = 0;
            }
          }

          try {
            sleep(250);
          } catch (InterruptedException ie) {

          }
        }
      } catch(IOException e) {

      }
    }
  }

  class RecverThread extends Thread {
    Socket mSocket;
    DataInputStream mDis;
    boolean m_bLoop;
    byte[] m_RecvBuf;
    int m_nRecvBufCount;

    RecverThread(Socket socket) {
      mSocket = socket;

      try {
        mDis = new DataInputStream(mSocket.getInputStream());

        m_RecvBuf = new byte[1024];
        m_nRecvBufCount = 0;
      } catch(IOException e) {

      }
    }

    /**
     * Moves every pending byte into buf at off and returns how many there were. buf must have room
     * for up to 1024 bytes after off.
     */
    public synchronized int readBuf(byte[] buf, int off) {
      if (m_nRecvBufCount == 0)
        return 0;

      // The copy and the reset happen under the receiver's lock, so no chunk can be lost between
      // them.
      System.arraycopy(m_RecvBuf, 0, buf, off, m_nRecvBufCount);
      int nRecvBufCount = m_nRecvBufCount;
      m_nRecvBufCount = 0;
      return nRecvBufCount;
    }

    public boolean checkRecvBuf() {
      return m_nRecvBufCount > 0;
    }

    public void stopThread() {
      m_bLoop = false;
    }

    public void run() {
      byte[] buf = new byte[1024];
      int len;

      m_bLoop = true;

      try {
        while (m_bLoop==true) {
          // This call blocks until data arrives, so stopThread alone does not end the loop.
          // Closing the socket makes the read throw, which does end it. Chunks that are not
          // drained accumulate up to 1024 bytes; the rest waits in the socket until they are.
          len = mDis.read(buf, 0, 1024 - m_nRecvBufCount);
          // When the buffer is full the read asks for zero bytes and returns 0 at once, so the
          // thread only polls every 250 ms until RecvMsg drains it.
          if(len > 0) {
            synchronized (this) {
              System.arraycopy(buf, 0, m_RecvBuf, m_nRecvBufCount, len);
              m_nRecvBufCount += len;
            }
          }
          try {
            sleep(250);
          } catch (InterruptedException ie) {

          }
        }
      } catch(IOException e) {

      }
    }
  }

  /**
   * Connection state shared by ConnectServer, SendMsg, RecvMsg and DisconnectServer. Null sender
   * and receiver fields mean there is no connection.
   */
  private Socket mSocket;
  private RecverThread mRecver;
  private SenderThread mSender;
  private String m_sServer;
  private int m_nPort;

  /**
   * Returns 1 once both worker threads are running, and 0 on any failure.
   */
  public int ConnectServer(String server, int port) {
    try {
      m_sServer = server;
      m_nPort = port;

      mSocket = null;
      // The socket is opened off the calling thread because Android rejects network I/O on the
      // main thread. This method waits for that task; if no socket was opened, the threads below
      // cannot be made and 0 is returned.
      new SocketTask().execute("").get();

      // With a null socket the constructors throw on getOutputStream, the catch below takes over,
      // and neither thread is started.
      mSender = new SenderThread(mSocket);
      mRecver = new RecverThread(mSocket);
      mSender.start();
      mRecver.start();
      return 1;
    } catch(Exception e) {
    }
    return 0;
  }

  /**
   * Silently does nothing before a connection exists. nMsgSize bytes are queued, and they reach
   * the socket on the sender's next flush.
   */
  public void SendMsg(byte[] buf, int nMsgSize) {
    if (mSender == null)
      return;

    mSender.writeBuf(buf, nMsgSize);
  }

  /**
   * Returns the number of bytes copied into buf. It returns 0 when there is no connection or
   * nothing has arrived.
   */
  public int RecvMsg(byte[] buf) {
    if (mRecver == null)
      return 0;

    if (mRecver.checkRecvBuf())
      return mRecver.readBuf(buf, 0);

    return 0;
  }

  /**
   * The flags end both loops, and closing the socket unblocks the receiver's read. The fields are
   * nulled so later SendMsg and RecvMsg calls do nothing.
   */
  public void DisconnectServer() {
    try {
      if (mSender != null)
        mSender.stopThread();
      if (mRecver != null)
        mRecver.stopThread();
      if (mSocket != null)
        mSocket.close();

      mSender = null;
      mRecver = null;
      mSocket = null;
    } catch(IOException e) {

    }
  }

  public void DrawInfo() {
    mView.DrawInfo();
  }

  public void DrawHowto() {
    mView.DrawHowto();
  }

  public void DrawCompany() {mView.DrawCompany();}

  public void DrawAlpha(String fileName, int x, int y, int rotate, int alpha) {
    mView.DrawAlpha(fileName, x, y, rotate, alpha);
  }

  public void msgBox(int n) {
    mView.msgBox(n);
  }

  public void DrawBUY() {
    mView.DrawBUY();
  }

  public void DrawEquip() {
    mView.DrawEQUIP();
  }

  public void DrawGallery() {
    mView.DrawGallery();
  }

  public void PaidItem() {
    mView.paid_item();
  }

  public void initNumImg() {
    mView.initNumImg();
  }

  public void DrawGamemenu() {
    mView.DrawGamemenu();
  }

  public void initBuymode() {
    mView.initBuymode();
  }

  public void DrawDayChange() {mView.DrawDayChange();}

  public void DrawItemmenu() {
    mView.DrawItemmenu();
  }

  public void BuyPlus() {
    mView.BuySecretPlus();
  }

  public void DrawLongString(byte[] msg, int x, int y, int size, int align, int col, int alpha, int charset) {
    try {
      String str = null;

      // Charset 0 is the platform default and charset 1 is EUC-KR. Any other charset passes
      // null to the view.
      if(charset == 0) {
        str = new String(msg);
      } else if(charset == 1) {
        str = new String(msg, "EUC-KR");
      }

      mView.DrawLongString(str, x, y, size, align, col, alpha);
    } catch (Exception e) {

    }
  }
  public void DrawMelody() {
    mView.DrawMelody();
  }

  public void DrawSkip() {mView.DrawSKIP();}

  public void SetTimer(int msec) {
    mView.ThreadSleep(msec);
  }

  public int isKakaoLocalUser(){
    return mView.isKakaoLocalUser();
  }

  public void ReqGetGift(){
    mView.ReqGetGift();
  }

  public void CheckReview(int n) {
    mView.CheckReview(n);
  }

  public void Notice() {
    mView.Notice();
  }

  public int isGoogleLogin() {
    return mView.isGoogleLogin();
  }

  public void GoogleLogin() {
    mView.GoogleLogin();
  }

  public void ShowFacebook() {
    mView.ShowFacebook();
  }

  public void unlockAchievement(int id) { mView.unlockAchievement(id); }
  public void showAchievement() {
    mView.showAchievement();
  }

  /**
   * The version string is encoded with the platform default charset.
   */
  public byte [] getVersion() {
    byte buffer[] = mView.getVersion().getBytes();

    Log.d(C.TAG, "getVersion: " + buffer.length);

    return buffer;
  }

  /**
   * Throws NumberFormatException if C.ZEN is not a decimal integer.
   */
  public int GetZen(){return Integer.parseInt(C.ZEN);}

  public void BuyEpisode() {mView.ReqBuyEpisode();}

  public void showTnkAd() {mView.showTnkAd();}

  public void showIgawAd() {mView.showIgawAd();}

  public void showVungleAd() {mView.showVungleAd();}

  public void ReqCheckGift() {mView.ReqCheckGift();}

  public byte [] GetPhoneNumber() {
    String phoneNumber;

    TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
    if (telephonyManager == null){
      phoneNumber = "00000000000";
    } else {
      phoneNumber = "12334";
      phoneNumber = phoneNumber.replace("+82", "0");
    }

    return phoneNumber.getBytes();
  }

  /**
   * The hour is read in a fixed UTC+9 zone, whatever the device zone is. When it is 15:30 UTC the
   * result is 0.
   */
  public int GetHour() {
    Locale locale = new Locale("Locale.KOREAN", "Locale.KOREA");
    Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT+09:00"), locale);
    return c.get(Calendar.HOUR_OF_DAY);
  }

  public int GetMin() {
    Locale locale = new Locale("Locale.KOREAN", "Locale.KOREA");
    Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT+09:00"), locale);
    return c.get(Calendar.MINUTE);
  }

  public void DrawString(byte []msg, int x, int y, int size, int align, int col, int alpha, int charset) {
    try {
      String str = null;

      // Charset 0 decodes with the platform default and charset 1 with EUC-KR. Any other charset
      // leaves str null, trim() throws, and nothing is drawn.
      if(charset == 0) {
        str = new String(msg);
      } else if(charset == 1) {
        str = new String(msg, "EUC-KR");
      }

      str = str.trim();
      mView.DrawString(str, x, y, size, align, col, alpha);
    } catch (Exception e) {

    }
  }

  /**
   * Unlike DrawString, the text is not trimmed, and a charset other than 0 or 1 passes null to the
   * view.
   */
  public void DrawStringA(byte[] msg, int x, int y, int size, int align, int col, int alpha, int charset) {
    try {
      String str = null;

      if(charset == 0) {
        str = new String(msg);
      } else if(charset == 1) {
        str = new String(msg, "EUC-KR");
      }

      mView.DrawStringA(str, x, y, size, align, col, alpha);
    } catch (Exception e) {

    }
  }

  public void DrawStringClipStart(int x, int y, int w, int h) {
    mView.DrawStringClipStart(x, y, w, h);
  }

  public void DrawStringClipEnd() {
    mView.DrawStringClipEnd();
  }

  /**
   * Only the value 1 turns the notice on, and every other value turns it off.
   */
  void szViewNotice(int onOff) {
    boolean on = true;
    if(onOff != 1) {
      on = false;
    }
    mView.szViewNotice(on);
  }

  void BuyCashItem(int item) {
    mView.BuyCashItem(item);
  }

  void ExitGame() {
    mView.ExitGame();
  }

  /**
   * Any positive value counts as on here, whereas szViewAD accepts only 1. For example, a value of
   * 2 shows the view through this method but hides it through szViewAD.
   */
  void SeeAdView(int onOff) {
    if(onOff > 0) {
      mView.szViewAD(true);
    } else {
      mView.szViewAD(false);
    }
  }

  void szViewAD(int onOff) {
    boolean on = true;
    if(onOff != 1) { on = false; }
    mView.szViewAD(on);
  }
}
