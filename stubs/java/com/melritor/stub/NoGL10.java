package com.melritor.stub;

import java.lang.reflect.Proxy;
import javax.microedition.khronos.opengles.GL10;

/**
 * Stand-in for the device's OpenGL ES 1.0 (not rebuilt here): a GL10 that draws nothing. It hands
 * out texture names and reports no error; every other call does nothing.
 */
public class NoGL10 {
	public static GL10 create() {
		final int[] next = { 1 };
		return (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class },
				(proxy, method, args) -> {
					if (method.getName().equals("glGenTextures")) {
						int[] ids = (int[]) args[1];
						for (int i = 0; i < (Integer) args[0]; i++)
							ids[(Integer) args[2] + i] = next[0]++;
					}
					Class<?> r = method.getReturnType();
					if (r == boolean.class) return false;
					if (r == int.class) return 0;
					return null;
				});
	}
}
