package com.km.lovephotomirror.lovephotomirror;

import android.content.DialogInterface;

class MirrorDialogClickListener implements DialogInterface.OnClickListener
{

	Object item;
	PIPMirrorEffectScreen mirrorDrawView;

	@Override
	public void onClick(DialogInterface dialog, int index)
	{
		// Only the first dialog option removes the item. The view is redrawn only for a
		// MirrorShape.
		if (index == 0)
		{
			mirrorDrawView.pipMirrorView.removeItem(item);
			if (item instanceof MirrorShape)
			{
				mirrorDrawView.pipMirrorView.invalidate();
			}
		}
	}
}
