/*
 * Shows and hides a busy spinner in one of two modes. If createView has wrapped a caller's view in
 * a frame with a centred, initially hidden ProgressBar, viewDialog and closeDialog only toggle
 * that bar's visibility. Otherwise viewDialog opens a cancelable Dialog holding a new ProgressBar,
 * and closeDialog dismisses it. For the inline mode to be used, createView must run before the
 * first viewDialog, because the choice depends only on whether progressBar is set.
 */
package com.music.star.player.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.music.star.player.R;

public class StarProgressDialog {
	Context mContext;
	Dialog mDialog = null;
	ProgressBar progressBar = null;

	public StarProgressDialog(Context cx) {
		mContext = cx;
	}

	public ViewGroup createView(ViewGroup preView) {
		progressBar = new ProgressBar(mContext);
		progressBar.setVisibility(View.GONE);

		final FrameLayout.LayoutParams pgFp = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT,
				Gravity.CENTER);
		FrameLayout frame = new FrameLayout(mContext);
		frame.addView(preView);
		frame.addView(progressBar, pgFp);

		return frame;
	}

	/**
	 * Progress dialog 화면 표시
	 */
	public void viewDialog() {
		if (progressBar != null) {
			progressBar.setVisibility(View.VISIBLE);
		} else {
			// Each call builds a new Dialog and replaces any earlier reference held in mDialog.
			mDialog = new Dialog(mContext, R.style.NewDialog);
			mDialog.addContentView(new ProgressBar(mContext), new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			mDialog.setCancelable(true);
			mDialog.setCanceledOnTouchOutside(true);
			mDialog.show();
		}
	}

	/**
	 * Progress dialog 사라짐
	 */
	public void closeDialog() {
		if (progressBar != null) {
			progressBar.setVisibility(View.GONE);
		} else {
			try {
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
					mDialog = null;
				}
			} catch (Exception e) {
				Logger.error(e);
			}
		}
	}

}
