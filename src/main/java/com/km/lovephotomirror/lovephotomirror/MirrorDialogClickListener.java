/*
 * Handles a choice in the item dialog: the first entry removes the stored item from the screen's
 * mirror view, and only a MirrorShape also triggers a redraw.
 */
package com.km.lovephotomirror.lovephotomirror;

import android.content.DialogInterface;

class MirrorDialogClickListener implements DialogInterface.OnClickListener
{

	Object item;
	PIPMirrorEffectScreen mirrorScreen;

	@Override
	public void onClick(DialogInterface dialog, int index)
	{
		if (index == 0)
		{
			mirrorScreen.pipMirrorView.removeItem(item);
			if (item instanceof MirrorShape)
			{
				mirrorScreen.pipMirrorView.invalidate();
			}
		}
	}
}
