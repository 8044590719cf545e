/*
 * Builds a modal number-entry dialog with OK and Cancel buttons, pre-filled with the given text,
 * and shows it at once. The constructor selects all of the pre-filled text and schedules the soft
 * keyboard to open. On an OK tap, onClick passes the clicked button to the caller's listener with
 * the entered text as its tag. For either button it then hides the keyboard and dismisses the
 * dialog.
 */
package com.drataren.client.view;

import android.app.Dialog;
import android.content.Context;
import android.text.Selection;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.drataren.client.R;

import java.util.Timer;
import java.util.TimerTask;

public class EditPop implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {
	private Context mContext;

	private View.OnClickListener mOnClickListener;

	private Dialog alertDialog;
	private EditText mNum;

	public EditPop(Context context, View.OnClickListener onclicklistener, String num) {
		mContext = context;
		mOnClickListener = onclicklistener;
		alertDialog = new Dialog(mContext, R.style.dialog);
		alertDialog.setCanceledOnTouchOutside(false);
		View v = LayoutInflater.from(context).inflate(R.layout.view_edit, null);
		v.findViewById(R.id.cancel).setOnClickListener(this);
		v.findViewById(R.id.ok).setOnClickListener(this);

		mNum = (EditText) v.findViewById(R.id.num);
		mNum.setText(num);
		// With everything selected, the first keystroke replaces the pre-filled value instead of
		// adding to it.
		Selection.selectAll(mNum.getText());
		alertDialog.setContentView(v);
		// Show the soft keyboard shortly after the dialog appears
		final Timer timer = new Timer();
		// The Timer runs this task once, 200 ms later, on its own background thread, which then
		// ends. By then the dialog window is up and the field can take the keyboard.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) mNum
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(mNum, 0);
				timer.cancel();
			}

		}, 200);
		alertDialog.show();
	}

	public void show() {
	}

	public void isShow() {
		if (null != alertDialog) {
			alertDialog.isShowing();
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int id) {
		alertDialog.dismiss();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ok:
			// An empty field is reported as "0", so on OK the caller always receives a non-empty
			// string in the tag.
			if (TextUtils.isEmpty(mNum.getText())) {
				mNum.setText("0");
			}
			// The text travels as the OK view's tag; the caller reads it from the View it
			// receives.
			v.setTag(mNum.getText().toString());
			mOnClickListener.onClick(v);
			break;
		default:
			break;
		}
		// Runs for OK and Cancel alike, before dismissal, so the keyboard does not stay open after
		// the dialog closes.
		InputMethodManager imm = (InputMethodManager) mContext
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mNum.getWindowToken(),0);


		alertDialog.dismiss();
	}

	public interface OnAddcomment {
		void onAddcomment();
	}
}
