/*
 * Callback fired when the user leaves the help dialog through OK.
 */
package com.km.lovephotomirror.duplicatemirror.listener;

public interface OnHelpDoneListener {

	public void onHelpDone();
}
