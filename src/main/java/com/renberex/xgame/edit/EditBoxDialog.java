package com.renberex.xgame.edit;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.renberex.xgame.VisionNativeActivity;

/**
 * The soft keyboard's edit box: a dialog with the engine's current text. Done (or the OK button)
 * hands the text to the engine (VisionNativeActivity.nativeSetText) and closes it; closing in any
 * way tells the engine through nativeOnEditorClosed. Its layout is read by name
 * (layout xgame_edit_box: ids xgame_edit_title, xgame_edit_text, xgame_edit_ok).
 */
public class EditBoxDialog extends Dialog {
	/** inputFlag bit: the text is a password and is not shown. */
	public static final int INPUT_FLAG_PASSWORD = 1;

	private final String mTitle;
	private final String mText;
	private final int mInputFlag;
	private final int mMaxLength;
	private EditText mEditText;

	/** inputMode and returnType are taken for the caller's sake: one line of text, ending with Done. */
	public EditBoxDialog(Context context, String title, String text, int inputMode, int inputFlag, int returnType,
			int maxLength) {
		super(context);
		mTitle = title;
		mText = text;
		mInputFlag = inputFlag;
		mMaxLength = maxLength;
	}

	private int id(String name, String type) {
		return getContext().getResources().getIdentifier(name, type, getContext().getPackageName());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(id("xgame_edit_box", "layout"));
		((TextView) findViewById(id("xgame_edit_title", "id"))).setText(mTitle);
		mEditText = (EditText) findViewById(id("xgame_edit_text", "id"));
		VisionNativeActivity.m_currentEditText = mEditText;

		int type = InputType.TYPE_CLASS_TEXT;
		if ((mInputFlag & INPUT_FLAG_PASSWORD) != 0) {
			type |= InputType.TYPE_TEXT_VARIATION_PASSWORD;
		}
		mEditText.setInputType(type);
		mEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
		mEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(mMaxLength) });
		mEditText.setText(mText);
		mEditText.setSelection(mEditText.getText().length());

		mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// The Done key, or Enter on a hardware keyboard (once, on its press).
				if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
					submit();
				}
				return true;
			}
		});
		mEditText.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Delete on an empty box deletes in the engine's own text.
				if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN
						&& mEditText.getText().length() == 0) {
					VisionNativeActivity.nativeOnDeleteKey();
					return true;
				}
				return false;
			}
		});
		findViewById(id("xgame_edit_ok", "id")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
		setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				VisionNativeActivity.m_currentEditText = null;
				VisionNativeActivity.nativeOnEditorClosed();
			}
		});
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		mEditText.requestFocus();
	}

	/** Hands the text to the engine, hides the keyboard and closes. */
	private void submit() {
		VisionNativeActivity.nativeSetText(mEditText.getText().toString(), mEditText.getCurrentTextColor());
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
		}
		dismiss();
	}
}
