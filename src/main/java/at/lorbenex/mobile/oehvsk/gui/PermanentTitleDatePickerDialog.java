/*
 * Keeps a fixed title on the platform date picker dialog: setPermanentTitle remembers the title
 * and shows it, and the onDateChanged override puts that title back after the base class has
 * handled each date change.
 */
package at.lorbenex.mobile.oehvsk.gui;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;

/**
 * A date picker dialog whose title stays what setPermanentTitle set while the date changes.
 */
public class PermanentTitleDatePickerDialog extends DatePickerDialog {
	private CharSequence permanentTitle;

	public PermanentTitleDatePickerDialog(Context context, OnDateSetListener callBack, int year,
			int monthOfYear, int dayOfMonth) {
		super(context, callBack, year, monthOfYear, dayOfMonth);
	}

	public void setPermanentTitle(CharSequence title) {
		permanentTitle = title;
		setTitle(title);
	}

	@Override
	public void onDateChanged(DatePicker view, int year, int month, int day) {
		super.onDateChanged(view, year, month, day);
		// Runs after super so whatever title the base class set is replaced; before
		// setPermanentTitle is called, this passes a null title.
		setTitle(permanentTitle);
	}
}
