/*
 * Shows a bottom-anchored comment input dialog and keeps an unsent draft in PreferenceHelper under
 * "edit_comment", with the calling context's class under "class_name". showCommentDialog reads
 * both values and passes them to CommentEditDialog. The dialog writes them again on every text
 * change and restores the draft only when it is reopened from a context of the same class. A
 * submit made while the network is connected dismisses the dialog, hands the text to the
 * CommentCallback and clears both values. Cancel and outside clicks only dismiss, so the draft
 * survives for the next opening.
 */
package com.cmic.mmnews.logic.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.cmic.mmnews.common.api.helper.ApiUtils;
import com.cmic.mmnews.common.ui.view.toast.ToastManager;
import com.cmic.mmnews.common.utils.PreferenceHelper;
import com.cmic.mmnews.common.utils.StringUtils;
import com.cmic.mmnews.logic.R;

public class CommentEditor {

	public interface CommentCallback {
		void onSubmit(String comment);
	}

	/**
	 * 清除本地记录的评论内容和相关字段
	 */
	public static void clearEditCache(){
		// Both keys are cleared together, so the next showCommentDialog call has no draft to
		// restore; this is called after each successful submit.
		PreferenceHelper.getInstance().putString("edit_comment", "");
		PreferenceHelper.getInstance().putString("class_name", "");
	}

	/**
	 * 显示评论输入框弹框
	 * @param callback 评论监听回调
	 * @param maxEms 最大字数限制
	 */
	public static void showCommentDialog(Context context, CommentCallback callback, final int maxEms) {
		// Missing keys read as "", so a first-ever open behaves like an open after clearEditCache.
		String editComment = PreferenceHelper.getInstance().getString("edit_comment","");
		String className = PreferenceHelper.getInstance().getString("class_name","");
		try {
			CommentEditDialog dialog = new CommentEditDialog(context, maxEms, editComment,className);
			dialog.setListener(callback);
			dialog.show();
		} catch (Exception e) {
			// Any exception thrown while building or showing the dialog is printed and swallowed,
			// so the caller sees no dialog and gets no callback.
			e.printStackTrace();
		}
	}

	@SuppressLint("ValidFragment")
	public static class CommentEditDialog extends Dialog {
		/**
		 * Character cap used by afterTextChanged; the constructor always replaces the -1 default.
		 */
		private int maxEms = -1;
		private String initialComment;
		private String pageClassName;
		private CommentCallback listener;
		private int mode;

		public CommentEditDialog(Context context, int maxEms, String comment,String className) {
			super(context);
			this.maxEms = maxEms;
			this.initialComment = comment;
			this.pageClassName = className;
			this.mode = mode;
			setupViews(context);
		}

		private void setupViews(Context context) {
			View view = LayoutInflater.from(context).inflate(R.layout.view_comment_edit_dialog, null);
			setContentView(view);

			TextView cancel = (TextView) view.findViewById(R.id.dialog_cancel);
			TextView submit = (TextView) view.findViewById(R.id.dialog_send);
			final EditText edit = (EditText) view.findViewById(R.id.dialog_edit);
			// setMaxEms only limits the view's width in ems; the actual character cap comes from
			// the truncation in afterTextChanged.
			edit.setMaxEms(maxEms);
			//设置动画效果，针对底部弹出评论框的弹出
			final View alphaView = view;
			// Runs 50 ms after setup: it focuses the field, opens the soft keyboard, then fades
			// the whole content view from alpha 0 to 1 over 300 ms.
			alphaView.postDelayed(new Runnable() {
				@Override
				public void run() {
					edit.setFocusableInTouchMode(true);
					edit.requestFocus();
					InputMethodManager imm = (InputMethodManager) edit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.showSoftInput(edit, 0);

					ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(alphaView, "alpha", 0.0f, 1.0f);
					alphaAnimator.setDuration(300);
					alphaAnimator.addListener(new Animator.AnimatorListener() {
						@Override public void onAnimationStart(Animator animator) {
						}
						// The draft is restored only after the fade ends, and only when the
						// context's class string equals the stored one, e.g. "class
						// com.example.DetailActivity" both times. Setting the text fires
						// afterTextChanged, which saves it again, and the cursor moves to the end.
						@Override public void onAnimationEnd(Animator animator) {
							// 同一页面时恢复上次未发送的评论内容
							if (context != null && context.getClass().toString().trim().equals(pageClassName.trim())) {
								if(!StringUtils.isEmpty(initialComment)){
									edit.setText(initialComment);
									edit.setSelection(edit.length());
								}
							}
						}
						@Override public void onAnimationCancel(Animator animator) {
						}
						@Override public void onAnimationRepeat(Animator animator) {
						}
					});
					alphaAnimator.start();
				}
			}, 50);

			cancel.setOnClickListener(CancelClickListener.create(this));

			// Submit starts disabled and gray and is toggled in afterTextChanged; any non-empty
			// text, whitespace included, enables it.
			submit.setEnabled(false);
			submit.setTextColor(getContext().getResources().getColor(R.color.detail_font_color_gray));
			submit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Without a connection the dialog stays open, a toast is shown and the stored
					// draft is kept.
					if(ApiUtils.isNetworkConnected(getContext())){
						dismiss();
						if (listener != null) {
							listener.onSubmit(edit.getEditableText().toString());
						}
						// Cleared only after the callback returns, so a callback that throws
						// leaves the draft in preferences.
						CommentEditor.clearEditCache();
					}else{
						ToastManager.getInstance().show(getContext().getString(R.string.error_network));
					}
				}
			});

			// Clicks that land on the root layout itself, and are not consumed by a child view,
			// dismiss the dialog through onOutsideClick.
			view.setOnClickListener(OutsideClickListener.create(this));
			//监听文字变化，进行输入字数方面的限制，并记录输入的内容
			edit.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					if(s!=null && s.toString().length()>0){
						submit.setEnabled(true);
						submit.setTextColor(getContext().getResources().getColor(R.color.detail_color_orange));
					}else{
						submit.setEnabled(false);
						submit.setTextColor(getContext().getResources().getColor(R.color.detail_font_color_gray));
					}
					Editable editable = edit.getText();
					int len = editable.length();
					try {
						// Example with maxEms 140: pasting up to 150 characters with the cursor at
						// 150 keeps the first 140, clamps the cursor to 140 and shows the limit
						// toast. The inner setText re-enters this method with length 140, which no
						// longer exceeds the cap, so the recursion stops after one level.
						if (len > maxEms) {
							int selEndIndex = Selection.getSelectionEnd(editable);
							String str = editable.toString();
							String newStr = str.substring(0, maxEms);
							edit.setText(newStr);
							// Re-read after setText so the length and selection below refer to the
							// truncated text.
							editable = edit.getText();
							int newLen = editable.length();
							if (selEndIndex > newLen) {
								selEndIndex = editable.length();
							}
							Selection.setSelection(editable, selEndIndex);
							ToastManager.getInstance().show(getContext().getString(R.string.edit_max_ems));
						}
					} catch (Exception e) {
						// A negative maxEms makes substring throw; the exception is printed here
						// and the text is left uncut.
						e.printStackTrace();
					}

					// Saved on every change, even when the text becomes empty, so deleting
					// everything also overwrites the stored draft.
					if(editable.toString()!=null) {
						//记录输入的内容,包括当前展示的是哪个页面
						PreferenceHelper.getInstance().putString("class_name", String.valueOf(context.getClass()));
						PreferenceHelper.getInstance().putString("edit_comment", editable.toString());
					}
				}
			});

			// Stretches the window to full width and content height, pinned to the bottom of the
			// screen; the empty BitmapDrawable replaces the default dialog background.
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
			lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			lp.gravity = Gravity.BOTTOM;
			getWindow().setAttributes(lp);
			getWindow().setBackgroundDrawable(new BitmapDrawable());
		}

		/**
		 * Dismissing here leaves preferences untouched, so a cancelled draft is offered again the
		 * next time the dialog opens from the same page.
		 */
		void onCancel(View view) {
			dismiss();
		}

		void onOutsideClick(View view) {
			dismiss();
		}

		public void setListener(CommentCallback listener) {
			this.listener = listener;
		}
	}
}
