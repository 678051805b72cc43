/*
 * Creates direct NIO buffers set to the platform's native byte order. Int buffers take four bytes
 * per element, and toIntBuffer rewinds after filling so reads start at element zero.
 */
package com.zenvavex.coffeelife.util.gl;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;

/**
 * 顶点工具，主要用来做顶点数据转换
 *
 */
public class BufferUtil {

	/** 分配一个字节缓冲区 */
	public static ByteBuffer allocateByteBuffer(int size) {
		ByteBuffer ib = ByteBuffer.allocateDirect(size);
		ib.order(ByteOrder.nativeOrder());
		return ib;
	}

	/** 将int数组转换为IntBuffer */
	public static IntBuffer toIntBuffer(int[] array) {
		IntBuffer ib = allocateIntBuffer(array.length);
		ib.put(array);
		ib.rewind();
		return ib;
	}

	/** 分配一个整数缓冲区 */
	public static IntBuffer allocateIntBuffer(int size) {
		return allocateByteBuffer(size * 4).asIntBuffer();
	}

}
