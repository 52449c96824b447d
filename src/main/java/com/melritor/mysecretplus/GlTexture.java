package com.melritor.mysecretplus;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * One GL texture: its name, the image size (w, h), the size of the uploaded texture (tex_w, tex_h)
 * and the texture coordinates and vertices of the quad that draws it, in triangle-strip order
 * bottom-left, bottom-right, top-left, top-right.
 */
public class GlTexture {
	public int[] id = new int[1];
	public float w, h;
	public float tex_w, tex_h;

	public ByteBuffer mByteTextureBuffer;
	public FloatBuffer mFloatTextureBuffer;
	public ByteBuffer mByteVerticeBuffer;
	public FloatBuffer mFloatVerticeBuffer;

	public GlTexture() {
		mByteTextureBuffer = ByteBuffer.allocateDirect(32);
		mByteTextureBuffer.order(ByteOrder.nativeOrder());
		mFloatTextureBuffer = mByteTextureBuffer.asFloatBuffer();
		mByteVerticeBuffer = ByteBuffer.allocateDirect(32);
		mByteVerticeBuffer.order(ByteOrder.nativeOrder());
		mFloatVerticeBuffer = mByteVerticeBuffer.asFloatBuffer();
	}

	private static void put(FloatBuffer buf, float l, float t, float r, float b) {
		buf.rewind();
		buf.put(new float[] { l, b, r, b, l, t, r, t });
		buf.rewind();
	}

	// the whole image inside the texture
	public void setTexCoord() {
		setTexCoord((int) w, (int) h);
	}

	// the top-left width x height part of the texture
	public void setTexCoord(int width, int height) {
		put(mFloatTextureBuffer, 0, 0, width / tex_w, height / tex_h);
	}

	// the image at its own size with its top-left at (x, y); z is unused in 2D
	public void setVertices(int x, int y, int z) {
		setVertices(x, y, (int) w, (int) h);
	}

	public void setVertices(int x, int y, int width, int height) {
		put(mFloatVerticeBuffer, x, y, x + width, y + height);
	}
}
