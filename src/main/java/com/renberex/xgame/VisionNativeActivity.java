/*
 * NativeActivity that loads the xgame library before the base onCreate. It then uses reflection to
 * read the base class's private native handle and find its private onContentRectChangedNative
 * method, and creation fails with RuntimeException if either is missing. showSoftKeyboard builds
 * an input dialog on the UI thread, while hideSoftKeyboard does nothing.
 */
package com.renberex.xgame;

import android.app.NativeActivity;
import android.os.Bundle;
import android.widget.EditText;

import com.renberex.xgame.edit.EditBoxDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class VisionNativeActivity extends NativeActivity {
	private static final String TAG = "VisionNativeActivity      ";
	/**
	 * Only one of the two handle fields is filled; m_nativeHandleIsInt says which, following the
	 * platform field's declared type.
	 */
	private int m_nativeHandleInt;
	private long m_nativeHandleLong;
	private boolean m_nativeHandleIsInt;
	private Method onContentRectChangedNativeMethod;
	public static EditText m_currentEditText;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		try {

			
			// A failed load throws UnsatisfiedLinkError, which is an Error, so the catch below
			// does not wrap it.
			System.loadLibrary("xgame");
			super.onCreate(savedInstanceState);
			
			
			Field handleField = NativeActivity.class.getDeclaredField("mNativeHandle");
			handleField.setAccessible(true);
			// Class.toString of a primitive gives its bare name, so an int field yields "int",
			// while a long field yields "long" and takes the else branch.
			if(handleField.getType().toString().equals("int"))
			{
				m_nativeHandleIsInt = true;
				m_nativeHandleInt = handleField.getInt(this);
			} else {
				m_nativeHandleIsInt = false;
				m_nativeHandleLong = handleField.getLong(this);
			}
		
		
		} catch (Exception e) {
			throw new RuntimeException("Failed to get native handle", e);
		}
		


		try {

			Method [] methods = NativeActivity.class.getDeclaredMethods();
			for (Method m : methods) {
				// If several methods share this name, the last one in the returned array wins, and
				// getDeclaredMethods returns them in no set order.
				if(m.getName().equals("onContentRectChangedNative"))
				{
					onContentRectChangedNativeMethod = m; 
				}
			}
			if(onContentRectChangedNativeMethod != null)
				onContentRectChangedNativeMethod.setAccessible(true);
		}
		catch(Exception e)
		{
			throw new RuntimeException("Failed to get onContentRectChangedNative method", e);
		}
		if(onContentRectChangedNativeMethod == null)
		{

			throw new RuntimeException("Failed to get onContentRectChangedNative method");
		}
	}
	
	public void showSoftKeyboard(final String text,final int keyboardType,final int flags)
	{
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				String packageName = getPackageName();
				int resid = getResources().getIdentifier("input_hint_text", "string", packageName);
				// If the named resource is absent, getIdentifier returns 0 and getString throws
				// Resources.NotFoundException inside this Runnable.
				String dialog_title = getResources().getString(resid);
				EditBoxDialog editboxDialog = new EditBoxDialog(VisionNativeActivity.this,
						dialog_title,text,0,flags,0,500);
				editboxDialog.show();
			}
		});

	}
	
	public void hideSoftKeyboard()
	{
		return;
	}
	
	public static native void nativeSetText(String s,int color);
	public static native void nativeOnEditorClosed();
	public static native void nativeOnDeleteKey();
	private static native void nativeSetResize(int width,int height);
	private static native void nativeSetCursorPosition(int pos);
}
