/*
 * Keeps a per-thread pool of reusable objects for nine types: Transform, AABB, PrimitiveTriangle,
 * Vector3f, TriangleContact, BoxBoxTransformCache, Quat4f, Vector4f and Matrix3f. Each type has
 * its own group of state: a list of objects created so far, a position that marks the next object
 * to hand out, and an int stack of saved positions. A push records the current position, each get
 * hands out the object at that position and advances it, and the matching pop restores the
 * recorded position, so every object handed out since that push is reused by later gets. Callers
 * must pair each push with a pop of the same type and stop using objects obtained inside that pair
 * once it is popped.
 */
package com.bulletphysics;

import com.bulletphysics.extras.gimpact.BoxCollision;
import com.bulletphysics.extras.gimpact.PrimitiveTriangle;
import com.bulletphysics.extras.gimpact.TriangleContact;
import com.bulletphysics.linearmath.Transform;

import java.util.ArrayList;
import java.util.List;

import javax.vecmath.Matrix3f;
import javax.vecmath.Quat4f;
import javax.vecmath.Vector3f;
import javax.vecmath.Vector4f;

/**
 * Simple stack-based object pool. Pulling and pushing is very fast and puts no
 * pressure on garbage collector. One $Stack is associated with each thread
 * through a ThreadLocal, obtained via static <code>$Stack.get()</code>.
 * 
 * You have to be sure to release objects in a reverse order than they were
 * obtained.
 * 
 */
public final class $Stack {

	/**
	 * Returns this thread's pool, created on the thread's first call by initialValue; no locking
	 * is needed because no pool is shared between threads.
	 */
	public static $Stack get() {
		return ($Stack) threadLocal.get();
	}

	/**
	 * Raw ThreadLocal, so get() must cast its Object result back to $Stack.
	 */
	public static final ThreadLocal threadLocal = new ThreadLocal() {

		protected Object initialValue() {
			return new $Stack();
		}
	};

	// Transform
	private List transformList = new ArrayList();
	/**
	 * Saved values of transformPos, one per push not yet popped; starts with room for 16 and
	 * doubles when full.
	 */
	private int[] transformStack = new int[16];
	/**
	 * Number of saved positions in transformStack; the next push writes at this index and the next
	 * pop reads just below it.
	 */
	private int transformCount = 0;
	/**
	 * Index in transformList of the next Transform to hand out; every object below it is in use by
	 * some caller.
	 */
	private int transformPos = 0;

	// Axis-aligned bounding box
	private List aabbList = new ArrayList();
	private int[] aabbStack = new int[16];
	private int aabbCount = 0;
	private int aabbPos = 0;

	// PrimitiveTriangle
	private List primitiveTriangleList = new ArrayList();
	private int[] primitiveTriangleStack = new int[16];
	private int primitiveTriangleCount = 0;
	private int primitiveTrianglePos = 0;

	// javax.vecmath.Vector3f
	private List vector3fList = new ArrayList();
	private int[] vector3fStack = new int[16];
	private int vector3fCount = 0;
	private int vector3fPos = 0;

	// TriangleContact
	private List triangleContactList = new ArrayList();
	private int[] triangleContactStack = new int[16];
	private int triangleContactCount = 0;
	private int triangleContactPos = 0;

	// BoxBoxTransformCache
	private List boxBoxTransformCacheList = new ArrayList();
	private int[] boxBoxTransformCacheStack = new int[16];
	private int boxBoxTransformCacheCount = 0;
	private int boxBoxTransformCachePos = 0;

	// javax.vecmath.Quat4f
	private List quat4fList = new ArrayList();
	private int[] quat4fStack = new int[16];
	private int quat4fCount = 0;
	private int quat4fPos = 0;

	// javax.vecmath.Vector4f
	private List vector4fList = new ArrayList();
	private int[] vector4fStack = new int[16];
	private int vector4fCount = 0;
	private int vector4fPos = 0;
	
	// javax.vecmath.Matrix3f
	private List matrix3fList = new ArrayList();
	private int[] matrix3fStack = new int[16];
	private int matrix3fCount = 0;
	private int matrix3fPos = 0;

	// javax.vecmath.Matrix3f

	private void resizeMatrix3fStack() {
		int[] stack = matrix3fStack;
		// Doubling keeps pushes cheap over time: a seventeenth nested push grows the array from 16
		// to 32 and copies the 16 saved positions across.
		int[] tmp = new int[stack.length * 2];
		System.arraycopy(stack, 0, tmp, 0, stack.length);
		matrix3fStack = tmp;
	}

	// Quat4f

	private void resizeQuat4fStack() {
		int[] stack = quat4fStack;
		int[] tmp = new int[stack.length * 2];
		System.arraycopy(stack, 0, tmp, 0, stack.length);
		quat4fStack = tmp;
	}

	// Vector3f

	private void resizeVector3fStack() {
		int[] stack = vector3fStack;
		int[] tmp = new int[stack.length * 2];
		System.arraycopy(stack, 0, tmp, 0, stack.length);
		vector3fStack = tmp;
	}

	private void resizeVector4fStack() {
		int[] stack = vector4fStack;
		int[] tmp = new int[stack.length * 2];
		System.arraycopy(stack, 0, tmp, 0, stack.length);
		vector4fStack = tmp;
	}

	// Transform

	private void resizeTransformStack() {
		int[] stack = transformStack;
		int[] tmp = new int[stack.length * 2];
		System.arraycopy(stack, 0, tmp, 0, stack.length);
		transformStack = tmp;
	}

	// AABB

	private void resizeAabbStack() {
		int[] stack = aabbStack;
		int[] tmp = new int[stack.length * 2];
		System.arraycopy(stack, 0, tmp, 0, stack.length);
		aabbStack = tmp;
	}

	// TriangleContact

	private void resizeTriangleContactStack() {
		int[] stack = triangleContactStack;
		int[] tmp = new int[stack.length * 2];
		System.arraycopy(stack, 0, tmp, 0, stack.length);
		triangleContactStack = tmp;
	}

	// BoxBoxTransformCache

	private void resizeBoxBoxTransformCacheStack() {
		int[] stack = boxBoxTransformCacheStack;
		int[] tmp = new int[stack.length * 2];
		System.arraycopy(stack, 0, tmp, 0, stack.length);
		boxBoxTransformCacheStack = tmp;
	}

	// PrimitiveTriangle

	private void resizePrimitiveTriangleStack() {
		int[] stack = primitiveTriangleStack;
		int[] tmp = new int[stack.length * 2];
		System.arraycopy(stack, 0, tmp, 0, stack.length);
		primitiveTriangleStack = tmp;
	}

	// AABB

	public BoxCollision.AABB get$com$bulletphysics$extras$gimpact$BoxCollision$AABB() {
		// The list only grows, one object per get that runs past its end, and is never trimmed, so
		// its size is the deepest use seen so far on this thread.
		if (aabbPos == aabbList.size()) {
			aabbList.add(new BoxCollision.AABB());
		}
		// The object is not cleared, so after a pop and a later get it still holds whatever values
		// its last user left; callers must set every field they read.
		return (BoxCollision.AABB) aabbList.get(aabbPos++);
	}

	/**
	 * Takes a pooled AABB and overwrites it with other's values, so the result is a pooled copy
	 * that is separate from other.
	 */
	public BoxCollision.AABB get$com$bulletphysics$extras$gimpact$BoxCollision$AABB(BoxCollision.AABB other) {
		BoxCollision.AABB copy = get$com$bulletphysics$extras$gimpact$BoxCollision$AABB();
		copy.set(other);
		return copy;
	}

	// AABB

	public void pop$com$bulletphysics$extras$gimpact$BoxCollision$AABB() {
		// Requires an earlier unmatched push; with aabbCount at zero the index becomes -1 and the
		// array access throws.
		aabbPos = aabbStack[--aabbCount];
	}

	/**
	 * Example: with aabbPos at 3, push stores 3 and sets aabbCount to 1; two gets hand out entries
	 * 3 and 4 and leave aabbPos at 5; pop then sets aabbCount back to 0 and aabbPos to 3, so the
	 * next get returns entry 3 again.
	 */
	public void push$com$bulletphysics$extras$gimpact$BoxCollision$AABB() {
		// Grow first so the write below always stays inside the array.
		if (aabbCount == aabbStack.length) {
			resizeAabbStack();
		}
		aabbStack[aabbCount++] = aabbPos;
	}

	// javax.vecmath.Matrix3f
	
	public Matrix3f get$javax$vecmath$Matrix3f() {
		// Same scheme as the AABB methods: create a Matrix3f only when every pooled one is already
		// handed out, then return the one at matrix3fPos.
		if (matrix3fPos == matrix3fList.size()) {
			matrix3fList.add(new Matrix3f());
		}
		return (Matrix3f) matrix3fList.get(matrix3fPos++);
	}

	public Matrix3f get$javax$vecmath$Matrix3f(Matrix3f other) {
		Matrix3f copy = get$javax$vecmath$Matrix3f();
		copy.set(other);
		return copy;
	}

	/**
	 * Restores the position saved by the matching push, which reclaims every Matrix3f handed out
	 * after it.
	 */
	public void pop$javax$vecmath$Matrix3f() {
		matrix3fPos = matrix3fStack[--matrix3fCount];
	}

	public void push$javax$vecmath$Matrix3f() {
		if (matrix3fCount == matrix3fStack.length) {
			resizeMatrix3fStack();
		}
		matrix3fStack[matrix3fCount++] = matrix3fPos;
	}
	
	// Quat4f

	public Quat4f get$javax$vecmath$Quat4f() {
		// Pooled Quat4f values keep the contents they were last given, so the caller must set them
		// before reading.
		if (quat4fPos == quat4fList.size()) {
			quat4fList.add(new Quat4f());
		}
		return (Quat4f) quat4fList.get(quat4fPos++);
	}

	public Quat4f get$javax$vecmath$Quat4f(Quat4f other) {
		Quat4f copy = get$javax$vecmath$Quat4f();
		copy.set(other);
		return copy;
	}

	public void pop$javax$vecmath$Quat4f() {
		quat4fPos = quat4fStack[--quat4fCount];
	}

	/**
	 * Nested pushes stack up, so an inner pop returns only the objects handed out since the inner
	 * push.
	 */
	public void push$javax$vecmath$Quat4f() {
		if (quat4fCount == quat4fStack.length) {
			resizeQuat4fStack();
		}
		quat4fStack[quat4fCount++] = quat4fPos;
	}
	
	// BoxBoxTransformCache

	public BoxCollision.BoxBoxTransformCache get$com$bulletphysics$extras$gimpact$BoxCollision$BoxBoxTransformCache() {
		// BoxBoxTransformCache objects follow the same rule: create one only when the position has
		// reached the end of the list.
		if (boxBoxTransformCachePos == boxBoxTransformCacheList.size()) {
			boxBoxTransformCacheList.add(new BoxCollision.BoxBoxTransformCache());
		}
		return (BoxCollision.BoxBoxTransformCache) boxBoxTransformCacheList
				.get(boxBoxTransformCachePos++);
	}

	/**
	 * Copies other into a pooled object through that class's own set method.
	 */
	public BoxCollision.BoxBoxTransformCache get$com$bulletphysics$extras$gimpact$BoxCollision$BoxBoxTransformCache(BoxCollision.BoxBoxTransformCache other) {
		BoxCollision.BoxBoxTransformCache copy = get$com$bulletphysics$extras$gimpact$BoxCollision$BoxBoxTransformCache();
		copy.set(other);
		return copy;
	}

	public void pop$com$bulletphysics$extras$gimpact$BoxCollision$BoxBoxTransformCache() {
		boxBoxTransformCachePos = boxBoxTransformCacheStack[--boxBoxTransformCacheCount];
	}

	public void push$com$bulletphysics$extras$gimpact$BoxCollision$BoxBoxTransformCache() {
		if (boxBoxTransformCacheCount == boxBoxTransformCacheStack.length) {
			resizeBoxBoxTransformCacheStack();
		}
		boxBoxTransformCacheStack[boxBoxTransformCacheCount++] = boxBoxTransformCachePos;
	}

	// PrimitiveTriangle
	
	public PrimitiveTriangle get$com$bulletphysics$extras$gimpact$PrimitiveTriangle() {
		// Each type keeps separate state, so pushing PrimitiveTriangle has no effect on the
		// positions of any other type.
		if (primitiveTrianglePos == primitiveTriangleList.size()) {
			primitiveTriangleList.add(new PrimitiveTriangle());
		}
		return (PrimitiveTriangle) primitiveTriangleList.get(primitiveTrianglePos++);
	}

	public PrimitiveTriangle get$com$bulletphysics$extras$gimpact$PrimitiveTriangle(PrimitiveTriangle other) {
		PrimitiveTriangle copy = get$com$bulletphysics$extras$gimpact$PrimitiveTriangle();
		copy.set(other);
		return copy;
	}

	public void pop$com$bulletphysics$extras$gimpact$PrimitiveTriangle() {
		primitiveTrianglePos = primitiveTriangleStack[--primitiveTriangleCount];
	}

	/**
	 * Records where PrimitiveTriangle hand-out stands now, so the matching pop can return to it.
	 */
	public void push$com$bulletphysics$extras$gimpact$PrimitiveTriangle() {
		if (primitiveTriangleCount == primitiveTriangleStack.length) {
			resizePrimitiveTriangleStack();
		}
		primitiveTriangleStack[primitiveTriangleCount++] = primitiveTrianglePos;
	}
	
	// TriangleContact

	public TriangleContact get$com$bulletphysics$extras$gimpact$TriangleContact() {
		// A TriangleContact that was handed out stays in the list at its index, which is why a
		// caller must not keep it after the pop that reclaims it.
		if (triangleContactPos == triangleContactList.size()) {
			triangleContactList.add(new TriangleContact());
		}
		return (TriangleContact) triangleContactList.get(triangleContactPos++);
	}

	public TriangleContact get$com$bulletphysics$extras$gimpact$TriangleContact(TriangleContact other) {
		TriangleContact copy = get$com$bulletphysics$extras$gimpact$TriangleContact();
		copy.set(other);
		return copy;
	}

	public void pop$com$bulletphysics$extras$gimpact$TriangleContact() {
		triangleContactPos = triangleContactStack[--triangleContactCount];
	}

	public void push$com$bulletphysics$extras$gimpact$TriangleContact() {
		if (triangleContactCount == triangleContactStack.length) {
			resizeTriangleContactStack();
		}
		triangleContactStack[triangleContactCount++] = triangleContactPos;
	}

	// Transform
	
	public Transform get$com$bulletphysics$linearmath$Transform() {
		// The caller gets a Transform that is reused, not freshly built, so it may hold values
		// from an earlier use.
		if (transformPos == transformList.size()) {
			transformList.add(new Transform());
		}
		return (Transform) transformList.get(transformPos++);
	}

	/**
	 * Copies other into a pooled Transform through Transform.set.
	 */
	public Transform get$com$bulletphysics$linearmath$Transform(Transform other) {
		Transform copy = get$com$bulletphysics$linearmath$Transform();
		copy.set(other);
		return copy;
	}
	
	// Transform

	public void pop$com$bulletphysics$linearmath$Transform() {
		// Reads the most recent saved position, so pops for Transform must come in the reverse
		// order of their pushes.
		transformPos = transformStack[--transformCount];
	}

	public void push$com$bulletphysics$linearmath$Transform() {
		if (transformCount == transformStack.length) {
			resizeTransformStack();
		}
		transformStack[transformCount++] = transformPos;
	}

	// javax.vecmath.Vector3f

	public Vector3f get$javax$vecmath$Vector3f() {
		// Vector3f follows the same pattern: an existing object is reused when one is free,
		// otherwise a new one is added at index vector3fPos.
		if (vector3fPos == vector3fList.size()) {
			vector3fList.add(new Vector3f());
		}
		return (Vector3f) vector3fList.get(vector3fPos++);
	}

	/**
	 * Fills a pooled vector with other's components using the vecmath set method, so later changes
	 * to the copy do not touch other.
	 */
	public Vector3f get$javax$vecmath$Vector3f(Vector3f other) {
		Vector3f copy = get$javax$vecmath$Vector3f();
		copy.set(other);
		return copy;
	}

	public void pop$javax$vecmath$Vector3f() {
		vector3fPos = vector3fStack[--vector3fCount];
	}

	/**
	 * The saved positions array doubles when full, so nesting depth is limited only by memory.
	 */
	public void push$javax$vecmath$Vector3f() {
		if (vector3fCount == vector3fStack.length) {
			resizeVector3fStack();
		}
		vector3fStack[vector3fCount++] = vector3fPos;
	}
	
	// Vector4f
	
	public Vector4f get$javax$vecmath$Vector4f() {
		// The Vector4f list grows by exactly one object each time the position reaches its end.
		if (vector4fPos == vector4fList.size()) {
			vector4fList.add(new Vector4f());
		}
		return (Vector4f) vector4fList.get(vector4fPos++);
	}

	public Vector4f get$javax$vecmath$Vector4f(Vector4f other) {
		Vector4f copy = get$javax$vecmath$Vector4f();
		copy.set(other);
		return copy;
	}

	// Vector4f

	public void pop$javax$vecmath$Vector4f() {
		// Every Vector4f handed out since the matching push becomes free again and will be
		// returned by later gets.
		vector4fPos = vector4fStack[--vector4fCount];
	}

	/**
	 * Together with the pop above, brackets a section that uses temporary Vector4f objects.
	 */
	public void push$javax$vecmath$Vector4f() {
		if (vector4fCount == vector4fStack.length) {
			resizeVector4fStack();
		}
		vector4fStack[vector4fCount++] = vector4fPos;
	}

}
