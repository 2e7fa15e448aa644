/*
 * Builds and shows AlertDialogs whose texts come from string resource ids of the given Context. An
 * id of zero or below leaves out the title, message or button it stands for. Build makes a fresh
 * builder on every call and keeps the latest in a static field. showWaitingDialog returns its
 * dialog so the caller can close it later.
 */
package base.application;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;

public class MyDialogBuilder {
	private Context mContext;

	private static MyDialogBuilder mDialogBuilder;

	/**
	 * A new instance each time, so a builder is never reused across contexts.
	 */
	public static MyDialogBuilder Build(Context context) {
		mDialogBuilder = new MyDialogBuilder(context);
		return mDialogBuilder;
	}

	public MyDialogBuilder(Context context) {
		super();
		mContext = context;
	}

	public void showConfigDialog(int titleID, int msgID, int configBtnFlg,
			final DialogInterface.OnClickListener confirmListener,
			int cancleBtnFlg,
			final DialogInterface.OnClickListener cancelListener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		// Zero or negative ids skip the part, so a dialog can have only a message or only buttons.
		if (msgID > 0) {
			builder.setMessage(getResources().getString(msgID));
		}

		if (titleID > 0) {
			builder.setTitle(getResources().getString(titleID));
		}

		if (configBtnFlg > 0) {
			builder.setPositiveButton(getResources().getString(configBtnFlg),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (confirmListener != null) {
								confirmListener.onClick(dialog, which);
							}
						}
					});
		}

		if (cancleBtnFlg > 0) {
			builder.setNegativeButton(getResources().getString(cancleBtnFlg),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Cancels the dialog before calling the caller's listener, which
							// receives BUTTON_NEGATIVE as which.
							dialog.cancel();
							if (cancelListener != null) {
								cancelListener.onClick(dialog, which);
							}
						}
					});
		}

		AlertDialog dialog = builder.create();
		dialog.show();
	}

	public void showSelectDialog(int titleID, int[] listItems,
			final DialogInterface.OnClickListener itemsListener) {
		// listItems must be non-null; an empty array shows no dialog at all.
		int itemLengh = listItems.length;
		if (itemLengh > 0) {
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			if (titleID > 0) {
				builder.setTitle(titleID);
			}

			String[] strings = new String[itemLengh];
			for (int i = 0; i < itemLengh; i++) {
				// Each id resolves in order, so the which passed to itemsListener is the index
				// into listItems.
				strings[i] = getResources().getString(listItems[i]);
			}

			builder.setItems(strings, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					if (itemsListener != null) {
						itemsListener.onClick(dialog, which);
					}
				}
			}).show();
		}
	}

	protected Resources getResources() {
		return mContext.getResources();
	}

	/**
	 * Returns the dialog shown, for the caller to dismiss.
	 */
	public ProgressDialog showWaitingDialog() {
		final ProgressDialog dialog = new ProgressDialog(mContext);
		// Horizontal style with no progress set here; the caller advances and dismisses it.
		dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		dialog.show();
		return dialog;
	}
}
