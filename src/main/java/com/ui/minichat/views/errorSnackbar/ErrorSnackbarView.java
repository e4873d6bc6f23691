/*
 * Collects error messages posted through LocalNotificationCenter and shows them in a reversed
 * RecyclerView. The constructor builds the list, adapter and receiver. The receiver is registered
 * on attach and removed on detach. Each received ErrorModel is inserted at index 0 of errors, the
 * adapter is told of that insert, and updateVisibility then shows or hides the list by its size.
 */
package com.ui.minichat.views.errorSnackbar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.model.ErrorModel;
import com.utils.LocalNotificationCenter;
import com.utils.VersionChecker;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

import mini.video.chat.R;

import app.ui.listeners.WindowInsetsDispatcher;

import snackbar.ErrorListCallback;
import snackbar.OnErrorItemClickListener;

import errorlist.ErrorItemAnimator;
import errorlist.ErrorListAdapter;

/**
 * Bottom list of error messages. It listens for "errorMessage" notifications while it is attached
 * to a window, and stays invisible while the list is empty.
 */
public final class ErrorSnackbarView extends ConstraintLayout {
	/**
	 * Backing data for the list, with the newest error at index 0. Each change here must be
	 * matched by an adapter notification at the same position.
	 */
	public final ArrayList<ErrorModel> errors = new ArrayList<>();
	public RecyclerView recyclerView;
	private BroadcastReceiver observer;

	public ErrorSnackbarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		View.inflate(context, R.layout.bottom_status_layout, this);
		View findViewById = this.findViewById(R.id.errorRecyclerView);
		this.recyclerView = (RecyclerView)findViewById;
		this.recyclerView.setItemAnimator(new ErrorItemAnimator());
		RecyclerView list = this.recyclerView;
		if (list != null) {
			// With reverseLayout set to true, position 0 is laid out at the bottom. That is why
			// new errors are inserted at index 0.
			list.setLayoutManager(new LinearLayoutManager(this.getContext(), RecyclerView.VERTICAL, true));
			list = this.recyclerView;
			if (list != null) {
				list.setAdapter(new ErrorListAdapter(new ErrorListCallback(this)));
				// Each posted error goes to the bottom of the list, which shows from the bottom up.
				this.observer = new BroadcastReceiver() {
					@Override
					public void onReceive(Context context, Intent intent) {
						// Intents without an ErrorModel under this key are ignored.
						ErrorModel model = intent.getParcelableExtra(LocalNotificationCenter.errorMessageTypeString);
						if (model != null) {
							errors.add(0, model);
							recyclerView.getAdapter().notifyItemInserted(0);
							updateVisibility();
						}
					}
				};
				// Window inset handling is installed only when VersionChecker allows it.
				Boolean applySafeAreaPadding = VersionChecker.isApplySafeAreaPadding();
				if (applySafeAreaPadding.booleanValue()) {
					this.setOnApplyWindowInsetsListener(new WindowInsetsDispatcher(this, 3));
				}
			} else {
				Intrinsics.throwUninitializedPropertyAccessException("recyclerView");
				throw null;
			}
		}
		else {
			Intrinsics.throwUninitializedPropertyAccessException("recyclerView");
			throw null;
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// observer is assigned in the constructor before any attach. Adding it here and removing
		// it on detach keeps a detached view from receiving errors.
		LocalNotificationCenter.INSTANCE.addObserver("errorMessage", this.observer);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		LocalNotificationCenter.INSTANCE.removeObserver(this.observer);
	}

	/**
	 * Uses INVISIBLE rather than GONE, so the list keeps its space in the layout while empty.
	 */
	public final void updateVisibility() {
		if (this.errors.size() == 0) {
			RecyclerView list = this.recyclerView;
			if (list != null) {
				list.setVisibility(INVISIBLE);
			}
			else {
				Intrinsics.throwUninitializedPropertyAccessException("recyclerView");
				throw null;
			}
		}
		else {
			RecyclerView list = this.recyclerView;
			if (list != null) {
				list.setVisibility(VISIBLE);
			}
			else {
				Intrinsics.throwUninitializedPropertyAccessException("recyclerView");
				throw null;
			}
		}

	}

	public final OnErrorItemClickListener getOnItemClickListener() {
		return null;
	}

	public final void setOnItemClickListener(OnErrorItemClickListener listener) {
	}

}
